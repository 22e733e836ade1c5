/*
 * First-run guide that shows four inflated pages in a CustomViewPager and reveals the start button
 * only while the last page is selected. Pressing the button stores isFirstInstall = false in the
 * "app" preferences, then opens MainActivity with any extras from the launching intent and
 * finishes this activity, so back does not return to the guide.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.miletra.sg.R;
import com.miletra.sg.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.SharedPreferencesUtils;

/**
 * 功能描述 ：欢迎界面
 */
public class GuideActivity extends CustomActivity implements View.OnClickListener {

	@ViewInject(R.id.guide_shower)
	private CustomViewPager mViewPager;
	@ViewInject(R.id.startapp_btn)
	private Button mStartAppBtn;
	private List<View> mViewList;

	@Override
	public int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	public int[] getOpenTransitionAnimIds() {
		return null;
	}

	@Override
	public int[] getCloseTransitionAnimIds() {
		return null;
	}

	@Override
	public void initViews() {
		fillViewPager();
	}

	@Override
	public void initViewsListener() {
		mStartAppBtn.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void initData() {
	}

	/**
	 * 填充ViewPager
	 */
	private void fillViewPager() {
		mViewList = new ArrayList<View>();
		// The pages are inflated against the pager for their layout params but not attached; they
		// go to the pager only through the adapter built from mViewList.
		View view1 = LayoutInflater.from(this).inflate(R.layout.activity_guide_head_01, mViewPager, false);
		View view2 = LayoutInflater.from(this).inflate(R.layout.activity_guide_head_02, mViewPager, false);
		View view3 = LayoutInflater.from(this).inflate(R.layout.activity_guide_head_03, mViewPager, false);
		View view4 = LayoutInflater.from(this).inflate(R.layout.activity_guide_head_04, mViewPager, false);

		mViewList.add(view1);
		mViewList.add(view2);
		mViewList.add(view3);
		mViewList.add(view4);
		mViewPager.setAdapter(new CustomViewPager.CustomViewPagerAdapter(mViewList));
	}

	/**
	 * 启动MainActivity
	 */
	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		 // Extras are copied only when the launching intent has any, so whatever this screen was
		 // started with reaches MainActivity unchanged.
		 if(getIntent().getExtras() != null){
			 intent.putExtras(getIntent().getExtras());
		 }
		startActivity(intent);
		finish();
	}

	/**
	 * 显示启动按钮
	 */
	private void showStartAppButton(boolean show) {
		mStartAppBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startapp_btn:
			// The flag is saved before MainActivity starts.
			SharedPreferencesUtils.saveSharedPreferenceValue(this, "app", "isFirstInstall",
					false);
			startMainActivity();
			break;
		}
	}

	private class PageChangeListener implements CustomViewPager.CustomOnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The button shows only on the final index: with four pages, position 3 shows it and
			// positions 0 to 2 hide it, so swiping back from the last page hides it again.
			if (position == mViewPager.getViewCount() - 1) {
				showStartAppButton(true);
			} else {
				showStartAppButton(false);
			}
		}
	}
}
