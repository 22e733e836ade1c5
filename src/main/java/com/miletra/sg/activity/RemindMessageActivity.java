/*
 * Shows a paged list of reminder messages with a load-more footer and a status view for loading,
 * empty, failed and success states. initData creates the list, the page state and the request
 * parameters, then starts the first load. The footer's load-more listener and a local broadcast
 * both call getMessageListData, which sets page and limit from mPageBean and sends the request.
 * The success callback replaces mPageBean with the server's page data and replaces or extends
 * mMessageList. showData then hands a copy of the rows to the adapter and decides whether more
 * pages remain. Load more is switched off for each request and switched back on by the response
 * handling.
 */
package com.miletra.sg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.adapter.RemindMessageAdapter;
import com.miletra.sg.api.MessageAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.MessageListParam;
import com.miletra.sg.api.response.MessageListBean;
import com.miletra.sg.api.response.PageBean;
import com.miletra.sg.widget.RequestStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;

/**
 * 提醒消息
 */
public class RemindMessageActivity extends CustomActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    /**
     * Rows shown so far; replaced on a first load or refresh, appended to on load more, then
     * copied into the adapter by showData.
     */
    private List<MessageListBean> mMessageList;
    private RemindMessageAdapter mAdapter;
    /**
     * Paging state: reset before page-one requests, then replaced by the parsed server data on
     * each successful response, so its current page is the last page received.
     */
    private PageBean<MessageListBean> mPageBean;

    /**
     * One request object reused for every call; page, limit and type are set again before each
     * send.
     */
    private MessageListParam mParam;

    /**
     * 0 default load, 1 refresh, 2 load more. The callbacks read their own request's argument
     * rather than this field.
     */
    private int mPageRequestType;   // 当前页面请求的类型

    /**
     * Registered in initViews and unregistered in onDestroy, so updates are only received between
     * those two calls.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update reloads with type 0, starting again from the first page.
            if ("miletra.sg.android.intent.action.ACTION_MESSAGE_UPDATE".equals(intent.getAction())) {
                getMessageListData(0);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_message;
    }

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.remind_message_title);

        // The list only pages forward: pull-to-refresh is switched off and the classic footer
        // drives load more.
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableRefresh(false);

        requestStateView.setContentViewId(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; rows arrive through updateAdapter in showData.
        mAdapter = new RemindMessageAdapter(this, new ArrayList<MessageListBean>());
        recyclerView.setAdapter(mAdapter);

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver,
                        new IntentFilter("miletra.sg.android.intent.action.ACTION_MESSAGE_UPDATE"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that the receiver registered in initViews does
        // not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * 初始化Toolbar
     */
    public Toolbar initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's home button is handled here, and it closes the screen; every item
        // still goes to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMessageListData(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getMessageListData(2);
            }
        });
    }

    @Override
    public void initData() {
        // Fresh state for the first load; getMessageListData(0) below resets the page again and
        // shows the loading state.
        mMessageList = new ArrayList<>();
        mPageBean = new PageBean<>();
        mPageRequestType = 0;
        mParam = new MessageListParam();
        requestStateView.showRequestStatus();
        getMessageListData(0);
    }

    /**
     * 获取消息列表
     *
     * @param pageRequestType 0 默认加载，1 刷新，2 加载更多
     */
    private void getMessageListData(int pageRequestType) {
        mPageRequestType = pageRequestType;
        switch (mPageRequestType) {
            case 0:
                // A first load or a reload starts again from the first page.
                requestStateView.showRequestStatus();
                mPageBean.reset();
                refreshLayout.setNoMoreData(false);
                // Page and limit come from the freshly reset PageBean, so the request asks for its
                // first page.
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 1:
                // Refresh also starts over, but it leaves the no-more-data flag and the status
                // view as they are.
                mPageBean.reset();
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 2:
                // Asks for the page after the last one received: if the last response reported
                // page 2, this sends page 3 with the same page size.
                mParam.setPage(mPageBean.getCurrPage() + 1);
                mParam.setLimit(mPageBean.getPageSize());
                break;
        }
        mParam.setType("1");
        // Load more stays disabled while a request is pending; the response turns it back on.
        refreshLayout.setEnableLoadMore(false);

        addAsyncTask(MessageAPI.getInstance().getMessageList(
                this, mParam, new HttpTask.RequestListener<PageBean<List<MessageListBean>>>() {
                    @Override
                    public void onSuccess(String response) {
                        // The whole response is parsed as a raw PageBean, replacing the local one
                        // with the server's page numbers. Its list is then parsed on its own into
                        // MessageListBean rows.
                        mPageBean = JSON.parseObject(response, PageBean.class);
                        List<MessageListBean> beans = JSON.parseArray(mPageBean.getList(), MessageListBean.class);
                        // An empty next page ends paging and keeps the list shown; any other empty
                        // result shows the empty state. The callbacks act on their own request's
                        // type.
                        if (beans != null && beans.size() != 0) {
                            switch (pageRequestType) {
                                case 0:
                                    // First load and refresh replace the rows with this page; load
                                    // more appends to what is shown.
                                    mMessageList = beans;
                                    break;
                                case 1:
                                    refreshLayout.finishRefresh(true);
                                    mMessageList = beans;
                                    break;
                                case 2:
                                    refreshLayout.finishLoadMore(true);
                                    mMessageList.addAll(beans);
                                    break;
                            }
                            showData(mMessageList);
                            // The success state is shown only when it is not already showing, for
                            // example on the first non-empty page or after an empty state.
                            if (!requestStateView.isSuccessState()) {
                                requestStateView.showSuccessfulStatus();
                            }
                        } else if (pageRequestType == 2) {
                            // Load more is turned back on only so the footer can show that no data
                            // remains; the rows already shown stay.
                            refreshLayout.finishLoadMore(true);
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.setNoMoreData(true);
                        } else {
                            // Page one came back empty, so the refresh is closed and the empty
                            // text is shown; load more stays disabled from the request step.
                            refreshLayout.finishRefresh(true);
                            requestStateView.setNothingText("暂无提醒消息");
                            requestStateView.showNothingStatus();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        switch (pageRequestType) {
                            case 1:
                                refreshLayout.finishRefresh(false);
                                break;
                            case 2:
                                refreshLayout.finishLoadMore(false);
                                break;
                        }
                        // A failed refresh or load-more keeps the list shown and load-more can be
                        // tried again.
                        if (pageRequestType != 0) {
                            refreshLayout.setEnableLoadMore(true);
                            return;
                        }
                        // Only a failed first load or reload reaches here; the failed state
                        // replaces the list and load more stays off.
                        requestStateView.showFailedStatus();
                    }
                }));
    }

    /**
     * Sends a copy of the list to the adapter, so later appends to mMessageList do not change the
     * adapter's data until the next call.
     */
    private void showData(List<MessageListBean> beanList) {
        mAdapter.updateAdapter(new ArrayList<MessageListBean>(beanList));
        // When the current page equals the total, for example page 3 of 3, load more is re-enabled
        // and marked as having no more data after a one-second delay on getHandler(). On page 2 of
        // 3 it is re-enabled at once.
        if (mPageBean.getCurrPage() == mPageBean.getTotalPage()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setNoMoreData(true);
                }
            }, 1000);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }
}
