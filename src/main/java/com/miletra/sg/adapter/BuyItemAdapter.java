/*
 * Builds one row per BuyItemBean showing size, price and planned quantity, plus an InputNumber
 * whose maximum is the planned quantity. getCustomView inflates a new row on each call, fills it,
 * and only then attaches the number listener. That listener looks up the bean by the position
 * captured for its row.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.widget.InputNumber;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

/**
 * Rows of sizes with an editable quantity. Edits are written back into the item and reported
 * through OnChangeListener.
 */
public class BuyItemAdapter extends BaseListAdapter<BuyItemBean> {
    private OnChangeListener mChangeListener;

    public BuyItemAdapter(Context context) {
        this(context, new ArrayList<BuyItemBean>());
    }

    public BuyItemAdapter(Context context, List<? extends BuyItemBean> list) {
        super(context, list);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mChangeListener = onChangeListener;
    }

    @Override
    protected void onUserClick(View v, BuyItemBean item) {
        switch (v.getId()) {
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not stay with an item when the list changes.
        return position;
    }

    @Override
    protected View getCustomView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call inflates a new row, so each InputNumber carries
        // only the listener set for its current position.
        ViewHolder viewHolder = new ViewHolder();
        convertView = initViews(viewHolder);
        // Filling before the listener is attached means setValue on the new widget cannot reach
        // this row's listener and report a change the user didn't make.
        fillDataToViews(viewHolder, position);
        initViewsListener(viewHolder, position);
        return convertView;
    }

    private void initViewsListener(final ViewHolder viewHolder, final int position) {
        viewHolder.inputNumber.setOnChangeNumberListener(new InputNumber.OnChangeNumberListener() {
            @Override
            public void onChange(int value) {
                Log.v("Test", value+"");
                // The bean is changed in place, so whoever holds the list sees the new quantity
                // even when no listener is set.
                BuyItemBean data = mList.get(position);
                data.setGoodsQuantity(value);
                if (null != mChangeListener) {
                    mChangeListener.onQuantityChange(data);
                }
            }
        });
    }

    private View initViews(ViewHolder viewHolder) {
        // Inflated with no parent, so the row root's layout params from the XML are not applied.
        View convertView = mLayoutInflater.inflate(R.layout.adapter_buy_item, null);
        InjectHandler.inject(viewHolder, convertView);
        convertView.setTag(viewHolder);
        return convertView;
    }

    private void fillDataToViews(ViewHolder viewHolder, final int position) {
        final BuyItemBean data = getItem(position);

        viewHolder.tvGoodsSize.setText(data.getGoodsSize());
        viewHolder.tvBuyPrice.setText(mContext.getString(R.string.price_format, data.getBuyPrice()));
        viewHolder.tvPlanQuantity.setText(String.valueOf(data.getPlanQuantity()));
        viewHolder.inputNumber.setValue(data.getGoodsQuantity());
        // The planned quantity is the upper bound, e.g. a plan of 5 caps the input at 5.
        viewHolder.inputNumber.setMaxValue(data.getPlanQuantity());
        // Only the last row hides its divider; with 3 items, position 2 hides it while positions 0
        // and 1 show it.
        if (position == getCount()-1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    public interface OnChangeListener {
        void onQuantityChange(BuyItemBean itemBean);
    }

    private static class ViewHolder {
        @ViewInject(R.id.tv_goodssize)
        TextView tvGoodsSize;
        @ViewInject(R.id.tv_buyprice)
        TextView tvBuyPrice;
        @ViewInject(R.id.input_number)
        InputNumber inputNumber;
        @ViewInject(R.id.tv_planquantity)
        TextView tvPlanQuantity;
        @ViewInject(R.id.divider)
        View divider;
    }

}
