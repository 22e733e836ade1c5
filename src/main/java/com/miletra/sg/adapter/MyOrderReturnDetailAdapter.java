/*
 * Binds each ReturnDetailBean of an order to a list row showing express company and code, the
 * returned goods in a nested ListView, and total return quantity and amount. Each bind gives the
 * nested list its own MyOrderReturnDetailGoodsAdapter over that item's goods, so the goods rows
 * are drawn by that adapter and not by this one. Rows are recycled with a view holder kept in the
 * row's tag.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.MyOrderDetailBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class MyOrderReturnDetailAdapter extends BaseListAdapter<MyOrderDetailBean.ReturnDetailBean> {
    private OnUserListener mOnUserListener;
    public MyOrderReturnDetailAdapter(Context context) {
        // Delegates with a new empty ArrayList rather than a null list.
        this(context, new ArrayList<MyOrderDetailBean.ReturnDetailBean>());
    }

    public MyOrderReturnDetailAdapter(Context context, List<? extends MyOrderDetailBean.ReturnDetailBean> list) {
        super(context, list);
    }

    public void setOnUserListener(OnUserListener onUserListener) {
        this.mOnUserListener = onUserListener;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row, so a new row and holder are created.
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
        // A null parent means the row root's layout_ attributes are not applied from a parent.
        View view = mLayoutInflater.inflate(R.layout.adapter_myorder_returndetail_item, null);
        InjectHandler.inject(holder, view);
        // Stores the holder so that a recycled row can give it back in getCustomView.
        view.setTag(holder);
        return view;
    }
    private void initViewsListener(ViewHolder holder, int position) {
    }

    @Override
    protected void onUserClick(View v, MyOrderDetailBean.ReturnDetailBean item) {
        int viewId = v.getId();
    }

    private void fillDataToViews(final ViewHolder holder, final int position) {
        MyOrderDetailBean.ReturnDetailBean item = getItem(position);
        holder.tvExpressCompany.setText(item.getExpressCompany());
        holder.tvExpressCode.setText(item.getExpressCode());
        // A new goods adapter is built on each bind. A null or empty goods list gets an empty one.
        if(item.getGoodsList() != null && item.getGoodsList().size() > 0) {
            MyOrderReturnDetailGoodsAdapter adapter = new MyOrderReturnDetailGoodsAdapter(mContext, item.getGoodsList());
            holder.lvReturnDetailGoods.setAdapter(adapter);
        } else {
            // Setting an empty adapter, instead of skipping the call, clears goods left over from
            // the item this recycled row showed before.
            holder.lvReturnDetailGoods.setAdapter(new MyOrderReturnDetailGoodsAdapter(mContext));
        }
        // The totals are read from the bean's own fields and are not summed from the goods list.
        holder.tvTotalReturnQuantity.setText(String.valueOf(item.getReturnQuantity()));
        // The amount is formatted through the price_format resource.
        holder.tvTotalReturnAmount.setText(mContext.getString(R.string.price_format, item.getReturnAmount()));
    }

    private static class ViewHolder  {
        @ViewInject(R.id.tv_returndetail_expresscompany)
        TextView tvExpressCompany;
        @ViewInject(R.id.tv_returndetail_expresscode)
        TextView tvExpressCode;

        @ViewInject(R.id.listView_returndetail_goods)
        ListView lvReturnDetailGoods;

        @ViewInject(R.id.tv_total_return_quantity)
        TextView tvTotalReturnQuantity;

        @ViewInject(R.id.tv_total_return_amount)
        TextView tvTotalReturnAmount;
    }
    public interface OnUserListener {
        void onClickItem(MyOrderDetailBean.ReturnDetailBean item);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift whenever the list changes.
        return position;
    }
}
