// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.1).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 下拉刷新、上拉加载更多的容器，和SwipeRefreshLayout一样只放一个内容View。
 * 下拉由SwipeRefreshLayout的手势处理；内容里可滚动的View（RecyclerView或NestedScrollView）
 * 滚到底部，或在底部上拉时，回调加载更多。
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // 父类也有名为OnRefreshListener的接口，这里写全名
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private boolean mLoading;
    private ClassicsFooter mFooter;
    private View mScrollTarget;
    private float mDownY;
    private final int mFooterHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // Built on SwipeRefreshLayout, so pulling down shows its round spinner; the library's
        // layout is a ViewGroup of its own that drags a header view down with the content.
        super(context, attrs);
        mFooterHeight = (int) (50 * getResources().getDisplayMetrics().density);
        // 内容可能包在其他布局里，是否到顶看可滚动的子孙View
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                View target = getScrollTarget();
                return (target != null ? target : child).canScrollVertically(-1);
            }
        });
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        footer.setVisibility(GONE);
        addView(footer);
    }

    public void setEnableRefresh(boolean enable) {
        setEnabled(enable);
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        updateFooter();
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * 结束刷新；刷新成功时数据从头开始，清除"没有更多数据"
     */
    public void finishRefresh(boolean success) {
        setRefreshing(false);
        // 加载更多返回空列表时页面只调用finishRefresh，这里也结束加载状态
        mLoading = false;
        if (success) {
            mNoMoreData = false;
        }
        updateFooter();
    }

    /**
     * success is ignored here; the library's classic footer shows a failed-load text when it is
     * false.
     */
    public void finishLoadMore(boolean success) {
        mLoading = false;
        updateFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        // 下拉松手后SwipeRefreshLayout进入刷新状态
        if (!wasRefreshing && isRefreshing() && mRefreshListener != null) {
            // The listener runs only when a touch gesture starts the refresh; the library also
            // calls it from autoRefresh(), which this stub does not offer.
            mRefreshListener.onRefresh(this);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY - ev.getY() > mFooterHeight) {
            // 在底部上拉
            View target = getScrollTarget();
            if (target != null && !target.canScrollVertically(1)) {
                loadMore();
            }
        }
        return handled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mFooter != null) {
            mFooter.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mFooter != null) {
            mFooter.layout(0, getHeight() - mFooterHeight, getWidth(), getHeight());
        }
        getScrollTarget();
    }

    /**
     * 找到内容里第一个可滚动的View，并监听它的滚动
     */
    private View getScrollTarget() {
        if (mScrollTarget == null) {
            mScrollTarget = findScrollTarget(this);
            if (mScrollTarget instanceof RecyclerView) {
                ((RecyclerView) mScrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        onContentScrolled();
                    }
                });
            } else if (mScrollTarget instanceof NestedScrollView) {
                ((NestedScrollView) mScrollTarget).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        onContentScrolled();
                    }
                });
            }
        }
        return mScrollTarget;
    }

    private static View findScrollTarget(View view) {
        if (view instanceof ScrollingView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View target = findScrollTarget(group.getChildAt(i));
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * 超过一屏的内容滚到底部时自动加载更多
     */
    private void onContentScrolled() {
        if (mScrollTarget.canScrollVertically(-1) && !mScrollTarget.canScrollVertically(1)) {
            loadMore();
        }
        updateFooter();
    }

    private void loadMore() {
        if (mEnableLoadMore && !mNoMoreData && !mLoading && !isRefreshing() && mLoadMoreListener != null) {
            mLoading = true;
            updateFooter();
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /**
     * 加载中，或没有更多数据且内容在底部时显示Footer；内容超过一屏时上移让出Footer的位置
     */
    private void updateFooter() {
        View target = getScrollTarget();
        boolean atEnd = target != null && target.isShown() && !target.canScrollVertically(1);
        boolean show = mLoading || mNoMoreData && atEnd;
        if (mFooter == null) {
            if (!show) {
                return;
            }
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        mFooter.setText(mLoading ? "正在加载..." : "没有更多数据了");
        mFooter.setVisibility(show ? VISIBLE : GONE);
        if (target != null) {
            target.setTranslationY(show && target.canScrollVertically(-1) ? -mFooterHeight : 0);
        }
    }
}
