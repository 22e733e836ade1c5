/*
 * Lists the user's orders of one status in a paged list with pull-to-refresh and load more, and a
 * state view that switches between loading, empty, failed and content. Subclasses pick the status
 * through mType, and initData copies it into the request parameters and loads the first page.
 * getMyOrderListData sends each request. Its callback replaces or appends to the shared order
 * list, has showData set the countdowns and update the adapter, and decides whether load more
 * comes back on. Row actions from the adapter open the delivery dialog, the detail screen or a
 * delete confirmation, and a local broadcast reloads the list from the first page.
 */
package com.miletra.sg.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.MiletraApplication;
import com.miletra.sg.R;
import com.miletra.sg.activity.MyOrderDetailActivity;
import com.miletra.sg.adapter.MyOrderItemAdapter;
import com.miletra.sg.api.OrderAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.DeleteOrderParam;
import com.miletra.sg.api.request.MyOrderListParam;
import com.miletra.sg.api.response.MyOrderListBean;
import com.miletra.sg.api.response.PageBean;
import com.miletra.sg.dialog.DeliveryDialog;
import com.miletra.sg.widget.RequestStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.DateTimeUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

/**
 * 我的订单基类
 */

public class MyOrderBaseFragment extends CustomFragment {

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;//刷新加载控件

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;//list控件

    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;//请求状态切换View

    private MyOrderItemAdapter mAdapter;//适配器

    /**
     * Shared with the adapter at construction. A first load or refresh later replaces it, load
     * more appends to it, and a delete removes rows from it.
     */
    private List<MyOrderListBean> mMyOrderListBeanList = new ArrayList<>();//数据列表

    //------访问所需参数，数据------//
    private PageBean<MyOrderListBean> mPageBean;//进行数据解析的对象

    /**
     * Holds the type of the request started last. The response callbacks read their own captured
     * type instead.
     */
    private int mPageRequestType;//请求类型，刷新、加载、初次进入

    /**
     * Reused for every request. Only its page and limit change between calls, and the order status
     * stays as initData set it.
     */
    private MyOrderListParam mParam;//访问参数

    /**
     * Subclasses assign it in onViewCreated before calling super. In this class it is read only by
     * initData.
     */
    protected String mType = "";//订单类型

    @Override
    public void initViews() {
        //设置刷新Footer的样式
        ClassicsFooter classicsFooter = new ClassicsFooter(getActivity());
        refreshLayout.setRefreshFooter(classicsFooter);
        //设置请求状态view的内容viewId
        requestStateView.setContentViewId(R.id.recycler_view);

        //设置layoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //初始化适配器
        mAdapter = new MyOrderItemAdapter(getActivity(), mMyOrderListBeanList);
        // The adapter starts with the same list object as mMyOrderListBeanList, which stays empty
        // until the first reply.
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 注册广播
     */
    @Override
    public void onAttach(Context context) {
        // Registered in onAttach and unregistered in onDetach, so the receiver listens for as long
        // as the fragment is attached.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("miletra.sg.android.intent.action.ACTION_MESSAGE_UPDATE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        super.onAttach(context);
    }

    /**
     * 取消注册广播
     */
    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    @Override
    public void initViewsListener() {
        // Pull-to-refresh sends request type 1 and load more sends type 2, both through
        // getMyOrderListData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {//刷新
                getMyOrderListData(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {//加载
                getMyOrderListData(2);
            }
        });
        mAdapter.setOnUserListener(new MyOrderItemAdapter.OnUserListener() {
            @Override
            public void toPay(MyOrderListBean data, int position) {
            }

            @Override
            public void toDelivery(MyOrderListBean data, int position) {
                // When the dialog reports success, the list reloads from the first page behind the
                // loading state, then a toast confirms.
                new DeliveryDialog(getActivity(), "发货", data.getProvOrderId(), new DeliveryDialog.OnDeliveryListener() {
                    @Override
                    public void onSuccess() {
                        getMyOrderListData(0);
                        ToastUtils.showShortToast(getActivity(), "发货成功");
                    }
                }).show();
            }

            @Override
            public void appendExpress(MyOrderListBean data, int position) {
                // Uses the same dialog with a different title, and success again reloads from the
                // first page.
                new DeliveryDialog(getActivity(), "追加物流单号", data.getProvOrderId(), new DeliveryDialog.OnDeliveryListener() {
                    @Override
                    public void onSuccess() {
                        getMyOrderListData(0);
                        ToastUtils.showShortToast(getActivity(), "物流单号追加成功");
                    }
                }).show();
            }

            @Override
            public void showDetail(MyOrderListBean data, int position) {
                // The detail screen receives only the order's provOrderId, under the "data" extra.
                Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
                intent.putExtra("data", data.getProvOrderId());
                startActivity(intent);
            }

            @Override
            public void delete(MyOrderListBean data, int position) {
                // Delete asks for confirmation first, and the request is sent only after the
                // positive button.
                deleteOrder(data, position);
            }
        });
    }

