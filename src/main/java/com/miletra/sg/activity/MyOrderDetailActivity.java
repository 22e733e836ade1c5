/*
 * Loads one order's detail by the id passed in the "data" extra and fills four lists from a single
 * response: supplied goods, delivery, payment and return rows. A RequestStateView switches between
 * loading, the content view sv_content and failure, and its retry button calls the same loader as
 * initData. getParams_2 must run first so mOrderId is set before the title row and the request use
 * it. initViews must create the adapters before any request, so the success callback has something
 * to fill.
 */
package com.miletra.sg.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.adapter.MyOrderDeliveryDetailAdapter;
import com.miletra.sg.adapter.MyOrderPaymentDetailAdapter;
import com.miletra.sg.adapter.MyOrderProvDetailAdapter;
import com.miletra.sg.adapter.MyOrderReturnDetailAdapter;
import com.miletra.sg.api.OrderAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.response.MyOrderDetailBean;
import com.miletra.sg.widget.CustomListView;
import com.miletra.sg.widget.RequestStateView;

import net.cc.qbaseframework.coreannotation.ViewInject;

/**
 * 订单详情：供货商品、物流、结算和退货明细
 */
public class MyOrderDetailActivity extends CustomActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;
    @ViewInject(R.id.tv_provorderid)
    private TextView tvProvOrderId;
    @ViewInject(R.id.lv_provdetail)
    private CustomListView lvProvDetail;
    @ViewInject(R.id.lv_deliverydetail)
    private CustomListView lvDeliveryDetail;
    @ViewInject(R.id.lv_paymentdetail)
    private CustomListView lvPaymentDetail;
    @ViewInject(R.id.lv_returndetail)
    private CustomListView lvReturnDetail;

    private MyOrderProvDetailAdapter mProvDetailAdapter;
    private MyOrderDeliveryDetailAdapter mDeliveryDetailAdapter;
    private MyOrderPaymentDetailAdapter mPaymentDetailAdapter;
    private MyOrderReturnDetailAdapter mReturnDetailAdapter;

    private String mOrderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_myorder_detail;
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        mOrderId = getIntent().getStringExtra("data");
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tvTitle.setText("订单详情");
        // Filled from the extra before any network call, so a missing extra prints "订单号：null".
        tvProvOrderId.setText("订单号：" + mOrderId);
        // Names the child view that the state view treats as the content.
        requestStateView.setContentViewId(R.id.sv_content);

        mProvDetailAdapter = new MyOrderProvDetailAdapter(this);
        lvProvDetail.setAdapter(mProvDetailAdapter);
        mDeliveryDetailAdapter = new MyOrderDeliveryDetailAdapter(this);
        lvDeliveryDetail.setAdapter(mDeliveryDetailAdapter);
        mPaymentDetailAdapter = new MyOrderPaymentDetailAdapter(this);
        lvPaymentDetail.setAdapter(mPaymentDetailAdapter);
        mReturnDetailAdapter = new MyOrderReturnDetailAdapter(this);
        lvReturnDetail.setAdapter(mReturnDetailAdapter);
    }

    @Override
    public void initViewsListener() {
        // Retry reuses getDetailData, so a retry shows the loading state again and ends in the
        // same success or failure path.
        requestStateView.setOnRetryListener(new RequestStateView.OnRetryListener() {
            @Override
            public void onClick() {
                getDetailData();
            }
        });
    }

    @Override
    public void initData() {
        getDetailData();
    }

    private void getDetailData() {
        // Every load, first or retry, resets the view to the loading state before the request goes
        // out.
        requestStateView.showRequestStatus();
        addAsyncTask(OrderAPI.getInstance().getMyOrderDetail(this, mOrderId, new HttpTask.RequestListener<MyOrderDetailBean>() {
            @Override
            public void onSuccess(String result) {
                // One parse feeds all four adapters, each with its own list from the bean, and the
                // content is shown only after all four are filled.
                MyOrderDetailBean bean = JSON.parseObject(result, MyOrderDetailBean.class);
                mProvDetailAdapter.updateAdapter(bean.getProvDetail());
                mDeliveryDetailAdapter.updateAdapter(bean.getDeliveryDetail());
                mPaymentDetailAdapter.updateAdapter(bean.getPaymentDetail());
                mReturnDetailAdapter.updateAdapter(bean.getReturnDetail());
                requestStateView.showSuccessfulStatus();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // The server's message becomes the failure text, and from there the retry listener
                // reloads.
                requestStateView.setFailedText(msg);
                requestStateView.showFailedStatus();
            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the super call runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
