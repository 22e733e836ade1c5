/*
 * Supplies rows for the products of one order, each row showing a MergeProductBean's image, name,
 * code, quantity and a buy price that is either one value or a min~max range. Rows are recycled
 * through the ViewHolder kept in the view tag, and every call to getCustomView rewrites all fields
 * from the item at that position. Images load through Glide with a placeholder for pending or
 * failed loads, and a resize suffix from BuildConfig is appended to the stored URL.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miletra.sg.BuildConfig;
import com.miletra.sg.R;
import com.miletra.sg.api.response.MyOrderListBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class MyOrderGoodsItemAdapter extends BaseListAdapter<MyOrderListBean.MergeProductBean> {

    public MyOrderGoodsItemAdapter(Context context) {
        this(context, new ArrayList<MyOrderListBean.MergeProductBean>());
    }

    public MyOrderGoodsItemAdapter(Context context, List<? extends MyOrderListBean.MergeProductBean> objects) {
        super(context, objects);
    }

    public interface OnUserListener {
        void onClickItem(MyOrderListBean.MergeProductBean item);
    }

    private OnUserListener mOnUserListener;

    public void setOnUserListener(OnUserListener onUserListener) {
        mOnUserListener = onUserListener;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // With no recycled view a new layout and holder are made; a recycled view already carries
        // its holder in its tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = initViews(viewHolder);
        } else {
            viewHolder = (MyOrderGoodsItemAdapter.ViewHolder) convertView.getTag();
        }
        fillDataToViews(viewHolder, position);
        initViewsListener(viewHolder, position);
        return convertView;
    }

    private View initViews(ViewHolder viewHolder) {
        View view = mLayoutInflater.inflate(R.layout.adapter_myorder_goods_item, null);
        InjectHandler.inject(viewHolder, view);
        view.setTag(viewHolder);

        return view;
    }

    private void fillDataToViews(ViewHolder viewHolder, int position) {
        MyOrderListBean.MergeProductBean bean = getItem(position);
        // Only a non-empty URL is requested; an empty or null one shows the placeholder directly
        // instead of starting a load.
        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.img_goodspic_placeholder);
            requestOptions.error(R.drawable.img_goodspic_placeholder);
            Glide.with(mContext).setDefaultRequestOptions(requestOptions)
                    .load(bean.getImageUrl() + BuildConfig.IMAGE_RESIZE_400X400)
                    .into(viewHolder.ivProductImg);
        } else {
            // A load still pending from the row's previous item is cleared first.
            Glide.with(mContext).clear(viewHolder.ivProductImg);
            viewHolder.ivProductImg.setImageResource(R.drawable.img_goodspic_placeholder);
        }
        viewHolder.tvProductName.setText(bean.getProductName());
        viewHolder.tvProductCode.setText(bean.getProductCode());
        // The quantity goes through the quantity_format string resource rather than being set as a
        // raw number.
        viewHolder.tvGoodsQuantity.setText(mContext.getString(R.string.quantity_format, bean.getGoodsQuantity()));
        // The two prices are compared as numbers, so both must parse as doubles or parseDouble
        // throws NumberFormatException. Equal values show the min string alone, so min "12.0" and
        // max "12" give "12.0"; different values give a range, so min "10" and max "12" give
        // "10~12".
        String buyPrice = (Double.parseDouble(bean.getMinBuyPrice()) == Double.parseDouble(bean.getMaxBuyPrice()))
                ? bean.getMinBuyPrice()
                : bean.getMinBuyPrice() + "~" + bean.getMaxBuyPrice();
        viewHolder.tvBuyPrice.setText(buyPrice);
    }

    @Override
    protected void onUserClick(View view, MyOrderListBean.MergeProductBean bean) {
        switch (view.getId()) {
        }
    }

    private void initViewsListener(final ViewHolder viewHolder, final int position) {
    }

    @Override
    public long getItemId(int pos) {
        // The row id is the position itself, so ids are not tied to the item.
        return pos;
    }


    private static class ViewHolder {
        @ViewInject(R.id.iv_product_img)
        ImageView ivProductImg;
        @ViewInject(R.id.tv_productname)
        TextView tvProductName;
        @ViewInject(R.id.tv_productcode)
        TextView tvProductCode;
        @ViewInject(R.id.tv_goodsquantity)
        TextView tvGoodsQuantity;
        @ViewInject(R.id.tv_buyprice)
        TextView tvBuyPrice;
    }

}
