/*
 * Shows one need's web page inside a WebView while a RequestStateView shows querying, failed or
 * successful status. The URL is built from the web base URL, the path /webapp/selldetails/ and the
 * id argument. initData calls loadDetail, which puts the view into the querying state, starts a
 * timer and loads the URL. Three outcomes race: the timer posts a timeout message, onReceivedError
 * shows failure directly, and onPageFinished cancels the timer and posts a success message one
 * second later. Messages go through a handler that holds only a weak reference to the fragment,
 * and each outcome is applied only while the view is still querying.
 */
package com.miletra.sg.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miletra.sg.R;
import com.miletra.sg.system.BaseUrl;
import com.miletra.sg.widget.AdapterViewPager;
import com.miletra.sg.widget.RequestStateView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.cc.qbaseframework.coreannotation.ViewInject;

@SuppressLint("ValidFragment")
public class SellDetailFragment extends CustomFragment {
    /**
     * Timeout in milliseconds, used as both the first delay and the period of the timer: 20000 ms
     * is 20 seconds.
     */
    public static final long WEBVIEW_LOAD_TIMEOUT = 20000;
    @ViewInject(R.id.wv_detail)
    private WebView wvDetail;
    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;
    private String mNeedId;
    private Timer mTimer;
    /**
     * Reset to false at the start of each load and set to true in onPageFinished.
     */
    private boolean mPageIsLoaded = false;
    private CustomHandler mHandler;
    /**
     * CustomHandler reads these message codes through the fragment instance, since they are
     * instance fields.
     */
    private final int MSG_TIME_OUT = 1;
    private final int MSG_LOAD_SUCCESS = 2;
    private AdapterViewPager mViewPager;

    /** For the system, which makes the fragment again when its screen is made again. */
    public SellDetailFragment() {
    }

    public SellDetailFragment(AdapterViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this page's root view as pager position 0; NeedPlanFragment registers position
        // 1.
        // A fragment that the system made again finds the pager on its screen.
        if (mViewPager == null) {
            mViewPager = (AdapterViewPager) getActivity().findViewById(R.id.viewpager);
        }
        mViewPager.setObjectForPosition(mMainView, 0);
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        // The id must be stored before initData builds the URL. A missing id would put the text
        // "null" at the end of the URL.
        mNeedId = getArguments().getString("id");
    }

    @Override
    public void initViews() {
        requestStateView.setContentViewId(R.id.wv_detail);
        wvDetail.getSettings().setJavaScriptEnabled(true);
        // The version checks guard setters that older releases lack: universal file access from
        // API 16, and mixed content mode from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            wvDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvDetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The no-argument Handler binds to the looper of the thread calling initViews, and every
        // timeout and success message is handled there.
        mHandler = new CustomHandler(this);
    }

    @Override
    public void initViewsListener() {
        wvDetail.setWebViewClient(new CustomWebViewClient());
    }

    @Override
    public void initData() {
        loadDetail();
    }

    private void loadDetail() {
        // A call made while a load is still querying is ignored, so no second timer or load
        // starts.
        if (requestStateView.isQueryingState()) {
            return;
        }
        mPageIsLoaded = false;
        requestStateView.showRequestStatus();
        loadWebPage();
    }

    private void loadWebPage() {
        mPageIsLoaded = false;
        wvDetail.clearView();
        // The timer starts before loadUrl, so even a load that never reports back ends in the
        // timeout.
        startTimer();
        Log.i("selldetailUrl",BaseUrl.getWebBaseUrl()+ "/webapp/selldetails/" + mNeedId);
        wvDetail.loadUrl(BaseUrl.getWebBaseUrl() + "/webapp/selldetails/" + mNeedId);
    }

    private void startTimer() {
        mTimer = new Timer();
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread. Cancelling the timer first makes the
                // periodic schedule fire only once. The timeout is then handed to the handler
                // rather than touching views from this thread.
                purgeTimer();
                mHandler.obtainMessage(MSG_TIME_OUT)
                        .sendToTarget();
            }
        };
        mTimer.schedule(timeoutTask, WEBVIEW_LOAD_TIMEOUT, WEBVIEW_LOAD_TIMEOUT);
    }

    /**
     * Synchronized because the timer thread and the WebView callbacks both call it. cancel stops
     * further runs and purge drops cancelled tasks. mTimer is not cleared, so a repeated call
     * cancels the same timer again.
     */
    private synchronized void purgeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    private void handleTimeoutEvent() {
        // The timeout can arrive after the fragment has left its activity, when getString would
        // throw, so it returns early.
        if (getActivity() == null) {
            return;
        }

        if (requestStateView.isQueryingState()) {
            requestStateView.setFailedText(getString(R.string.query_failed));
            requestStateView.showFailedStatus();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sell_details;
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stops the timeout as soon as the page finishes, whether the load worked or not.
            purgeTimer();

            if (getActivity() == null) {
                return;
            }

            if (requestStateView.isShowFailedState()) {
                // failure already shown by onReceivedError() or the timeout
                return;
            }

            mPageIsLoaded = true;

            if (mPageIsLoaded) {
                // Success is shown one second later through the handler. A failure shown during
                // that second stays, because the handler checks the querying state.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.obtainMessage(MSG_LOAD_SUCCESS).sendToTarget();
                    }
                }, 1000);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load any link inside this view.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error. The status is then left to the
            // other callbacks and the timeout.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (getActivity() == null) {
                return;
            }

            if (requestStateView.isQueryingState()) {
                requestStateView.setFailedText(getString(R.string.query_failed));
                requestStateView.showFailedStatus();
            }
        }
    }

    private static class CustomHandler extends Handler {
        /**
         * Weak reference, so a delayed message does not keep a fragment alive. Once the fragment
         * is collected, get returns null and the message is dropped.
         */
        private WeakReference<SellDetailFragment> mFragmentRef;

        public CustomHandler(SellDetailFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SellDetailFragment fragment = mFragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Timeout and success messages are handled separately. Both are ignored once the view
            // has left the querying state, so a failure shown meanwhile stays.
            if (msg.what == fragment.MSG_TIME_OUT) {
                fragment.handleTimeoutEvent();
            }
            if (msg.what == fragment.MSG_LOAD_SUCCESS && fragment.requestStateView.isQueryingState()) {
                fragment.requestStateView.showSuccessfulStatus();
            }
        }
    }
}
