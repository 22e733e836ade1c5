/*
 * Searches the user's orders by a typed order id and shows the matches in a paged list with a
 * countdown on each row. initData creates the page state and the request parameter, initViews
 * builds the list and opens the keyboard, and initViewsListener wires the keyboard search action,
 * load more and the row actions. A search fills the parameter and calls getMyOrderListData, whose
 * callbacks replace or extend the shared order list and pass it to showData. showData works out
 * countdowns and decides whether load more stays on. The search listener uses mParam, so initData
 * must have run before the first search.
 */
package com.miletra.sg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.MiletraApplication;
import com.miletra.sg.R;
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.DateTimeUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

/**
 * 我的订单 搜索
 *
 */

public class MyOrderSearchActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.et_keyword)
    private EditText etKeyWord;

    @ViewInject(R.id.iv_clear)
    private ImageView ivClear;

    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    /**
     * Page state. It is reset for request types 0 and 1, and each successful response replaces it
     * whole, so its current and total page always describe the last page received.
     */
    private PageBean<MyOrderListBean> mPageBean;

    private int mPageRequestType;  // 页面请求类型：0 首次加载，1 刷新，2 加载更多
    /**
     * One request object reused by every search, load more and reload. The keyword, page and limit
     * are overwritten before each request, and the order status is set once in initData.
     */
    private MyOrderListParam mParam;

    /**
     * The adapter is built with this list. Types 0 and 1 replace the field with a new list object,
     * while type 2 appends to it in place, so showData hands the current list to the adapter each
     * time.
     */
    private List<MyOrderListBean> mMyOrderListBeanList = new ArrayList<>();

    private MyOrderItemAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_myorder_search;
    }


    @Override
    public void initViews() {
        initToolbar();

        // Load more stays off until showData finds more pages, and pull-to-refresh is never turned
        // on here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        requestStateView.setContentViewId(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyOrderItemAdapter(this, mMyOrderListBeanList);
        recyclerView.setAdapter(mAdapter);

        // Gives the keyword box focus and opens the keyboard so the user can type straight away.
        etKeyWord.setFocusable(true);
        etKeyWord.setFocusableInTouchMode(true);
        etKeyWord.requestFocus();
        showKeyboard(true);
    }


    /**
     * Hides the title text and returns the toolbar.
     */
    public Toolbar initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is closed before finishing so it does not stay open over the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            showKeyboard(false);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsListener() {

        etKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a request, and empty text is ignored. The listener
                // returns false in every case, so the editor still does its own handling.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    String text = v.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        return false;
                    }

                    // The keyword is sent as the order id, and type 0 restarts paging at the first
                    // page.
                    mParam.setProvOrderId(text);
                    getMyOrderListData(0);
                }
                return false;
            }
        });

        ivClear.setOnClickListener(this);

        // Load more asks for the page after the last one received.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getMyOrderListData(2);
            }
        });

        mAdapter.setOnUserListener(new MyOrderItemAdapter.OnUserListener() {
            @Override
            public void toPay(MyOrderListBean data, int position) {

            }

            @Override
            public void toDelivery(final MyOrderListBean data, int position) {
                // On success the dialog reloads from page one with type 0. That shows the loading
                // state again and replaces the whole list.
                final DeliveryDialog deliveryDialog = new DeliveryDialog(MyOrderSearchActivity.this, "发货", data.getProvOrderId(), new DeliveryDialog.OnDeliveryListener() {
                    @Override
                    public void onSuccess() {
                        getMyOrderListData(0);
                        ToastUtils.showShortToast(MyOrderSearchActivity.this, "发货成功");
                    }
                });
                deliveryDialog.show();
            }

            @Override
            public void appendExpress(MyOrderListBean data, int position) {
                // Works like delivery with a different title. A successful append reloads from
                // page one.
                DeliveryDialog deliveryDialog = new DeliveryDialog(MyOrderSearchActivity.this, "追加物流单号", data.getProvOrderId(), new DeliveryDialog.OnDeliveryListener() {
                    @Override
                    public void onSuccess() {
                        getMyOrderListData(0);
                        ToastUtils.showShortToast(MyOrderSearchActivity.this, "物流单号追加成功");
                    }
                });
                deliveryDialog.show();
            }

            @Override
            public void delete(MyOrderListBean data, int position) {
                deleteOrder(data, position);
            }

            @Override
            public void showDetail(MyOrderListBean data, int position) {
                Intent intent = new Intent(MyOrderSearchActivity.this, MyOrderDetailActivity.class);
                // The detail screen receives only the order id, under the key "data".
                intent.putExtra("data", data.getProvOrderId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Creates fresh page state and a new request parameter, and sets the request type to first
        // load.
        mPageBean = new PageBean<>();
        mPageRequestType = 0;

        mParam = new MyOrderListParam();
        mParam.setOrderStatus("");
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_clear:
                // Clearing the box leaves the shown results and the last keyword in mParam
                // unchanged.
                etKeyWord.setText("");
                break;

            default:
                break;
        }
    }

    // 我的订单
    private void getMyOrderListData(final int requestType) {
        // requestType is 0 for first load, 1 for refresh, 2 for load more. The callbacks read the
        // parameter, so each acts on the type of its own request.
        mPageRequestType = requestType;

        switch (mPageRequestType) {
            // Types 0 and 1 start again from the first page. Only type 0 shows the loading state.
            case 0:
                requestStateView.showRequestStatus();
                mPageBean.reset();
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;

            case 1:
                mPageBean.reset();
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;

            case 2:
                // The page number only advances when a response replaces mPageBean. After page 1
                // arrives, load more asks for page 2, and a failed load more asks for page 2 again
                // next time.
                mParam.setPage(mPageBean.getCurrPage() + 1);
                mParam.setLimit(mPageBean.getPageSize());
                break;

            default:
                break;
        }

        addAsyncTask(OrderAPI.getInstance().getMyOrderList(this, mParam, new HttpTask.RequestListener<PageBean<List<MyOrderListBean>>>() {
            @Override
            public void onSuccess(String returnStr) {
                // Replacing the bean also updates the current and total page that showData and the
                // next load more read. The list field is then parsed into MyOrderListBean objects.
                mPageBean = JSON.parseObject(returnStr, PageBean.class);
                List<MyOrderListBean> data = JSON.parseArray(mPageBean.getList(), MyOrderListBean.class);

                // An empty or null page disables load-more. An empty next page keeps the list
                // shown; any other shows the empty state.
                if (null == data || data.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                    if (requestType == 2) {
                        refreshLayout.finishLoadMore(true);
                        return;
                    }

                    requestStateView.setNothingText("无相关订单记录");
                    requestStateView.showNothingStatus();
                    return;
                }

                switch (requestType) {
                    case 0:
                        // A first load replaces the list with the new page.
                        mMyOrderListBeanList = data;
                        break;

                    case 1:
                        refreshLayout.finishRefresh(true);
                        mMyOrderListBeanList = data;
                        break;

                    case 2:
                        refreshLayout.finishLoadMore(true);
                        // Load more appends the page to the existing list in place.
                        mMyOrderListBeanList.addAll(data);
                        break;
                }

                showData(mMyOrderListBeanList);
                // The success state is set only when it is not already showing, so later pages do
                // not switch it again.
                if (!requestStateView.isSuccessState()) {
                    requestStateView.showSuccessfulStatus();
                }
            }

            @Override
            public void onFailed(int errorType, String errorMessage) {

                // Type 0 started no refresh or load-more animation, so it has nothing to finish.
                switch (requestType) {
                    case 1:
                        refreshLayout.finishRefresh(false);
                        break;

                    case 2:
                        refreshLayout.finishLoadMore(false);
                        break;
                }
                // A failed refresh or load-more keeps the list shown.
                if (requestType != 0) {
                    return;
                }
                // Only a failed first load replaces the content with the failed state.
                requestStateView.showFailedStatus();
            }
        }));
    }


    /**
     * Takes the whole list, not just the new page. It sets each row's countdown, refreshes the
     * adapter and sets load more from the page state.
     */
    private void showData(List<MyOrderListBean> data) {

        // Read once, so every row's end time uses the same base.
        long now = System.currentTimeMillis();

        for (MyOrderListBean item : data) {
            long countdown = 0;
            // Only status "10" (pay limit) and "20" (delivery limit) count down; any other status,
            // or a limit already passed, gets 0. The gap is measured against
            // MiletraApplication.serverCurrentTime rather than the device clock, then added to the
            // device's now for endTime. Example: limit 12:30:00, server time 12:00:00 gives
            // countdown 1,800,000 ms and endTime = now + 1,800,000.
            if ("10".equals(item.getOrderStatus())) {
                long time = DateTimeUtils.formatDateTime(item.getPayLimitTime());
                if (time > MiletraApplication.serverCurrentTime) {
                    countdown = time - MiletraApplication.serverCurrentTime;
                }
            } else if ("20".equals(item.getOrderStatus())) {
                long time = DateTimeUtils.formatDateTime(item.getDeliveryLimitTime());
                if (time > MiletraApplication.serverCurrentTime) {
                    countdown = time - MiletraApplication.serverCurrentTime;
                }
            }
            // Rows with no countdown get an end time equal to now.
            item.setCountdown(countdown);
            item.setEndTime(now + countdown);
        }

        // The adapter always receives the full accumulated list.
        mAdapter.updateAdapter(data);

        // Load more is turned off on the last page. For example, page 3 of 3 turns it off and page
        // 2 of 3 turns it on.
        if (mPageBean.getCurrPage() == mPageBean.getTotalPage()) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }


    /**
     * Asks for confirmation first. Cancel does nothing, and confirm builds a delete parameter from
     * the row's order id and calls the overload below.
     */
    private void deleteOrder(final MyOrderListBean myOrderListBean, final int position) {

        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要删除该订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

    // 删除订单
    private void deleteOrder(DeleteOrderParam param, final int position) {
        // The position was captured when the dialog opened. If the list changes before the reply
        // arrives, it may point at a different row.
        addAsyncTask(OrderAPI.getInstance().deleteOrder(this, param, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String returnStr) {
                ToastUtils.showShortToast(MyOrderSearchActivity.this, "订单删除成功");
                // The row is removed by the position captured when the dialog opened, from the
                // adapter and from the list that load more appends to; the list is not reloaded.
                mAdapter.removeItem(position);
                mMyOrderListBeanList.remove(position);
            }

            @Override
            public void onFailed(int errorType, String errorMessage) {
                // A failure shows the server's message and leaves the list unchanged.
                ToastUtils.showShortToast(MyOrderSearchActivity.this, errorMessage);
            }
        }));
    }

}
