/*
 * Wraps a screen's content in a FrameLayout that also holds four state panels (no network,
 * loading, failed, empty) and shows exactly one of these five views at a time. The constructor
 * inflates the panels, adds them hidden and attaches one shared click listener. The caller then
 * names the content child with setContentViewId and switches states with the show methods. Tapping
 * the failed or empty panel calls the retry listener; tapping the no-network panel retries if a
 * connection is active and otherwise opens the wireless settings.
 */
package com.miletra.sg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.widget.loadingindicator.LineScalePulseOutIndicator;

import net.cc.qbaseframework.coreutils.NetworkDetectUtils;
import net.cc.qbaseframework.coreutils.SysFunctionUtils;

/**
 * <br>-流程说明:    检测网络，显示无网络状态，有网络则显示loading，等待请求后控制状态是否显示内容界面。如果没有数据（服务器返回异常）则显示重新请求状态等。
 * <br>-注意事项:  setContentViewId（,xml）set contentView 代替直接xml到布局当中
 */
public class RequestStateView extends FrameLayout {

    /**
     * The four state panels are inflated and added in initViews, so they are children of this
     * layout and are switched only by the show methods.
     */
    private View mNoNetView;
    private View mQueryingView;
    private AVLoadingIndicatorView mLoadingIndicator;
    private TextView mQueryingText, mFailedText, mDataNullText, mNoNetText;
    private View mFailedView;
    private View mDataNullView;
    private Context mContext;
    /**
     * Not inflated here: a child of this layout looked up by id, and null until setContentViewId
     * runs.
     */
    private View mContentView;
    private Button mNetSettingBtn;

    public RequestStateView(Context context) {
        this(context, null);
    }

