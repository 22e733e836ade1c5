/*
 * Lists plan size lines, one BuyItemBean per row, showing the size, the formatted buy price and
 * the quantity available for presale, with the divider hidden under the last row. Rows are built
 * once per recycled view through an injected ViewHolder kept in the tag and are refilled on every
 * getCustomView call. Binding only sets text and divider visibility; no view gets a click handler
 * here.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.BuyItemBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class TodayPlanAdapter extends BaseListAdapter<BuyItemBean> {

    /**
     * Set by setOnUserListener; no row view calls it in the binding shown.
     */
    private OnUserListener mOnUserListener;

    public void setOnUserListener(OnUserListener listener) {
        this.mOnUserListener = listener;
    }

    public interface OnUserListener {
        void onClickItem(BuyItemBean bean);
    }


    public TodayPlanAdapter(Context context) {
        this(context, new ArrayList<BuyItemBean>());
    }

    public TodayPlanAdapter(Context context, List<? extends BuyItemBean> data) {
        super(context, data);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is injected only when nothing is recycled; otherwise the tag's holder is
        // reused.
        if (null == convertView) {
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
        // The layout must contain every id in ViewHolder, or injection leaves those fields unset.
        View convertView = mLayoutInflater.inflate(R.layout.adapter_needplan_child_item, null);
        InjectHandler.inject(holder, convertView);
        convertView.setTag(holder);
        return convertView;
    }

    private void initViewsListener(ViewHolder holder, final int position) {

    }

    private void fillDataToViews(ViewHolder holder, int position) {
        BuyItemBean item = getItem(position);
        holder.tvGoodsSize.setText(item.getGoodsSize());
        // The price goes through the price_format string resource rather than being shown raw.
        holder.tvBuyPrice.setText(mContext.getString(R.string.price_format, item.getBuyPrice()));
        // Despite the label's id, this shows the presale-available count; the "" prefix makes it a
        // CharSequence so setText doesn't read the int as a resource id.
        holder.tvPlanQuantity.setText("" + item.getCanPreSaleQuantity());
        // With four rows only position 3 hides its divider; the else branch restores it on
        // recycled views.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onUserClick(View v, BuyItemBean item) {
        switch (v.getId()) {

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are list indexes and change when rows before them are added or removed.
        return position;
    }

    private static class ViewHolder {

        @ViewInject(R.id.tv_goodssize)
        TextView tvGoodsSize;

        @ViewInject(R.id.tv_buyprice)
        TextView tvBuyPrice;//价格

        @ViewInject(R.id.tv_planquantity)
        TextView tvPlanQuantity;//计划数量

        @ViewInject(R.id.divider)
        View divider;
    }
}
