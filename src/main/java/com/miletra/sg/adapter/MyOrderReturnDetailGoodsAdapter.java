/*
 * Binds each GoodsListBean of a return detail to a row showing product name, code and size, buy
 * price, return quantity, goods deposit and a return reason label. MyOrderReturnDetailAdapter
 * creates one of these for each return detail it binds. It passes that detail's goods list, or
 * uses the empty-list constructor when the list is null or empty. Views are recycled through a
 * holder kept in the row's tag, and each field is rewritten on every bind.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.MyOrderDetailBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class MyOrderReturnDetailGoodsAdapter extends BaseListAdapter<MyOrderDetailBean.ReturnDetailBean.GoodsListBean> {
    private OnUserListener mOnUserListener;
    public MyOrderReturnDetailGoodsAdapter(Context context) {
        // Delegates with a new empty ArrayList. This is the form the parent adapter uses when a
        // return has no goods.
        this(context, new ArrayList<MyOrderDetailBean.ReturnDetailBean.GoodsListBean>());
    }

    public MyOrderReturnDetailGoodsAdapter(Context context, List<? extends MyOrderDetailBean.ReturnDetailBean.GoodsListBean> list) {
        super(context, list);
    }

    public void setOnUserListener(OnUserListener onUserListener) {
        this.mOnUserListener = onUserListener;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row must be inflated. Otherwise the holder is read back
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initViews(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillDataToViews(holder, position);
        initViewsListener(holder, position);
        return convertView;
    }
    private View initViews(ViewHolder holder) {
        // A null parent leaves the row root's layout_ attributes unapplied.
        View view = mLayoutInflater.inflate(R.layout.adapter_myorder_returndetail_goods_item, null);
        InjectHandler.inject(holder, view);
        view.setTag(holder);
        return view;
    }
    private void initViewsListener(ViewHolder holder, int position) {
    }

    @Override
    protected void onUserClick(View v, MyOrderDetailBean.ReturnDetailBean.GoodsListBean item) {
        int viewId = v.getId();
    }

    private void fillDataToViews(final ViewHolder holder, final int position) {
        MyOrderDetailBean.ReturnDetailBean.GoodsListBean item = getItem(position);
        holder.tvProductName.setText(item.getProductName());
        holder.tvProductCode.setText(item.getProductCode());
        holder.tvGoodsSize.setText(item.getGoodsSize());
        // Buy price and goods deposit are formatted through the price_format resource.
        holder.tvBuyPrice.setText(mContext.getString(R.string.price_format, item.getBuyPrice()));
        // String.valueOf keeps a numeric quantity from being read by setText(int) as a resource
        // id.
        holder.tvReturnQuantity.setText(String.valueOf(item.getReturnQuantity()));
        holder.tvGoodsDeposit.setText(mContext.getString(R.string.price_format, item.getGoodsDeposit()));
        // Codes "1" and "2" each pick a fixed label. Any other code, null included, leaves
        // reasonStr empty. Because setText always runs, a recycled row never keeps the previous
        // item's reason.
        String reasonStr = "";
        if("1".equals(item.getReturnReason())) {
            reasonStr =  "\u7455\u75b5";
        } else if("2".equals(item.getReturnReason())) {
            reasonStr =  "\u5047\u8d27";
        }
        holder.tvReturnReason.setText(reasonStr);
    }

    private static class ViewHolder  {
        @ViewInject(R.id.tv_returndetail_productname)
        TextView tvProductName;
        @ViewInject(R.id.tv_returndetail_productcode)
        TextView tvProductCode;
        @ViewInject(R.id.tv_returndetail_goodssize)
        TextView tvGoodsSize;
        @ViewInject(R.id.tv_returndetail_buyprice)
        TextView tvBuyPrice;
        @ViewInject(R.id.tv_returndetail_returnquantity)
        TextView tvReturnQuantity;
        @ViewInject(R.id.tv_returndetail_goodsdeposit)
        TextView tvGoodsDeposit;
        @ViewInject(R.id.tv_returndetail_returnreason)
        TextView tvReturnReason;
    }
    public interface OnUserListener {
        void onClickItem(MyOrderDetailBean.ReturnDetailBean.GoodsListBean item);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }
}
