// Stand-in for net.cc.qbaseframework.corebase.BaseFragment from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.corebase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cc.qbaseframework.coreannotation.InjectHandler;

/**
 * Stand-in for net.cc.qbaseframework.corebase.BaseFragment (outside library), written from its
 * callers in the app.
 * onCreate: getParams_2; onCreateView: inflate getLayoutId() into mMainView and bind @ViewInject
 * fields; onViewCreated: initViews, initViewsListener, initData; onDestroyView: destroyTasks.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 根布局
     */
    protected View mMainView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParams_2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(getLayoutId(), container, false);
        InjectHandler.inject(this, mMainView);
        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initViewsListener();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleResult(requestCode, resultCode, data);
    }

    /**
     * The views' tasks stop with the views; initViews and initData run again with a new view.
     */
    @Override
    public void onDestroyView() {
        destroyTasks();
        super.onDestroyView();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overrideOpenTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overrideOpenTransition();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initViewsListener();

    public abstract void initData();

    /**
     * 读取getArguments()参数，在onCreate中调用
     */
    public void getParams_2() {
    }

    public void destroyTasks() {
    }

    /**
     * 由此Fragment打开Activity的动画 {enterAnim, exitAnim}；null表示沿用Activity的设置
     */
    public int[] getOpenTransitionAnimIds() {
        return null;
    }

    /**
     * 处理startActivityForResult的返回结果
     */
    protected void handleResult(int requestCode, int resultCode, Intent data) {
    }

    private void overrideOpenTransition() {
        int[] animIds = getOpenTransitionAnimIds();
        if (animIds != null && getActivity() != null) {
            getActivity().overridePendingTransition(animIds[0], animIds[1]);
        }
    }
}
