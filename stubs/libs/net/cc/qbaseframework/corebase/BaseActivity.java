// Stand-in for net.cc.qbaseframework.corebase.BaseActivity from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.corebase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.cc.qbaseframework.coreannotation.InjectHandler;

/**
 * Stand-in for net.cc.qbaseframework.corebase.BaseActivity (outside library), written from its
 * callers in the app.
 * onCreate: getParams_2, setContentView(getLayoutId()), @ViewInject binding, initViews,
 * initViewsListener, initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParams_2();
        setContentView(getLayoutId());
        InjectHandler.inject(this);
        initViews();
        initViewsListener();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initViewsListener();

    public abstract void initData();

    /**
     * 读取Intent参数，在setContentView之前调用
     */
    public void getParams_2() {
    }

    /**
     * 打开Activity的动画 {enterAnim, exitAnim}，由启动方在startActivity之后设置；null表示不设置
     */
    public abstract int[] getOpenTransitionAnimIds();

    /**
     * 关闭Activity的动画 {enterAnim, exitAnim}，在finish()中设置；null表示不设置
     */
    public abstract int[] getCloseTransitionAnimIds();

    /**
     * 在onDestroy中调用，停止未完成的任务
     */
    public abstract void destroyTasks();

    protected abstract void showKeyboard(boolean open);

    protected abstract void showKeyboardDelayed(View viewToFocus);

    /**
     * 主线程Handler，onDestroy时清空
     */
    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * 切换Fragment：第一次add，之后hide/show；from为null表示没有当前Fragment
     */
    protected void switchFragment(int containerViewId, Fragment from, Fragment to, String tag) {
        if (from == to) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerViewId, to, tag);
        }
        // Done at once, so a quick second tap already sees the fragment as added.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * startActivity and Fragment.startActivity(ForResult) all end here.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overrideTransition(getOpenTransitionAnimIds());
    }

    @Override
    public void finish() {
        super.finish();
        overrideTransition(getCloseTransitionAnimIds());
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        destroyTasks();
        super.onDestroy();
    }

    private void overrideTransition(int[] animIds) {
        if (animIds != null) {
            overridePendingTransition(animIds[0], animIds[1]);
        }
    }
}
