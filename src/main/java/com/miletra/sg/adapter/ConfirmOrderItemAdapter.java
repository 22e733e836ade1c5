/*
 * Builds the order confirmation list, one row per CartItemInfo with image, name, code, deposit
 * percent, a nested list of its sizes and the row's totals. fillDataToViews keeps only the
 * BuyItemBeans with a non-zero quantity. It hands them to a new ConfirmOrderBuyItemAdapter for the
 * nested ListView and sums quantity and deposit over that same filtered list. Rows are recycled
 * through the ViewHolder stored as the view's tag.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miletra.sg.BuildConfig;
import com.miletra.sg.R;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.model.CartItemInfo;
import com.miletra.sg.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class ConfirmOrderItemAdapter extends BaseListAdapter<CartItemInfo> {
    public ConfirmOrderItemAdapter(Context context) {
        this(context, new ArrayList<CartItemInfo>());
    }

    public ConfirmOrderItemAdapter(Context context, List<? extends CartItemInfo> list) {
        super(context, list);
    }

    @Override
    protected void onUserClick(View v, CartItemInfo item) {
        switch (v.getId()) {
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = initViews(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        fillDataToViews(viewHolder, position);
        initViewsListener(viewHolder, position);
        return convertView;
    }

    private void initViewsListener(final ViewHolder viewHolder, final int position) {

    }

    private View initViews(ViewHolder viewHolder) {
        View convertView = mLayoutInflater.inflate(R.layout.adapter_confirmorder_item, null);
        InjectHandler.inject(viewHolder, convertView);
        convertView.setTag(viewHolder);
        return convertView;
    }

    private void fillDataToViews(ViewHolder viewHolder, final int position) {
        final CartItemInfo data = getItem(position);

        RequestOptions options = new RequestOptions();
        options.error(R.drawable.img_goodspic_placeholder);
        // BuildConfig.IMAGE_RESIZE_400X400 is appended to the URL, and a failed load shows the
        // placeholder drawable set as the error image.
        Glide.with(mContext).applyDefaultRequestOptions(options).load(data.getImageUrl() + BuildConfig.IMAGE_RESIZE_400X400).into(viewHolder.ivProductImg);

        viewHolder.tvProductName.setText(data.getProductName());
        viewHolder.tvProductCode.setText(data.getProductCode());
        // A zero deposit percent hides the line. The value is a fraction and is shown as a percent
        // rounded to two decimals, e.g. 0.07 as "7.0".
        if (0 != data.getDepositPercent()) {
            viewHolder.tvDepositercent.setText(mContext.getString(R.string.depositercent_format, Math.round(data.getDepositPercent() * 10000) / 100.0 + ""));
            viewHolder.tvDepositercent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDepositercent.setVisibility(View.GONE);
        }
        // Sizes with zero quantity are left out of both the nested list and the totals.
        List<BuyItemBean> itemlist = new ArrayList<>();
        for (BuyItemBean item : data.getData()) {
            if (0 != item.getGoodsQuantity()) {
                itemlist.add(item);
            }
        }
        // A new nested adapter is made on every bind, so a recycled row never shows the previous
        // item's sizes.
        viewHolder.listView.setAdapter(new ConfirmOrderBuyItemAdapter(mContext, itemlist));

        // Each size adds price × deposit percent × quantity; e.g. percent 0.1 with "100" × 2 and
        // "50" × 1 gives quantity 3 and deposit 20 + 5 = 25.
        int totalquantity = 0;
        double totaldeposit = 0;
        for (BuyItemBean item : itemlist) {
            totalquantity += item.getGoodsQuantity();
            // Prices arrive as strings; one that is not a number makes parseDouble throw
            // NumberFormatException before the totals are shown.
            totaldeposit += Double.parseDouble(item.getBuyPrice()) * data.getDepositPercent() * item.getGoodsQuantity();
        }
        // When no size has a non-zero quantity, both totals stay 0.
        viewHolder.tvTotalQuantity.setText("" + totalquantity);
        // The total is rounded to cents before it goes into the format, e.g. "10.0".
        viewHolder.tvTotalDeposit.setText(mContext.getString(R.string.price_format, "" + FormatUtil.formatTotalDeposit(totaldeposit)));
    }

    private static class ViewHolder {
        @ViewInject(R.id.iv_product_img)
        private ImageView ivProductImg;

        @ViewInject(R.id.tv_productcode)
        TextView tvProductCode;
        @ViewInject(R.id.tv_productname)
        TextView tvProductName;
        @ViewInject(R.id.tv_depositercent)
        TextView tvDepositercent;
        @ViewInject(R.id.tv_totalquantity)
        private TextView tvTotalQuantity;
        @ViewInject(R.id.tv_totaldeposit)
        private TextView tvTotalDeposit;
        @ViewInject(R.id.listView)
        ListView listView;

    }

}