    @Override
    public void initData() {
        // mPageBean and mParam are created here and getMyOrderListData needs both, so it must not
        // run before initData.
        mPageBean = new PageBean();
        mPageRequestType = 0;

        mParam = new MyOrderListParam();
        mParam.setOrderStatus(mType);
        //初次获取数据
        getMyOrderListData(mPageRequestType);
    }

    /**
     * 获取我的订单数据
     *
     * @param type 0 初次进入，1 刷新，2 加载更多
     */
    private void getMyOrderListData(int type) {
        // Records the type, then sets the page. Types 0 and 1 go back to the first page, and type
        // 2 asks for the page after the last one received.
        mPageRequestType = type;
        switch (mPageRequestType) {
            case 0://初次获取
                requestStateView.showRequestStatus();//显示正在请求的界面
                // A first load or a reload starts again from the first page.
                mPageBean.reset();
                // Only type 0 clears the no-more-data flag, so a list that had reached its last
                // page can page again after a reload.
                refreshLayout.setNoMoreData(false);
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 1://刷新
                mPageBean.reset();
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 2://加载更多
                // Example: after a reply with current page 2, load more asks for page 3 with the
                // same page size. If that request fails, mPageBean still holds page 2, so the next
                // try asks for page 3 again.
                mParam.setPage(mPageBean.getCurrPage() + 1);
                mParam.setLimit(mPageBean.getPageSize());
                break;
        }
        // Load more stays off while a request is pending; the response turns it back on.
        refreshLayout.setEnableLoadMore(false);

        addAsyncTask(OrderAPI.getInstance().getMyOrderList(getActivity(), mParam, new HttpTask.RequestListener<PageBean<List<MyOrderListBean>>>() {
            @Override
            public void onSuccess(String result) {
                // The whole page object is replaced by the reply. Its current and total page
                // numbers then drive the last-page check and the next load more.
                mPageBean = JSON.parseObject(result, PageBean.class);

                // The list inside the page is parsed separately into MyOrderListBean items.
                List<MyOrderListBean> myOrderListBeans = JSON.parseArray(mPageBean.getList(), MyOrderListBean.class);
                // An empty next page ends paging and keeps the orders shown. Any other empty page
                // shows the empty state and returns before the list or the adapter are touched.
                if (myOrderListBeans == null || myOrderListBeans.size() == 0) {//没有结果
                    if (type == 2) {
                        refreshLayout.finishLoadMore(true);
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(true);
                        return;
                    }
                    // Unlike the load-more branch, this path leaves load more disabled.
                    refreshLayout.finishRefresh(true);
                    requestStateView.setNothingText("无相关订单记录");
                    requestStateView.showNothingStatus();
                    return;
                }

                switch (type) {
                    case 0://初始化
                        // A first load or refresh replaces the list object. Load more appends to
                        // the current one, so rows from earlier pages stay.
                        mMyOrderListBeanList = myOrderListBeans;
                        break;
                    case 1://刷新
                        refreshLayout.finishRefresh(true);
                        mMyOrderListBeanList = myOrderListBeans;
                        break;
                    case 2://加载
                        refreshLayout.finishLoadMore(true);
                        mMyOrderListBeanList.addAll(myOrderListBeans);
                        break;
                }
                // showData runs after the list change and also decides when load more comes back
                // on.
                showData(mMyOrderListBeanList);

                if (!requestStateView.isSuccessState()) {//如果请求状态状态不为成功，显示成功界面
                    requestStateView.showSuccessfulStatus();
                }
            }

            @Override
            public void onFailed(int errorNo, String errorMessage) {
                // A first load has no refresh or load-more animation to finish. A failed refresh or
                // load-more keeps the orders shown and load more can be tried again.
                switch (type) {
                    case 1://刷新
                        refreshLayout.finishRefresh(false);
                        break;
                    case 2://加载
                        refreshLayout.finishLoadMore(false);
                        break;
                }
                if (type != 0) {
                    refreshLayout.setEnableLoadMore(true);
                    return;
                }
                // A failed first load shows the failed state and leaves load more disabled.
                requestStateView.showFailedStatus();
            }
        }));
    }

