/*
 * Binds shopping-cart entries. Each row shows a product's image, name, code and deposit
 * percentage, a selection checkbox, and a nested list of size lines; each size line has a price, a
 * planned quantity and an InputNumber for the quantity to buy. Selection and quantity edits are
 * written straight into the CartItemInfo and BuyItemBean objects the adapter holds. They are then
 * reported through OnChangeListener: the whole list after a checkbox change, or only the edited
 * line after a quantity change. Inside getCustomView the fill runs before the listener setup, and
 * the size lines are rebuilt from scratch on every bind rather than recycled.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miletra.sg.BuildConfig;
import com.miletra.sg.R;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.model.CartItemInfo;
import com.miletra.sg.widget.CustomListView;
import com.miletra.sg.widget.InputNumber;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class ShopCartAdapter extends BaseListAdapter<CartItemInfo> {

    /**
     * Set by setOnUserListener; no code shown here calls it.
     */
    private OnUserListener mOnUserListener;

    /**
     * May stay null; both change paths check it, and the bean is updated before the check either
     * way.
     */
    private OnChangeListener mOnChangeListener;

    public void setOnUserListener(OnUserListener listener) {
        this.mOnUserListener = listener;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.mOnChangeListener = listener;
    }

    public interface OnUserListener {
        void onClickItem(CartItemInfo bean);
    }

    /**
     * onCheckChange gets the full list so the receiver can recompute from every item's selected
     * flag; onGoodsQuantityChange gets only the edited line.
     */
    public interface OnChangeListener {
        void onCheckChange(List<CartItemInfo> data);

        void onGoodsQuantityChange(BuyItemBean info);
    }

    public ShopCartAdapter(Context context) {
        this(context, new ArrayList<CartItemInfo>());
    }

    public ShopCartAdapter(Context context, List<? extends CartItemInfo> data) {
        super(context, data);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = initViews(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillDataToViews(holder, position);
        // This must follow the fill: the fill clears the old checkbox listener before setChecked,
        // and only then is the current position's listener attached.
        initViewsListener(holder, position);
        return convertView;
    }

    private View initViews(ViewHolder holder) {
        View convertView = mLayoutInflater.inflate(R.layout.adapter_shopcart_item, null);
        InjectHandler.inject(holder, convertView);
        convertView.setTag(holder);
        return convertView;
    }

    private void initViewsListener(ViewHolder holder, final int position) {
        // The listener keeps the position it was bound with; rebinding on every getCustomView
        // keeps it in step with the row the recycled view now shows.
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection is stored on the item itself, so later fills and the list passed
                // to onCheckChange both see it.
                getItem(position).setSelected(isChecked);
                if (mOnChangeListener != null) {
                    mOnChangeListener.onCheckChange(getData());
                }
            }
        });
    }

    private void fillDataToViews(ViewHolder holder, int position) {
        // Detaching first stops setChecked on a recycled row from firing the previous row's
        // listener and flipping another item's selection.
        holder.cbCheck.setOnCheckedChangeListener(null);
        CartItemInfo item = getItem(position);
        holder.cbCheck.setChecked(item.isSelected());
        // With a URL, Glide loads it with BuildConfig.IMAGE_RESIZE_400X400 appended and shows the
        // placeholder on failure; an empty or null URL goes straight to the placeholder.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.img_goodspic_placeholder);
            Glide.with(mContext).setDefaultRequestOptions(options).load(item.getImageUrl() + BuildConfig.IMAGE_RESIZE_400X400).into(holder.ivProductImg);
        } else {
            // A load still pending from the row's previous item is cleared first.
            Glide.with(mContext).clear(holder.ivProductImg);
            holder.ivProductImg.setImageResource(R.drawable.img_goodspic_placeholder);
        }

        holder.tvProductName.setText(item.getProductName());
        holder.tvProductCode.setText(item.getProductCode());

        // Zero hides the label. Any other value is shown as a percent rounded to two decimals.
        if (item.getDepositPercent() != 0) {
            // The fraction is scaled to hundredths of a percent, rounded, and then divided back:
            // 0.3 gives 3000, shown as "30.0", and 0.125 gives 1250, shown as "12.5".
            holder.tvDepositercent.setText(mContext.getString(R.string.depositercent_format, Math.round(item.getDepositPercent() * 10000) / 100.0 + ""));
            holder.tvDepositercent.setVisibility(View.VISIBLE);
        } else {
            holder.tvDepositercent.setVisibility(View.GONE);
        }

        // A recycled row still holds the previous item's size lines, so they are removed before
        // this item's lines are added.
        holder.llBuyList.removeAllViews();
        for (int i = 0; i < item.getData().size(); i++) {
            BuyItemBean bean = item.getData().get(i);
            // A new sub-view is inflated for every BuyItemBean on every bind; no size line is
            // reused.
            View buyItemView = mLayoutInflater.inflate(R.layout.adapter_buy_item, null);
            TextView tvGoodsSize = (TextView) buyItemView.findViewById(R.id.tv_goodssize);
            TextView tvBuyPrice = (TextView) buyItemView.findViewById(R.id.tv_buyprice);
            TextView tvPlanQuantity = (TextView) buyItemView.findViewById(R.id.tv_planquantity);
            InputNumber inputNumber = (InputNumber) buyItemView.findViewById(R.id.input_number);
            View divider = buyItemView.findViewById(R.id.divider);

            tvGoodsSize.setText(bean.getGoodsSize());
            tvBuyPrice.setText(mContext.getString(R.string.price_format, bean.getBuyPrice()));
            // Concatenating with "" passes a CharSequence; setText with a bare int would treat the
            // number as a string resource id.
            tvPlanQuantity.setText(bean.getPlanQuantity() + "");
            // The number is set before the change listener is attached below, so this initial
            // value never reaches onGoodsQuantityChange.
            inputNumber.setValue(bean.getGoodsQuantity());
            // The planned quantity bounds what the InputNumber accepts.
            inputNumber.setMaxValue(bean.getPlanQuantity());
            // Only the last size line drops its divider; with two lines, index 1 hides it and
            // index 0 keeps it.
            if (i == item.getData().size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int finalI = i;
            inputNumber.setOnChangeNumberListener(new InputNumber.OnChangeNumberListener() {
                @Override
                public void onChange(int value) {
                    Log.v("Test", value + "");
                    // The bean is fetched again by index from the item bound here, so the edit
                    // lands on the same BuyItemBean this line displays.
                    BuyItemBean buyItemBean = item.getData().get(finalI);
                    buyItemBean.setGoodsQuantity(value);
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onGoodsQuantityChange(buyItemBean);
                    }
                }
            });
            // Lines are appended in list order, so the on-screen order matches getData().
            holder.llBuyList.addView(buyItemView);
        }
    }

    @Override
    protected void onUserClick(View v, CartItemInfo item) {
        switch (v.getId()) {

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are list indexes, not product identities, so they shift when cart rows move.
        return position;
    }

    private static class ViewHolder {

        @ViewInject(R.id.cb_check)
        CheckBox cbCheck;

        @ViewInject(R.id.iv_product_img)
        private ImageView ivProductImg;//商品图片

        @ViewInject(R.id.tv_productname)
        TextView tvProductName;

        @ViewInject(R.id.tv_productcode)
        TextView tvProductCode;

        @ViewInject(R.id.tv_depositercent)
        TextView tvDepositercent;//定金百分比

        @ViewInject(R.id.ll_buylist)
        private LinearLayout llBuyList;

        @ViewInject(R.id.listView)
        CustomListView listView;
    }
}
