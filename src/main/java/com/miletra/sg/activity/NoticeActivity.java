/*
 * Shows notices as a paged list fetched through CommonAPI, loads further pages from the footer,
 * and opens NoticeDetailActivity when an item is tapped. initViews creates the adapter that
 * initViewsListener needs, and registers a local broadcast receiver that onDestroy removes.
 * initData builds the page state and request parameters, then asks for the first page.
 * getNoticeDataList sets the page number from mPageBean, and each response replaces mPageBean and
 * then replaces or extends mNoticeListBeanList. showData then hands the list to the adapter and
 * decides whether load-more stays open.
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
import com.miletra.sg.adapter.NoticeAdapter;
import com.miletra.sg.api.CommonAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.PageParam;
import com.miletra.sg.api.response.NoticeListBean;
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
 * Paged notice list. Types 0 and 1 start again from the first page, and type 2 asks for the page
 * after the current one. Types 0 and 1 replace mNoticeListBeanList and type 2 appends to it.
 */
public class NoticeActivity extends CustomActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    private NoticeAdapter mAdapter;
    /**
     * A single instance is reused for every request; getNoticeDataList overwrites its page and
     * limit before each call, so values from an earlier request never carry over.
     */
    private PageParam mParam; // 网络请求参数

    /**
     * Replaced by the parsed response on each success, so the next load-more page comes from the
     * server's current page. showData compares that page with the total page count.
     */
    private PageBean<NoticeListBean> mPageBean; // 分页数据
    private int mPageRequestType; // 请求类型：0 首次加载，1 刷新，2 加载更多
    /**
     * Starts as an empty mutable list because a load-more response appends to it in place. A first
     * load or refresh swaps in the freshly parsed list instead.
     */
    private List<NoticeListBean> mNoticeListBeanList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.notice_title);
        // Only the footer is used; pull-down refresh is switched off on the next line.
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableRefresh(false);
        // 页面主内容控件ID
        requestStateView.setContentViewId(R.id.recycler_view);
        /*
          设置布局管理器
         */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        /*
          设置Adapter
         */
        mAdapter = new NoticeAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);

        // 注册广播
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("miletra.sg.android.intent.action.ACTION_MESSAGE_UPDATE"));
    }

    /**
     * 消息更新广播
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("miletra.sg.android.intent.action.ACTION_MESSAGE_UPDATE".equals(intent.getAction())) {
                // A message update reloads as type 0, starting again from the first page.
                getNoticeDataList(0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // 取消广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        // The receiver is removed before the activity's own teardown, so no broadcast can trigger
        // a request after destruction.
        super.onDestroy();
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
        // The toolbar's home arrow closes the screen; the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsListener() {
        // 设置监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getNoticeDataList(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getNoticeDataList(2);
            }
        });
        mAdapter.setOnUserListener(new NoticeAdapter.OnUserListener() {
            @Override
            public void onClickItem(NoticeListBean bean) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // NoticeDetailActivity reads this extra with getStringExtra under the same "id"
                // key, so the key must stay in step on both sides.
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // All three fields must be set before getNoticeDataList runs, since it reads mPageBean and
        // mParam straight away.
        mPageBean = new PageBean<>();
        mPageRequestType = 0;
        mParam = new PageParam();
        getNoticeDataList(mPageRequestType);
    }

    /**
     * 获取系统公告列表
     *
     * @param requestType 请求类型
     */
    private void getNoticeDataList(int requestType) {
        // The response callbacks read the argument, so each acts on the type of its own request.
        mPageRequestType = requestType;
        switch (mPageRequestType) {
            case 0:
                // A first load or a reload starts again from the first page.
                requestStateView.showRequestStatus();
                mPageBean.reset();
                // Clears any end-of-data mark left by an earlier load, so the footer can page
                // again after a reload.
                refreshLayout.setNoMoreData(false);
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 1:
                mPageBean.reset();
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 2:
                // For example, if the last response reported page 2 with a page size of 10, this
                // asks for page 3 with a limit of 10.
                mParam.setPage(mPageBean.getCurrPage() + 1);
                mParam.setLimit(mPageBean.getPageSize());
                break;
        }
        // Load-more stays off until the response turns it back on, so it cannot fire again while
        // this request is pending.
        refreshLayout.setEnableLoadMore(false);
        // The listener receives the raw response text and parses it itself. The generic type
        // argument plays no part in the parsing.
        addAsyncTask(CommonAPI.getInstance().getNoticeList(this, mParam, new HttpTask.RequestListener<PageBean<List<NoticeListBean>>>() {
            @Override
            public void onSuccess(String response) {
                mPageBean = JSON.parseObject(response, PageBean.class);
                // The page's list arrives as JSON text and is parsed separately into notice beans.
                List<NoticeListBean> list = JSON.parseArray(mPageBean.getList(), NoticeListBean.class);
                // An empty next page ends paging and keeps the list shown; any other empty page
                // switches the state view to "nothing".
                if (list == null || list.size() == 0) {
                    if (requestType == 2) {
                        // The load-more animation is ended first, then the footer is re-enabled
                        // and marked as having no more data, so further pulls show the end state
                        // instead of sending requests.
                        refreshLayout.finishLoadMore(true);
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(true);
                        return;
                    }
                    // For type 0 there is no refresh animation running, so this call only matters
                    // after a pull-down refresh.
                    refreshLayout.finishRefresh(true);
                    requestStateView.setNothingText("暂无系统公告");
                    requestStateView.showNothingStatus();
                    return;
                }
                switch (requestType) {
                    case 0:
                        // No finishRefresh here, because a first load shows the request state view
                        // rather than a refresh animation.
                        mNoticeListBeanList = list;
                        break;
                    case 1:
                        refreshLayout.finishRefresh(true);
                        mNoticeListBeanList = list;
                        break;
                    case 2:
                        refreshLayout.finishLoadMore(true);
                        // Appends in place, so the list must stay mutable. It is replaced
                        // wholesale only by types 0 and 1.
                        mNoticeListBeanList.addAll(list);
                        break;
                }
                showData(mNoticeListBeanList);
                // Switches the state view only when it is not already showing success, so later
                // pages do not redo the switch.
                if (!requestStateView.isSuccessState()) {
                    requestStateView.showSuccessfulStatus();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Type 0 has no refresh or load-more animation to end, so it falls through to the
                // failed-state handling below.
                switch (requestType) {
                    case 1:
                        refreshLayout.finishRefresh(false);
                        break;
                    case 2:
                        refreshLayout.finishLoadMore(false);
                        break;
                }
                // A failed refresh or load-more keeps the list shown and load-more can be tried
                // again; a failed first load shows the failed state view.
                if (requestType != 0) {
                    refreshLayout.setEnableLoadMore(true);
                    return;
                }
                requestStateView.showFailedStatus();
            }
        }));
    }

    /**
     * 展示列表数据
     */
    private void showData(List<NoticeListBean> list) {
        // A copy is passed so that later appends to mNoticeListBeanList do not change the
        // adapter's data behind its back.
        mAdapter.updateAdapter(new ArrayList<>(list));
        // Example: with currPage 3 and totalPage 3 the last page has arrived. After 1000 ms on the
        // activity handler, the footer is re-enabled and marked as having no more data. With
        // totalPage 5, load-more is turned back on at once.
        if (mPageBean.getCurrPage() == mPageBean.getTotalPage()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnableLoadMore(true);
                    // 设置标记为"没有更多数据"
                    refreshLayout.setNoMoreData(true);
                }
            }, 1000);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }
}