    private void showData(List<MyOrderListBean> data) {
        // Countdowns are measured against MiletraApplication.serverCurrentTime, but endTime adds
        // them to the device clock read here. Example: a pay limit 5 minutes after the server time
        // gives a countdown of 300000 ms and an endTime 300000 ms after currTime.
        long currTime = System.currentTimeMillis();
        for (MyOrderListBean myOrderListBean : data) {
            // Only status "10" uses payLimitTime and only "20" uses deliveryLimitTime. Other
            // statuses, and deadlines not later than the server time, keep a countdown of 0 and an
            // endTime equal to currTime.
            long countdown = 0;
            if ("10".equals(myOrderListBean.getOrderStatus())) {
                long payLimitTime = DateTimeUtils.formatDateTime(myOrderListBean.getPayLimitTime());
                if (payLimitTime > MiletraApplication.serverCurrentTime) {
                    countdown = payLimitTime - MiletraApplication.serverCurrentTime;
                }
            } else if ("20".equals(myOrderListBean.getOrderStatus())) {
                long deliveryLimitTime = DateTimeUtils.formatDateTime(myOrderListBean.getDeliveryLimitTime());
                if (deliveryLimitTime > MiletraApplication.serverCurrentTime) {
                    countdown = deliveryLimitTime - MiletraApplication.serverCurrentTime;
                }
            }
            myOrderListBean.setCountdown(countdown);
            myOrderListBean.setEndTime(currTime + countdown);
        }
        // The adapter receives the whole list each time, not just the new page.
        mAdapter.updateAdapter(data);
        // On the last page, for example page 3 of 3, load more comes back on one second later
        // together with the no-more-data state. On any other page it comes back at once.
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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_myorder;
    }


    /**
     * 删除订单
     */
    private void deleteOrder(MyOrderListBean myOrderListBean, final int position) {
        // Captures the order and its position at the time of the tap, and the positive button
        // passes them to the request overload below.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确定要删除该订单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteOrderParam param = new DeleteOrderParam();
                        param.setProvOrderId(myOrderListBean.getProvOrderId());
                        deleteOrder(param, position);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    private void deleteOrder(DeleteOrderParam param, final int position) {
        addAsyncTask(OrderAPI.getInstance().deleteOrder(getActivity(), param, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showShortToast(getActivity(), "订单删除成功");
                // Removes the row at the position given when delete was tapped from the adapter and
                // from the list that load more appends to; the list is not reloaded.
                mAdapter.removeItem(position);
                mMyOrderListBeanList.remove(position);
            }

            @Override
            public void onFailed(int errorNo, String errorMessage) {
                // A failed delete shows the server's message and leaves the list unchanged.
                ToastUtils.showShortToast(getActivity(), errorMessage);
            }
        }));
    }

    /**
     * A local broadcast with this action reloads the list from the first page behind the loading
     * state. The action string must match the one registered in onAttach.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("miletra.sg.android.intent.action.ACTION_MESSAGE_UPDATE".equals(intent.getAction())) {
                getMyOrderListData(0);
            }
        }
    };
}