    public RequestStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // In the layout editor preview nothing is inflated and the panel fields stay null, so the
        // show and query methods must not run in that mode.
        if (!isInEditMode()) {
            initViews();
            initEvents();
        }
    }

    /**注册状态布局的点击事件
     * @param retryListener*/
    public void setOnRetryListener(OnRetryListener retryListener) {
        this.mRetryListener = retryListener;
    }

    /**
     * Stays null until setOnRetryListener is called; retry() then ignores taps instead of failing.
     */
    private OnRetryListener mRetryListener;

    /**
     * <br>-功能说明:    显示的是内容页面
     */
    public boolean isSuccessState() {
        // Reads only the content view's current visibility, which can already be VISIBLE from its
        // own layout before any show call.
        return mContentView.getVisibility() == VISIBLE;
    }

    /**
     * <br>-功能说明:    显示的是无网络状态页面
     */
    public void showNetWorkStatus() {
        // Each show method sets all five views explicitly, so the outcome doesn't depend on the
        // previous state and the methods can be called in any order.
        mDataNullView.setVisibility(GONE);
        mQueryingView.setVisibility(GONE);
        mFailedView.setVisibility(GONE);

        mNoNetView.setVisibility(VISIBLE);
        mContentView.setVisibility(GONE);
    }

    /**
     * <br>-功能说明:    显示的是正在请求状态页面
     */
    public void showRequestStatus() {
        mQueryingView.setVisibility(View.VISIBLE);
        mNoNetView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.GONE);
        mDataNullView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * <br>-功能说明:    显示的是查询失败状态页面
     */
    public void showFailedStatus() {
        mFailedView.setVisibility(View.VISIBLE);
        mNoNetView.setVisibility(View.GONE);
        mQueryingView.setVisibility(View.GONE);
        mDataNullView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * <br>-功能说明:    显示的是没有查询到数据的状态页面
     */
    public void showNothingStatus() {
        mDataNullView.setVisibility(View.VISIBLE);
        mNoNetView.setVisibility(View.GONE);
        mQueryingView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * <br>-功能说明:    显示的是查询成功的数据页面
     */
    public void showSuccessfulStatus() {
        mContentView.setVisibility(View.VISIBLE);
        mNoNetView.setVisibility(View.GONE);
        mQueryingView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.GONE);
        mDataNullView.setVisibility(GONE);
    }

    /**
     * <br>-功能说明:    设置正在请求数据的文字
     */
    public void setRequestText(String requestText) {
        // The text changes even while the panel is hidden and persists across state switches.
        mQueryingText.setText(requestText);
    }

    /**
     * <br>-功能说明:    设置请求失败的文字
     */
    public void setFailedText(String failedText) {
        mFailedText.setText(failedText);
    }

    /**
     * <br>-功能说明:    设置没有数据的文字
     */
    public void setNothingText(String nothingText) {
        mDataNullText.setText(nothingText);
    }

    /**
     * <br>-功能说明:    设置无网络的文字
     */
    public void setNoNetText(String noNetText) {
        mNoNetText.setText(noNetText);
    }

    /**
     * Call this before any show or isSuccessState method, because mContentView stays null until
     * then. findViewById only searches this view and its descendants, so the content view must be
     * a child of this layout.
     */
    public void setContentViewId(int contentViewId ) {
        mContentView = findViewById(contentViewId);
    }

    public interface OnRetryListener {
        void onClick();
    }

    private void initViews() {
        //初始化默认的xml
        mNoNetView = LayoutInflater.from(mContext).inflate(R.layout.view_state_no_network, this, false);
        mNoNetText = (TextView) mNoNetView.findViewById(R.id.no_net_text);

        mQueryingView = LayoutInflater.from(mContext).inflate(R.layout.view_state_query_data, this, false);
        mLoadingIndicator = (AVLoadingIndicatorView) mQueryingView.findViewById(R.id.loading_indicator);

        // The loading animation style is set once here for the lifetime of the view.
        mLoadingIndicator.setIndicator(new LineScalePulseOutIndicator());
        mQueryingText = (TextView) mQueryingView.findViewById(R.id.querying_text);

        mFailedView = LayoutInflater.from(mContext).inflate(R.layout.view_state_query_failed, this, false);
        mFailedText = (TextView) mFailedView.findViewById(R.id.query_failed_text);

        mDataNullView = LayoutInflater.from(mContext).inflate(R.layout.view_state_no_data, this, false);
        mDataNullText = (TextView) mDataNullView.findViewById(R.id.no_data_text);

        // This runs in the constructor, before the inflater adds this layout's own XML children,
        // so those children are appended after the panels and draw above them; that is why every
        // state except success hides the content view.
        addView(mNoNetView);
        addView(mQueryingView);
        addView(mFailedView);
        addView(mDataNullView);

        // All panels start hidden, so until a show method is called only the XML content is
        // visible.
        mNoNetView.setVisibility(GONE);
        mQueryingView.setVisibility(GONE);
        mFailedView.setVisibility(GONE);
        mDataNullView.setVisibility(GONE);
    }

    /**
     * <br>-功能说明:    是否展示无网络的界面
     */
    public boolean isShowNetworkState() {
        return mNoNetView.getVisibility() == VISIBLE;
    }

    /**
     * <br>-功能说明:    是否展示请求失败的界面
     */
    public boolean isShowFailedState() {
        return mFailedView.getVisibility() == VISIBLE;
    }

    /**
     * <br>-功能说明:    是否处于正在加载的状态
     */
    public boolean isQueryingState() {
        return mQueryingView.getVisibility() == VISIBLE;
    }

    private ClickListener mClickListener;

    /**
     * One instance serves every panel and tells them apart by view id or by identity.
     */
    private class ClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks from views with these two ids trigger a retry, and the no-network state or its
            // button retries or opens the settings. The state layouts must use these root ids, or
            // tapping those states does nothing.
            if (v.getId() == R.id.state_query_failed || v.getId() == R.id.state_database_null) {
                // The failed and empty states retry directly without checking connectivity.
                retry();
            } else if (v.getId() == R.id.state_no_network || v == mNetSettingBtn) {
                setNetwork();
            }
        }
    }

    //有网络则重试，否则打开无线网络设置
    private void setNetwork() {
        // Connectivity is checked at tap time, so a tap after the network returns retries instead
        // of sending the user to the settings.
        if (NetworkDetectUtils.isConnectivityActive(mContext)) {
            retry();
        } else {
            // Opens the system wireless settings and does not notify the retry listener; the
            // caller must trigger a new request after the user returns.
            SysFunctionUtils.openWirelessSettings(mContext);
        }
    }

    /**
     * <br>-功能说明:    回调重试监听
     */
    private void retry() {
        if (mRetryListener != null) {
            mRetryListener.onClick();
        }
    }

    /**
     * <br>-功能说明:    初始化监听事件
     */
    private void initEvents() {
        // Must run after initViews, because it attaches listeners to the panels created there.
        mClickListener = new ClickListener();
        mFailedView.setOnClickListener(mClickListener);
        mDataNullView.setOnClickListener(mClickListener);
        mNoNetView.setOnClickListener(mClickListener);
        // The settings button gets the listener only when that field is non-null at this point;
        // otherwise taps on the whole no-network panel still reach setNetwork.
        if (mNetSettingBtn != null) {
            mNetSettingBtn.setOnClickListener(mClickListener);
        }
    }

}
