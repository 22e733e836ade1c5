/*
 * Binds each ProvDetailBean of an order to a list row showing product name, code and size, buy
 * price, goods quantity, goods amount and goods deposit. Rows are recycled through a view holder.
 * A new row is inflated and its holder injected once and stored as the tag, while a reused row
 * hands its holder back. Every field is then rewritten for the item at that position.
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

public class MyOrderProvDetailAdapter extends BaseListAdapter<MyOrderDetailBean.ProvDetailBean> {
    private OnUserListener mOnUserListener;
    public MyOrderProvDetailAdapter(Context context) {
        // Delegates with a new empty ArrayList, so this constructor never passes a null list to
        // the base class.
        this(context, new ArrayList<MyOrderDetailBean.ProvDetailBean>());
    }

    public MyOrderProvDetailAdapter(Context context, List<? extends MyOrderDetailBean.ProvDetailBean> list) {
        super(context, list);
    }

    public void setOnUserListener(OnUserListener onUserListener) {
        this.mOnUserListener = onUserListener;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row must be inflated. Otherwise the holder comes back
        // from the tag that initViews set.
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
        // Inflating with a null parent drops the row root's layout_ attributes that a parent would
        // supply.
        View view = mLayoutInflater.inflate(R.layout.adapter_myorder_provdetail_item, null);
        InjectHandler.inject(holder, view);
        // getCustomView depends on this tag; a recycled row without it would fail the cast there.
        view.setTag(holder);
        return view;
    }
    private void initViewsListener(ViewHolder holder, int position) {
    }

    @Override
    protected void onUserClick(View v, MyOrderDetailBean.ProvDetailBean item) {
        int viewId = v.getId();
    }

    private void fillDataToViews(final ViewHolder holder, final int position) {
        MyOrderDetailBean.ProvDetailBean item = getItem(position);
        holder.tvProductName.setText(item.getProductName());
        holder.tvProductCode.setText(item.getProductCode());
        holder.tvGoodsSize.setText(item.getGoodsSize());
        // Buy price, goods amount and goods deposit all go through the price_format resource.
        holder.tvBuyPrice.setText(mContext.getString(R.string.price_format, item.getBuyPrice()));
        // String.valueOf makes the quantity text, so a numeric value is not taken as a resource id
        // by setText(int).
        holder.tvGoodsQuantity.setText(String.valueOf(item.getGoodsQuantity()));
        holder.tvGoodsAmount.setText(mContext.getString(R.string.price_format, item.getGoodsAmount()));
        holder.tvGoodsDeposit.setText(mContext.getString(R.string.price_format, item.getGoodsDeposit()));
    }

    private static class ViewHolder  {
        @ViewInject(R.id.tv_provdetail_productname)
        TextView tvProductName;
        @ViewInject(R.id.tv_provdetail_productcode)
        TextView tvProductCode;
        @ViewInject(R.id.tv_provdetail_goodssize)
        TextView tvGoodsSize;
        @ViewInject(R.id.tv_provdetail_buyprice)
        TextView tvBuyPrice;
        @ViewInject(R.id.tv_provdetail_goodsquantity)
        TextView tvGoodsQuantity;
        @ViewInject(R.id.tv_provdetail_goodsAmount)
        TextView tvGoodsAmount;
        @ViewInject(R.id.tv_provdetail_goodsdeposit)
        TextView tvGoodsDeposit;
    }
    public interface OnUserListener {
        void onClickItem(MyOrderDetailBean.ProvDetailBean item);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so an id does not follow an item when the list changes.
        return position;
    }
}
