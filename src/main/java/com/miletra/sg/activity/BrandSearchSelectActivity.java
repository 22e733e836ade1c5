/*
 * Shows a four-column grid of brands fetched from the server and returns the tapped one to the
 * caller. initData requests the list. updateView then trims it to at most eleven entries and
 * chooses between a trailing 全部 entry and the ll_more row. A tap on any grid item puts that
 * BrandBean in the "data" extra with RESULT_OK and finishes.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.adapter.BrandAdapter;
import com.miletra.sg.api.CommonAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.response.BrandBean;
import com.miletra.sg.widget.GridItemDecoration;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

/**
 * 功能描述：品牌搜索
 */
public class BrandSearchSelectActivity extends CustomActivity implements
		View.OnClickListener {
	//初始化沉浸式
	private ImmersionBar mImmersionBar;

	@ViewInject(R.id.ll_more)
	private LinearLayout llMore;
	@ViewInject(R.id.recycler_view)
	private RecyclerView recyclerView;

	private BrandAdapter mAdapter;
	private List<BrandBean> mBrandBeanList;

	/**
	 * Starts the picker from a fragment, so the chosen brand comes back to that fragment's
	 * onActivityResult under requestCode, in the "data" extra.
	 */
	public static void selectBrand(Fragment fragment, int requestCode){
		Intent intent =new Intent(fragment.getContext(),BrandSearchSelectActivity.class);
		fragment.startActivityForResult(intent,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_brandsearch_select;
	}

	@Override
	public void initViews() {
		GridItemDecoration gridItemDecoration=new GridItemDecoration(this, R.drawable.shape_brandsearch_grid_diver);
		// Nested scrolling is turned off, so the grid does not take part in the parent's nested
		// scroll.
		recyclerView.setNestedScrollingEnabled(false);
		// The adapter starts on this empty list, and later data reaches it only through
		// updateAdapter.
		mBrandBeanList = new ArrayList<>();
		mAdapter = new BrandAdapter(this, mBrandBeanList);
		recyclerView.setLayoutManager(new GridLayoutManager(this,4));
		recyclerView.setAdapter(mAdapter);
		recyclerView.addItemDecoration(gridItemDecoration);
	}

	@Override
	public void initViewsListener() {
		mAdapter.setOnUserListener(new BrandAdapter.OnUserListener() {
			@Override
			public void onClickItem(BrandBean bean) {
				Intent intent = new Intent();
				intent.putExtra("data",bean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		llMore.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getBrandListData();
	}

	@Override
	public int[] getCloseTransitionAnimIds() {
		return new int[]{R.anim.slide_in_left, R.anim.slide_out_left};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_more:
				showAllBrand();
				break;
		}
	}

	/**
	 * Appends a 全部 entry to the full fetched list and shows that whole list. Hiding ll_more
	 * afterwards stops a second tap from appending another one.
	 */
	private void showAllBrand() {
		BrandBean bean = new BrandBean();
		bean.setKey("");
		bean.setName("全部");
		mBrandBeanList.add(bean);
		mAdapter.updateAdapter(mBrandBeanList);
		llMore.setVisibility(View.GONE);
	}

	/**
	 * Shows at most eleven brands. With 15 brands, maxSize is 11 and dataList is shorter than the
	 * list, so a 全部 entry becomes the twelfth cell, making three rows of four. With 8 brands, all
	 * 8 are shown, nothing is appended and ll_more becomes visible instead.
	 */
	private void updateView(List<BrandBean> list) {
		List<BrandBean> dataList = new ArrayList<>();
		int maxSize = 11;
		maxSize = list.size()>maxSize?maxSize:list.size();
		for (int i = 0; i<maxSize;i++){
			dataList.add(list.get(i));
		}

		if (dataList.size() < list.size()) {
			BrandBean bean = new BrandBean();
			bean.setKey("");
			bean.setName("全部");
			dataList.add(bean);
		} else {
			llMore.setVisibility(View.VISIBLE);
		}

		mAdapter.updateAdapter(dataList);
	}

	private void getBrandListData() {
		addAsyncTask(CommonAPI.getInstance().getBrandList(
				this, new HttpTask.RequestListener<List<BrandBean>>() {
					@Override
					public void onSuccess(final String response) {
						// The field now holds the full parsed list, which showAllBrand may extend
						// later.
						mBrandBeanList = JSON.parseArray(response, BrandBean.class);
						updateView(mBrandBeanList);
					}
					@Override
					public void onFailed(int statusCode, String errorMessage) {
						ToastUtils.showShortToast(BrandSearchSelectActivity.this, errorMessage);
					}
				}));
	}
}
