/*
 * Main container with three bottom tabs (home, cart, my) whose fragments are swapped into
 * fl_content. Each go*Fragment method clears every tab highlight, selects and animates its own
 * icon and label, creates its fragment on first use, then calls switchFragment with the fragment
 * that was current before recording the new one. The cart and my tabs require a logged-in user;
 * otherwise UserManager.toLogin is called with a tag and the current tab stays. The activity also
 * keeps a static foreground flag, exits on a second back press within two seconds, and checks
 * App.isNeedUpdate one second after initData.
 */
package com.miletra.sg.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.fragment.CustomFragment;
import com.miletra.sg.fragment.HomeFragment;
import com.miletra.sg.fragment.MyFragment;
import com.miletra.sg.fragment.ShopCartFragment;
import com.miletra.sg.system.App;
import com.miletra.sg.system.manager.UserManager;
import com.miletra.sg.system.sysupdate.UpdateManager;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

/**
 * 主页面
 */
public class MainActivity extends CustomActivity implements View.OnClickListener {

	@ViewInject(R.id.fl_tab_home)
	private FrameLayout flTabHome;
	@ViewInject(R.id.fl_tab_shopcart)
	private FrameLayout flTabShopcart;
	@ViewInject(R.id.fl_tab_my)
	private FrameLayout flTabMy;

	@ViewInject(R.id.iv_tab_home)
	private ImageView ivTabHome;
	@ViewInject(R.id.tv_tab_home)
	private TextView tvTabHome;

	@ViewInject(R.id.iv_tab_shopcart)
	private ImageView ivTabShopcart;
	@ViewInject(R.id.tv_tab_shopcart)
	private TextView tvTabShopcart;

	@ViewInject(R.id.iv_tab_my)
	private ImageView ivTabMy;
	@ViewInject(R.id.tv_tab_my)
	private TextView tvTabMy;

	private HomeFragment mHomeFragment;
	private ShopCartFragment mShopcartFragment;
	private MyFragment mMyFragment;
	/**
	 * Null until the first switch; it is always passed to switchFragment as the outgoing fragment
	 * before being replaced.
	 */
	private CustomFragment mCurrentFragment;

	//是否处于前台运行状态
	public static boolean isForeground = false;
	/**
	 * Time of the last back press that showed the exit toast; 0 means no such press yet.
	 */
	private long mFirstClickTime = 0L;

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void initViews() {
		goHomeFragment();
	}

	@Override
	public void initViewsListener() {
		flTabHome.setOnClickListener(this);
		flTabShopcart.setOnClickListener(this);
		flTabMy.setOnClickListener(this);
	}

	@Override
	public void initData() {
		checkUpdate();
	}

	private void checkUpdate() {
		// The update flag is read when the delayed task runs, one second later, not when it is
		// posted.
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(App.isNeedUpdate) {
					UpdateManager.getInstance().showUpdateDialog(MainActivity.this);
				}
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		MainActivity.isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		MainActivity.isForeground = false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long secondClickTime = System.currentTimeMillis();
			// Example: a first press at t=10000 ms stores the time and shows the toast; a press at
			// 11500 (1500 ms later) calls App.destroy; a press at 12500 instead (2500 ms later)
			// becomes the new first press. Returning true consumes the key, so the default back
			// handling never runs.
			if (mFirstClickTime != 0 && (secondClickTime - mFirstClickTime) <= 2000) {
				App.destroy(MainActivity.this, true);
			} else {
				mFirstClickTime = secondClickTime;
				ToastUtils.showShortToast(this, "再按一次退出应用");
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goHomeFragment() {
		resetAllNavigationBar();
		tvTabHome.setSelected(true);
		ivTabHome.setSelected(true);
		ivTabHome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
		}
		// switchFragment gets the old mCurrentFragment, and the field is updated only afterwards;
		// calling the method again on the same tab passes the same fragment as both old and new.
		switchFragment(R.id.fl_content, mCurrentFragment, mHomeFragment, HomeFragment.class.getSimpleName());
		mCurrentFragment = mHomeFragment;
	}

	private void goShopcartFragment() {
		resetAllNavigationBar();
		tvTabShopcart.setSelected(true);
		ivTabShopcart.setSelected(true);
		ivTabShopcart.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
		if (mShopcartFragment == null) {
			mShopcartFragment = new ShopCartFragment();
		}
		switchFragment(R.id.fl_content, mCurrentFragment, mShopcartFragment, ShopCartFragment.class.getSimpleName());
		mCurrentFragment = mShopcartFragment;
	}

	private void goMyFragment() {
		resetAllNavigationBar();
		tvTabMy.setSelected(true);
		ivTabMy.setSelected(true);
		ivTabMy.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
		if (mMyFragment == null) {
			mMyFragment = new MyFragment();
		}
		switchFragment(R.id.fl_content, mCurrentFragment, mMyFragment, MyFragment.class.getSimpleName());
		mCurrentFragment = mMyFragment;
	}

	/**
	 * Clears the selected state on all six tab views so that only the tab chosen next is
	 * highlighted.
	 */
	private void resetAllNavigationBar() {
		tvTabHome.setSelected(false);
		ivTabHome.setSelected(false);
		tvTabShopcart.setSelected(false);
		ivTabShopcart.setSelected(false);
		tvTabMy.setSelected(false);
		ivTabMy.setSelected(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_tab_home :
				goHomeFragment();
				break;
			case R.id.fl_tab_shopcart :
				if (!UserManager.isLogined()) {
					// The tag names the tab that was asked for, and the zero animations suppress
					// the transition into the login screen; the current tab is left unchanged.
					UserManager.toLogin(this, "toShopCart");
					this.overridePendingTransition(0, 0);
					return;
				}
				goShopcartFragment();
				break;
			case R.id.fl_tab_my :
				if (!UserManager.isLogined()) {
					UserManager.toLogin(this, "toMy");
					this.overridePendingTransition(0, 0);
					return;
				}
				goMyFragment();
				break;
			default :
				break;
		}
	}
}
