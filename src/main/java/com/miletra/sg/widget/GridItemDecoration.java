/*
 * Draws divider lines for a RecyclerView grid from one drawable whose intrinsic width and height
 * set the line thickness. getItemOffsets reserves space on the right and bottom of each item
 * except in the last column and last row, using its position and the span count. onDraw then
 * paints a horizontal line under each attached child and a vertical line to its right.
 */
package com.miletra.sg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description:gridView样式，四边都会与dividerId重叠，需要注意对内间距修改
 * 
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
	private Drawable mDrawable;

	/**
	 * GridView分割
	 * 
	 * @param context
	 * @param dividerId
	 *            分割线ResId
	 */
	public GridItemDecoration(Context context, int dividerId) {
		mDrawable = ContextCompat.getDrawable(context, dividerId);
	}

	/**
	 * 设置分割线的大小，底和右边与dividerId重叠
	 * 
	 * @param outRect
	 * @param view
	 * @param parent
	 * @param state
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		// Space is reserved only on the right and bottom, so the first row and column get no top
		// or left offset.
		int bottom = mDrawable.getIntrinsicHeight();
		int right = mDrawable.getIntrinsicWidth();
		// 判断是否是最后一列，是就设右边距为0，不是就设右边距是dividerId的宽度
		int paddingRight = isLastCol(view, parent) ? 0 : right;

		// 判断是否是最后一行，是就设底边距为0，不是就设底边距是dividerId的高度
		int paddingBottom = isLastRow(view, parent) ? 0 : bottom;

		outRect.right = paddingRight;
		outRect.bottom = paddingBottom;
	}

	/**
	 * 判断是否是最后一行
	 * 
	 * @param view
	 * @param recyclerView
	 * @return
	 */
	private boolean isLastRow(View view, RecyclerView recyclerView) {
		// 获取recyclerView的当前view在data数据中位置
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view
				.getLayoutParams();
		int position = layoutParams.getViewLayoutPosition();
		// 判断是否是最后一行，如果当前view位置>行数-1*列数就代表是最后一行
		int count = getSpanCount(recyclerView);
		int itemCount = recyclerView.getAdapter().getItemCount();
		// Rounds up to whole rows. For example, 7 items in 3 columns give 3 rows, so
		// lastRowPosition is 2 and only position 6 satisfies position + 1 > 6.
		int rowCount = itemCount % count == 0 ? itemCount / count
				: itemCount / count + 1;
		int lastRowPosition = rowCount - 1;
		return (position + 1) > lastRowPosition * count;
	}

	/**
	 * 判断是否是最后一列
	 * 
	 * @param view
	 * @param recyclerView
	 * @return
	 */
	private boolean isLastCol(View view, RecyclerView recyclerView) {
		// 获取recyclerView的当前view在data数据中位置
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view
				.getLayoutParams();
		int position = layoutParams.getViewLayoutPosition();
		// 判断是否是最后一列，如果（当前view的下标+1）%列==0就代表是最后一列
		int count = getSpanCount(recyclerView);
		// Treats each item as taking one span. For example, with 3 columns, positions 2, 5 and 8
		// count as the last column.
		return (position + 1) % count == 0;
	}

	/**
	 * 获取RecycleView的列数
	 * 
	 * @param recyclerView
	 * @return
	 */
	private int getSpanCount(RecyclerView recyclerView) {
		// 获取当前recycleView的layoutManager
		RecyclerView.LayoutManager layoutManager = recyclerView
				.getLayoutManager();
		// 获取列数
		int spanCount = 1;
		// Any other layout manager counts as a single column, so every item is then in the last
		// column.
		if (layoutManager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		}
		return spanCount;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Only attached children are drawn, and lines are drawn for every child, including the
		// last row and column where no offset was reserved.
		int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View view = parent.getChildAt(i);
			// 对recyclerView每个item的view外间距进行绘制分割线
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
					.getLayoutParams();

			int left = view.getLeft() - params.leftMargin;
			// The horizontal line runs one divider width past the item's right edge, so it also
			// covers the crossing with the vertical line.
			int right = view.getRight() + mDrawable.getIntrinsicWidth()
					+ params.rightMargin;
			int top = view.getBottom() + params.bottomMargin;
			int bottom = top + mDrawable.getIntrinsicHeight();

			mDrawable.setBounds(left, top, right, bottom);
			mDrawable.draw(c);
		}

		for (int i = 0; i < childCount; i++) {
			View view = parent.getChildAt(i);
			// 对recyclerView每个item的view外间距进行绘制分割线
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
					.getLayoutParams();

			// The vertical line starts at the item's right edge and spans the item's own height.
			int left = view.getRight() + params.rightMargin;
			int right = left + mDrawable.getIntrinsicWidth();
			int top = view.getTop() - params.topMargin;
			int bottom = view.getBottom() + params.bottomMargin;

			mDrawable.setBounds(left, top, right, bottom);
			mDrawable.draw(c);
		}
	}
}
