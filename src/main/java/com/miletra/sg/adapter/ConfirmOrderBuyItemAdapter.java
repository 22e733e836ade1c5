/*
 * Read-only form of the buy rows: each row shows a BuyItemBean's size, price and chosen quantity
 * as text. ConfirmOrderItemAdapter builds one of these for every cart row and passes it only the
 * items with a non-zero quantity. Rows are recycled: a new view gets a ViewHolder injected and
 * stored as its tag, and a reused view gets its holder back from that tag.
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

public class ConfirmOrderBuyItemAdapter extends BaseListAdapter<BuyItemBean> {
    public ConfirmOrderBuyItemAdapter(Context context) {
        this(context, new ArrayList<BuyItemBean>());
    }

    public ConfirmOrderBuyItemAdapter(Context context, List<? extends BuyItemBean> list) {
        super(context, list);
    }

    @Override
    protected void onUserClick(View v, BuyItemBean item) {
        switch (v.getId()) {
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = initViews(viewHolder);
        } else {
            // This cast relies on initViews having stored the holder as the tag of every view this
            // adapter creates.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, so nothing from the row's previous item stays
        // visible.
        fillDataToViews(viewHolder, position);
        initViewsListener(viewHolder, position);
        return convertView;
    }

    private void initViewsListener(final ViewHolder viewHolder, final int position) {

    }

    private View initViews(ViewHolder viewHolder) {
        View convertView = mLayoutInflater.inflate(R.layout.adapter_confirmorder_buy_item, null);
        InjectHandler.inject(viewHolder, convertView);
        convertView.setTag(viewHolder);
        return convertView;
    }

    private void fillDataToViews(ViewHolder viewHolder, final int position) {
        final BuyItemBean data = getItem(position);

        viewHolder.tvGoodsSize.setText(data.getGoodsSize());
        // The price goes into R.string.price_format exactly as getBuyPrice returns it, with no
        // rounding here.
        viewHolder.tvBuyPrice.setText(mContext.getString(R.string.price_format, data.getBuyPrice()));
        viewHolder.tvGoodsQuantity.setText(String.valueOf(data.getGoodsQuantity()));
    }

    private static class ViewHolder {
        @ViewInject(R.id.tv_goodssize)
        TextView tvGoodsSize;
        @ViewInject(R.id.tv_buyprice)
        TextView tvBuyPrice;
        @ViewInject(R.id.tv_goodsquantity)
        TextView tvGoodsQuantity;
    }

}
