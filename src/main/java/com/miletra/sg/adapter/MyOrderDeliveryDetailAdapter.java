/*
 * Supplies rows for an order's delivery list, one row per DeliveryDetailBean showing its express
 * code, express company and delivery time, with a divider between rows. getCustomView reuses a
 * recycled row when it gets one, recovering its ViewHolder from the view tag that initViews set,
 * and then fills the row from the item at that position. Row ids are simply the positions.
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

public class MyOrderDeliveryDetailAdapter extends BaseListAdapter<MyOrderDetailBean.DeliveryDetailBean> {

    public MyOrderDeliveryDetailAdapter(Context context) {
        this(context, new ArrayList<MyOrderDetailBean.DeliveryDetailBean>());
    }

    public MyOrderDeliveryDetailAdapter(Context context, List<? extends MyOrderDetailBean.DeliveryDetailBean> objects) {
        super(context, objects);
    }

    public interface OnUserListener {
        void onClickItem(MyOrderDetailBean.DeliveryDetailBean item);
    }

    private OnUserListener mOnUserListener;

    public void setOnUserListener(OnUserListener onUserListener) {
        mOnUserListener = onUserListener;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so a layout is inflated and a fresh
        // holder is made for it; otherwise the holder stored on the view's tag is reused and only
        // the data is rewritten.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = initViews(viewHolder);
        } else {
            viewHolder = (MyOrderDeliveryDetailAdapter.ViewHolder) convertView.getTag();
        }
        fillDataToViews(viewHolder, position);
        initViewsListener(viewHolder, position);
        return convertView;
    }

    private View initViews(ViewHolder viewHolder) {
        View view = mLayoutInflater.inflate(R.layout.adapter_myorder_deliverydetail_item, null);
        InjectHandler.inject(viewHolder, view);
        // Storing the holder as the tag is what lets the else branch of getCustomView find it
        // again when this view comes back recycled.
        view.setTag(viewHolder);

        return view;
    }

    private void fillDataToViews(ViewHolder viewHolder, int position) {
        MyOrderDetailBean.DeliveryDetailBean bean = getItem(position);
        viewHolder.tvExpressCode.setText(bean.getExpressCode());
        viewHolder.tvExpressCompany.setText(bean.getExpressCompany());
        viewHolder.tvDeliveryTime.setText(bean.getDeliveryTime());

        // The divider is hidden only under the last row: in a list of 3 items, positions 0 and 1
        // show it and position 2 does not. Both branches set visibility because a recycled view
        // may carry the state left by its previous position.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else
            viewHolder.divider.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onUserClick(View view, MyOrderDetailBean.DeliveryDetailBean bean) {
        switch (view.getId()) {
        }
    }

    private void initViewsListener(final ViewHolder viewHolder, final int position) {
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }


    private static class ViewHolder {
        @ViewInject(R.id.tv_deliverydetail_expresscode)
        TextView tvExpressCode;
        @ViewInject(R.id.tv_deliverydetail_expresscompany)
        TextView tvExpressCompany;
        @ViewInject(R.id.tv_deliverydetail_deliverytime)
        TextView tvDeliveryTime;
        @ViewInject(R.id.divider)
        private View divider;
    }

}
