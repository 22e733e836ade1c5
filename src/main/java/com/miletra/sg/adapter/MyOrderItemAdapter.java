/*
 * Drives the RecyclerView of a user's orders, each row showing one MyOrderListBean with its order
 * id, a status label, a nested ListView of its products, the order time, totals and a countdown.
 * onBindViewHolder picks the label and the visible action buttons from the order's status code,
 * merges repeated products by product code for the nested list, and rewires the click listeners
 * with the bound position. Button clicks go through CustomViewClickListener to the OnUserListener
 * the host set. The countdown starts in onViewAttachedToWindow from the order's end time and stops
 * in onViewDetachedFromWindow, so only rows on screen have a running timer.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.miletra.sg.MiletraApplication;
import com.miletra.sg.R;
import com.miletra.sg.api.response.MyOrderListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.DateTimeUtils;

public class MyOrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the list object passed to the constructor, not a copy; updateAdapter and removeItem
     * change it in place, so the caller sees those changes.
     */
    private List<MyOrderListBean> mDataList;
    private OnUserListener mOnUserListener;

    public MyOrderItemAdapter(Context context, List<MyOrderListBean> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The stored list is cleared and refilled rather than replaced, and then every row is rebound.
     */
    public void updateAdapter(List<MyOrderListBean> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        // pos must be a valid index, or List.remove throws IndexOutOfBoundsException. Rows after
        // pos also need rebinding because each row's click listeners hold the position captured at
        // bind time; without that, after position 1 is removed, the row now at position 1 would
        // still report position 2.
        mDataList.remove(pos);
        notifyItemRemoved(pos);
        //刷新被删除数据，以及其后面的数据
        notifyItemRangeChanged(pos, mDataList.size());
    }

    /**
     * Callbacks for the five row buttons; each receives the order and the adapter position the row
     * had when it was last bound.
     */
    public interface OnUserListener {
        void toPay(MyOrderListBean bean, int position);
        void toDelivery(MyOrderListBean bean, int position);
        void appendExpress(MyOrderListBean bean, int position);
        void delete(MyOrderListBean bean, int position);
        void showDetail(MyOrderListBean bean, int position);
    }

    public void setOnUserListener(OnUserListener onUserListener) {
        mOnUserListener = onUserListener;
    }

    private void initView(RecyclerView.ViewHolder customViewHolder, View convertView) {
        InjectHandler.inject(customViewHolder, convertView);
    }

    /**
     * Runs on every bind and replaces the previous listeners, so a recycled row reports the
     * position it is now showing. When the timer runs out, the row's countdown block is hidden.
     */
    private void initListener(final CustomViewHolder customViewHolder, int position) {
        customViewHolder.cvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                customViewHolder.llCountdownView.setVisibility(View.GONE);
            }
        });
        customViewHolder.tvToPay.setOnClickListener(new CustomViewClickListener(position));
        customViewHolder.tvToDelivery.setOnClickListener(new CustomViewClickListener(position));
        customViewHolder.tvAppendExpress.setOnClickListener(new CustomViewClickListener(position));
        customViewHolder.tvDeleteOrder.setOnClickListener(new CustomViewClickListener(position));
        customViewHolder.tvShowOrderDetail.setOnClickListener(new CustomViewClickListener(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // parameters and leaves RecyclerView to add the view itself.
        View convertView = mInflater.inflate(R.layout.adapter_myorder_item, viewGroup, false);
        CustomViewHolder customViewHolder = new CustomViewHolder(convertView);
        // Injection runs once per holder, at creation, so later binds reuse the same views and
        // only set their content.
        initView(customViewHolder, convertView);

        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final CustomViewHolder customViewHolder = (CustomViewHolder) viewHolder;
        initListener(customViewHolder, position);
        MyOrderListBean bean = mDataList.get(position);
        customViewHolder.tvProvOrderId.setText(bean.getProvOrderId());
        // The label starts empty, so a status code that matches none of the branches below shows
        // no label.
        String orderStatus = "";
        // Each recognized status code sets the label and shows at most one of the pay, delivery,
        // append-express and delete buttons; delete appears only for "50" and "90" to "93", and
        // the detail button is never hidden here.
        if ("00".equals(bean.getOrderStatus())) {
            orderStatus = "待审批";
            customViewHolder.tvToPay.setVisibility(View.GONE);
            customViewHolder.tvToDelivery.setVisibility(View.GONE);
            customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            customViewHolder.tvDeleteOrder.setVisibility(View.GONE);
        } else if ("10".equals(bean.getOrderStatus())) {
            orderStatus = "待付款";
            customViewHolder.tvToPay.setVisibility(View.VISIBLE);
            customViewHolder.tvToDelivery.setVisibility(View.GONE);
            customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            customViewHolder.tvDeleteOrder.setVisibility(View.GONE);
        } else if ("20".equals(bean.getOrderStatus())) {
            orderStatus = "待发货";
            customViewHolder.tvToPay.setVisibility(View.GONE);
            customViewHolder.tvToDelivery.setVisibility(View.VISIBLE);
            customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            customViewHolder.tvDeleteOrder.setVisibility(View.GONE);
        } else if ("30".equals(bean.getOrderStatus())) {
            orderStatus = "待收货";
            // For "30", append express stays available only while
            // MiletraApplication.serverCurrentTime has not passed the value
            // DateTimeUtils.formatDate gives for the order's delivery limit time; an equal time
            // still shows it.
            customViewHolder.tvToPay.setVisibility(View.GONE);
            customViewHolder.tvToDelivery.setVisibility(View.GONE);
            // 超出直发申明日期不可以补发
            if (MiletraApplication.serverCurrentTime > DateTimeUtils.formatDate(bean.getDeliveryLimitTime())) {
                customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            } else {
                customViewHolder.tvAppendExpress.setVisibility(View.VISIBLE);
            }
            customViewHolder.tvDeleteOrder.setVisibility(View.GONE);
        } else if ("40".equals(bean.getOrderStatus())) {
            orderStatus = "待结算";
            customViewHolder.tvToPay.setVisibility(View.GONE);
            customViewHolder.tvToDelivery.setVisibility(View.GONE);
            customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            customViewHolder.tvDeleteOrder.setVisibility(View.GONE);
        } else if ("50".equals(bean.getOrderStatus())) {
            orderStatus = "已结算";
            customViewHolder.tvToPay.setVisibility(View.GONE);
            customViewHolder.tvToDelivery.setVisibility(View.GONE);
            customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            customViewHolder.tvDeleteOrder.setVisibility(View.VISIBLE);
        } else if ("90".equals(bean.getOrderStatus())) {
            orderStatus = "已关闭（出价审批拒绝）";
            customViewHolder.tvToPay.setVisibility(View.GONE);
            customViewHolder.tvToDelivery.setVisibility(View.GONE);
            customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            customViewHolder.tvDeleteOrder.setVisibility(View.VISIBLE);
        } else if ("91".equals(bean.getOrderStatus())) {
            orderStatus = "已关闭（到期未付款）";
            customViewHolder.tvToPay.setVisibility(View.GONE);
            customViewHolder.tvToDelivery.setVisibility(View.GONE);
            customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            customViewHolder.tvDeleteOrder.setVisibility(View.VISIBLE);
        } else if ("92".equals(bean.getOrderStatus())) {
            orderStatus = "已关闭（到期未发货）";
            customViewHolder.tvToPay.setVisibility(View.GONE);
            customViewHolder.tvToDelivery.setVisibility(View.GONE);
            customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            customViewHolder.tvDeleteOrder.setVisibility(View.VISIBLE);
        } else if ("93".equals(bean.getOrderStatus())) {
            orderStatus = "已关闭（到期未收货）";
            customViewHolder.tvToPay.setVisibility(View.GONE);
            customViewHolder.tvToDelivery.setVisibility(View.GONE);
            customViewHolder.tvAppendExpress.setVisibility(View.GONE);
            customViewHolder.tvDeleteOrder.setVisibility(View.VISIBLE);
        }
        customViewHolder.tvOrderStatus.setText(orderStatus);
        // A fresh MyOrderGoodsItemAdapter is built on every bind and set on the nested ListView
        // before it receives this order's merged products.
        MyOrderGoodsItemAdapter adapter = new MyOrderGoodsItemAdapter(mContext);
        customViewHolder.listView.setAdapter(adapter);
        adapter.updateAdapter(buildMergeProductList(bean.getProvDetail()));
        customViewHolder.tvOrderTime.setText(bean.getOrderTime());
        customViewHolder.tvTotalGoodsAmount.setText(mContext.getString(R.string.price_format, bean.getGoodsAmount()));
        customViewHolder.tvTotalGoodsDeposit.setText(mContext.getString(R.string.price_format, bean.getGoodsDeposit()));
        // The countdown block is shown only when getCountdown() is 1000 or more; the value the
        // timer displays comes instead from getEndTime() when the row is attached.
        if (bean.getCountdown() < 1000) {
            customViewHolder.llCountdownView.setVisibility(View.GONE);
        } else {
            customViewHolder.llCountdownView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 合并重复的货物，并做统计
     */
    private List<MyOrderListBean.MergeProductBean> buildMergeProductList(List<MyOrderListBean.ProvDetailBean> list) {
        // Products are grouped by product code: the first entry with a code fixes the image, name
        // and deposit percent, and later entries add their quantity and widen the price range. For
        // example, code A at quantity 2 and price "10", then at quantity 3 and price "12", yields
        // one entry with quantity 5, min "10" and max "12". Every buy price must parse as a
        // double.
        List<MyOrderListBean.MergeProductBean> mergeProductList = new ArrayList<>();
        Map<String, MyOrderListBean.MergeProductBean> mergeMap = new HashMap<>();
        for (MyOrderListBean.ProvDetailBean bean : list) {
            if (!mergeMap.containsKey(bean.getProductCode())) {
                MyOrderListBean.MergeProductBean mergeBean = new MyOrderListBean.MergeProductBean();
                mergeBean.setImageUrl(bean.getImageUrl());
                mergeBean.setProductName(bean.getProductName());
                mergeBean.setProductCode(bean.getProductCode());
                mergeBean.setDepositPercent(bean.getDepositPercent());
                mergeBean.setGoodsQuantity(bean.getGoodsQuantity());
                mergeBean.setMinBuyPrice(bean.getBuyPrice());
                mergeBean.setMaxBuyPrice(bean.getBuyPrice());

                mergeMap.put(bean.getProductCode(), mergeBean);
            } else {
                MyOrderListBean.MergeProductBean mergeBean = mergeMap.get(bean.getProductCode());
                mergeBean.setGoodsQuantity(mergeBean.getGoodsQuantity() + bean.getGoodsQuantity());
                if (Double.parseDouble(bean.getBuyPrice()) < Double.parseDouble(mergeBean.getMinBuyPrice())) {
                    mergeBean.setMinBuyPrice(bean.getBuyPrice());
                }
                if (Double.parseDouble(bean.getBuyPrice()) > Double.parseDouble(mergeBean.getMaxBuyPrice())) {
                    mergeBean.setMaxBuyPrice(bean.getBuyPrice());
                }
            }
        }
        // Rows follow HashMap iteration order, not the order of the order's detail list.
        for (MyOrderListBean.MergeProductBean mergeBean : mergeMap.values()) {
            mergeProductList.add(mergeBean);
        }
        return mergeProductList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Each time the row comes on screen, the countdown restarts from the end time minus the
        // device clock, so time spent off screen is counted. A row whose item was removed or
        // changed meanwhile has no adapter position and keeps its stopped timer.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        MyOrderListBean bean = mDataList.get(position);
        ((CustomViewHolder)holder).refreshTime(bean.getEndTime() - System.currentTimeMillis());
    }

    /**
     * Stopping the timer when the row leaves the screen pairs with the restart in
     * onViewAttachedToWindow, so no hidden row keeps ticking.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        ((CustomViewHolder)holder).cvCountdownView.stop();
    }

    private class CustomViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_prov_orderid)
        TextView tvProvOrderId;
        @ViewInject(R.id.tv_orderstatus)
        TextView tvOrderStatus;
        @ViewInject(R.id.listView)
        ListView listView;
        @ViewInject(R.id.tv_topay)
        TextView tvToPay;
        @ViewInject(R.id.tv_todelivery)
        TextView tvToDelivery;
        @ViewInject(R.id.tv_show_orderdetail)
        TextView tvShowOrderDetail;
        @ViewInject(R.id.tv_delete_order)
        TextView tvDeleteOrder;
        @ViewInject(R.id.tv_append_express)
        private TextView tvAppendExpress;
        @ViewInject(R.id.tv_ordertime)
        TextView tvOrderTime;
        @ViewInject(R.id.tv_total_goodsamount)
        TextView tvTotalGoodsAmount;
        @ViewInject(R.id.tv_total_goodsdeposit)
        TextView tvTotalGoodsDeposit;
        @ViewInject(R.id.cv_countdownView)
        CountdownView cvCountdownView;
        @ViewInject(R.id.ll_countdownview)
        private LinearLayout llCountdownView;

        public CustomViewHolder(View view) {
            super(view);
        }

        /**
         * 刷新时间，如果结束，就停止
         *
         * @param time 毫秒
         */
        public void refreshTime(long time) {
            //time就是Item的时间
            if (time > 0) {
                // A positive remainder starts the countdown from it; for example, an end time
                // 90,000 ms ahead starts the timer at 90,000 ms. Zero or a past end time stops the
                // timer and shows all zeros instead.
                cvCountdownView.start(time);
            } else {
                cvCountdownView.stop();
                cvCountdownView.allShowZero();
            }
        }
    }

    /**
     * Holds the position captured when the row was bound and looks up the order at that index when
     * clicked, so the position stays current only until the list changes and the row is rebound.
     */
    private class CustomViewClickListener implements View.OnClickListener {
        private int mPosition;

        public CustomViewClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Dispatch is by the clicked view's id, and nothing is called when no OnUserListener
            // has been set.
            switch (view.getId()) {
                case R.id.tv_topay:
                    if (null != mOnUserListener) {
                        mOnUserListener.toPay(mDataList.get(mPosition), mPosition);
                    }
                    break;
                case R.id.tv_todelivery:
                    if (null != mOnUserListener) {
                        mOnUserListener.toDelivery(mDataList.get(mPosition), mPosition);
                    }
                    break;
                case R.id.tv_append_express:
                    if (null != mOnUserListener) {
                        mOnUserListener.appendExpress(mDataList.get(mPosition), mPosition);
                    }
                    break;
                case R.id.tv_delete_order:
                    if (null != mOnUserListener) {
                        mOnUserListener.delete(mDataList.get(mPosition), mPosition);
                    }
                    break;
                case R.id.tv_show_orderdetail:
                    if (null != mOnUserListener) {
                        mOnUserListener.showDetail(mDataList.get(mPosition), mPosition);
                    }
                    break;
            }
        }
    }

}
