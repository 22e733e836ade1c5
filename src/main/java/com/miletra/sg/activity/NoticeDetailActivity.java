/*
 * Shows one notice as a web page, loaded into a WebView from the web base URL plus the id passed
 * in the "id" extra. loadDetail puts the state view into querying mode, and loadWebPage starts a
 * timeout timer before loading the URL. Whichever comes first decides the final state:
 * onPageFinished, onReceivedError or the timer. The timer thread and the page callbacks report
 * through CustomHandler, which holds the activity only weakly and drops messages once it is gone.
 * mHandler is created in initViews and must exist before the timer can fire.
 */
package com.miletra.sg.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.system.BaseUrl;
import com.miletra.sg.widget.RequestStateView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.cc.qbaseframework.coreannotation.ViewInject;

public class NoticeDetailActivity extends CustomActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;
    @ViewInject(R.id.wv_detail)
    private WebView wvDetail;

    private String mNoticeId;

    private Timer mTimer;
    /**
     * Reset to false when a load starts and set true in onPageFinished unless the failed state is
     * showing. Only onPageFinished reads it.
     */
    private boolean mPageIsLoaded = false;
    private CustomHandler mHandler;
    /**
     * 20 * 1000 gives 20,000 ms, which serves as both the first delay and the period of the
     * timeout task.
     */
    public static final long WEBVIEW_LOAD_TIMEOUT = 20 * 1000;
    /**
     * Instance fields rather than static ones, so CustomHandler compares message codes through the
     * activity it recovers from the weak reference.
     */
    private final int MSG_TIME_OUT = 1;
    private final int MSG_LOAD_SUCCESS = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        mNoticeId = getIntent().getStringExtra("id");
    }

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.notice_detail_title);
        // 页面主内容控件ID
        requestStateView.setContentViewId(R.id.wv_detail);
        // WebView作用开启
        wvDetail.getSettings().setJavaScriptEnabled(true);
        // Network images in the page are allowed to load.
        wvDetail.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            wvDetail.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        // 兼容https和http
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http resources.
            wvDetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Created here rather than at field initialisation. A Handler built with no looper
        // argument binds to the looper of the thread that constructs it.
        mHandler = new CustomHandler(this);
    }

    public Toolbar initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // clear title, TextView set
            ab.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsListener() {
        // ---------------------设置WebViewClient---------------------
        wvDetail.setWebViewClient(new CustomWebViewClient());
        // ---------------------设置WebChromeClient---------------------
        wvDetail.setWebChromeClient(new CustomWebChromeClient());
    }

    @Override
    public void initData() {
        loadDetail();
    }

    private void loadDetail() {
        // A call made while a load is already querying does nothing, so no second timer or URL
        // load is started.
        if (!requestStateView.isQueryingState()) {
            mPageIsLoaded = false;
            requestStateView.showRequestStatus();
            loadWebPage();
        }
    }

    /**
     * 加载WebView
     */
    private void loadWebPage() {
        mPageIsLoaded = false;
        // The previous page content is cleared before the new URL loads.
        wvDetail.clearView();
        startTimer();
        Log.i("noticedetailUrl", BaseUrl.getWebBaseUrl() + "/webapp/notice/" + mNoticeId);
        wvDetail.loadUrl(BaseUrl.getWebBaseUrl() + "/webapp/notice/" + mNoticeId);
    }

    /**
     * 开启进度超时定时器
     */
    private void startTimer() {
        // Each load makes a new Timer and overwrites mTimer, so purgeTimer always cancels the most
        // recent one.
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread. It cancels the timer first so the periodic task
                // fires only once, then hands the timeout to the handler.
                purgeTimer();
                mHandler.obtainMessage(MSG_TIME_OUT).sendToTarget();
            }
        };
        mTimer.schedule(timerTask, WEBVIEW_LOAD_TIMEOUT, WEBVIEW_LOAD_TIMEOUT);
    }

    /**
     * 停止定时器
     */
    private synchronized void purgeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    /**
     * 定时器超时事件
     */
    private void handleTimeoutEvent() {
        // Acts only while still querying, so a page that has already succeeded or failed keeps its
        // state when the timeout arrives late.
        if (requestStateView.isQueryingState()) {
            requestStateView.setFailedText(getString(R.string.query_failed));
            requestStateView.showFailedStatus();
        }
    }

    /**
     * @info
     * 使用static静态内部类，让Handler承载弱引用，避免Handler泄露
     */
    private static class CustomHandler extends Handler {
        private WeakReference<NoticeDetailActivity> mActivityRef;

        public CustomHandler(NoticeDetailActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns quietly if the activity has already been garbage-collected.
            NoticeDetailActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            // 页面请求超时
            if (msg.what == activity.MSG_TIME_OUT) {
                activity.handleTimeoutEvent();
            }
            // 页面加载成功
            if (msg.what == activity.MSG_LOAD_SUCCESS) {
                activity.requestStateView.showSuccessfulStatus();
            }
        }
    }

    /**
     * @info 客户端WebViewClient设置
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops the timer so a timeout cannot fire after the page has finished.
            purgeTimer();
            // 如果请求失败
            if (requestStateView.isShowFailedState()) {
                return;
            }
            mPageIsLoaded = true;
            // 延迟一秒更新状态
            if (mPageIsLoaded) {
                // Success is shown one second later through a MSG_LOAD_SUCCESS message, which
                // CustomHandler turns into showSuccessfulStatus.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 页面加载成功
                        mHandler.obtainMessage(MSG_LOAD_SUCCESS).sendToTarget();
                    }
                }, 1000);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Takes effect only while querying, so an error after success or a timeout does not
            // replace the current state.
            if (requestStateView.isQueryingState()) {
                requestStateView.setFailedText(getString(R.string.query_failed));
                requestStateView.showFailedStatus();
            }
        }

        /**
         * SSL证书错误时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /**
     * @info 客户端WebChromeClient设置
     */
    private class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only defers to the default behaviour; progress is not shown anywhere.
            super.onProgressChanged(view, newProgress);
        }
    }
}
