/*
 * Binds each PaymentDetailBean of an order to a list row: product details, buy price, settled
 * quantity and amounts, goods deposit, a payment status label with its own text color, and an
 * optional remark. getCustomView either reuses a recycled row or inflates a new one. For a new
 * row, InjectHandler fills a fresh view holder and the holder is kept as the row's tag. It then
 * writes the item at that position into the holder's views. All money values go through the
 * price_format string resource, so their display is decided there.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.MyOrderDetailBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class MyOrderPaymentDetailAdapter extends BaseListAdapter<MyOrderDetailBean.PaymentDetailBean> {
    private OnUserListener mOnUserListener;
    /**
     * Delegates with a new empty ArrayList, so this constructor never hands the base class a null
     * list.
     */
    public MyOrderPaymentDetailAdapter(Context context) {
        this(context, new ArrayList<MyOrderDetailBean.PaymentDetailBean>());
    }

    public MyOrderPaymentDetailAdapter(Context context, List<? extends MyOrderDetailBean.PaymentDetailBean> list) {
        super(context, list);
    }

    public void setOnUserListener(OnUserListener onUserListener) {
        this.mOnUserListener = onUserListener;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is offered. A recycled row already carries its
        // holder as the tag set in initViews.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initViews(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, because a recycled row still shows the previous
        // item's values until they are overwritten.
        fillDataToViews(holder, position);
        initViewsListener(holder, position);
        return convertView;
    }
    private View initViews(ViewHolder holder) {

        // With a null parent, the inflater does not apply the row root's layout_ attributes from a
        // parent.
        View view = mLayoutInflater.inflate(R.layout.adapter_myorder_paymentdetail_item, null);
        InjectHandler.inject(holder, view);
        // The tag is how getCustomView gets the holder back. The cast there relies on every
        // recycled row having been built here.
        view.setTag(holder);
        return view;
    }
    private void initViewsListener(ViewHolder holder, int position) {
    }

    @Override
    protected void onUserClick(View v, MyOrderDetailBean.PaymentDetailBean item) {
        int viewId = v.getId();
    }

    private void fillDataToViews(final ViewHolder holder, final int position) {
        MyOrderDetailBean.PaymentDetailBean item = getItem(position);
        holder.tvProductName.setText(item.getProductName());
        holder.tvProductCode.setText(item.getProductCode());
        holder.tvGoodsSize.setText(item.getGoodsSize());
        // Each price is formatted by the price_format resource, with the bean's value as its
        // argument.
        holder.tvBuyPrice.setText(mContext.getString(R.string.price_format, item.getBuyPrice()));
        // String.valueOf turns the quantity into text. A numeric value passed straight to
        // setText(int) would be read as a string resource id.
        holder.tvSettledQuantity.setText(String.valueOf(item.getSettledQuantity()));
        holder.tvSettledAmount.setText(mContext.getString(R.string.price_format, item.getSettledAmount()));
        holder.tvGoodsDeposit.setText(mContext.getString(R.string.price_format, item.getGoodsDeposit()));
        holder.tvSettledTotalAmount.setText(mContext.getString(R.string.price_format, item.getSettledTotalAmount()));
        // Codes "1", "2" and "3" each pick a status label and a text color, and "1" and "3" use
        // the same color resource. Because the literal is compared first, a null status falls
        // through instead of throwing. Any other code leaves the label empty and leaves the color
        // the reused view already had.
        String statusStr = "";
        if("1".equals(item.getPaymentStatus())) {
            statusStr =  "\u5f85\u7ed3\u7b97";
            holder.tvPaymentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_f55d54));
        } else if("2".equals(item.getPaymentStatus())) {
            statusStr =  "\u5df2\u7ed3\u7b97";
            holder.tvPaymentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_147f63));
        } else if("3".equals(item.getPaymentStatus())) {
            statusStr =  "\u62d2\u7edd\u652f\u4ed8";
            holder.tvPaymentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_f55d54));
        }
        holder.tvPaymentStatus.setText(statusStr);
        // The remark row is visible only for a non-empty remark; a null or empty remark hides it.
        if(!TextUtils.isEmpty(item.getPaymentRemark())) {
            holder.tvPaymentRemark.setText(item.getPaymentRemark());
            holder.llPaymentRemark.setVisibility(View.VISIBLE);
        } else {
            holder.llPaymentRemark.setVisibility(View.GONE);
        }
    }

    private static class ViewHolder  {
        @ViewInject(R.id.tv_paymentdetail_productname)
        TextView tvProductName;
        @ViewInject(R.id.tv_paymentdetail_productcode)
        TextView tvProductCode;
        @ViewInject(R.id.tv_paymentdetail_goodssize)
        TextView tvGoodsSize;
        @ViewInject(R.id.tv_paymentdetail_buyprice)
        TextView tvBuyPrice;
        @ViewInject(R.id.tv_paymentdetail_settledquantity)
        TextView tvSettledQuantity;
        @ViewInject(R.id.tv_paymentdetail_settledamount)
        TextView tvSettledAmount;
        @ViewInject(R.id.tv_paymentdetail_goodsDeposit)
        TextView tvGoodsDeposit;
        @ViewInject(R.id.tv_paymentdetail_settledtotalamount)
        TextView tvSettledTotalAmount;
        @ViewInject(R.id.tv_paymentdetail_paymentstatus)
        TextView tvPaymentStatus;
        @ViewInject(R.id.ll_paymentdetail_paymentremark)
        LinearLayout llPaymentRemark;
        @ViewInject(R.id.tv_paymentdetail_paymentremark)
        TextView tvPaymentRemark;
    }
    public interface OnUserListener {
        void onClickItem(MyOrderDetailBean.PaymentDetailBean item);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when items are inserted or removed and do not
        // identify an item.
        return position;
    }
}
