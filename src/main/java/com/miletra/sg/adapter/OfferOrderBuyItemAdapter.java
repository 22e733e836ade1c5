/*
 * Edits offer rows for BuyItemBean items in a BaseListAdapter: each row shows size and buy price,
 * with an offer price field and a quantity stepper. getCustomView reuses the holder tagged on a
 * recycled view, or inflates and tags a new one, then replaces the row's listeners and fills its
 * views. Edits are written back into the bean at the row's position and reported to the
 * OnChangeListener. Because listeners are attached before the fill, setting the price text during
 * a bind fires the new watcher, which stores the same value back and calls onPriceChange.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.widget.InputNumber;
import com.miletra.sg.widget.inputfilter.CashierInputFilter;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;
import net.cc.qbaseframework.coreutils.StringUtils;

public class OfferOrderBuyItemAdapter extends BaseListAdapter<BuyItemBean> {

    public OfferOrderBuyItemAdapter(Context context) {
        this(context, new ArrayList<BuyItemBean>());
    }

    public OfferOrderBuyItemAdapter(Context context, List<? extends BuyItemBean> dataList) {
        super(context, dataList);
    }

    /**
     * Optional; each callback checks for null, so edits are still written to the beans when no
     * listener is set.
     */
    private OnChangeListener mChangeListener;

    public void setOnChangeListener(OnChangeListener listerner) {
        this.mChangeListener = listerner;
    }

    @Override
    protected View getCustomView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View contentView;
        // A null convertView means a new row: it is inflated, injected and tagged. Otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            contentView = initViews(holder);
        } else {
            contentView = convertView;
            holder = (ViewHolder) contentView.getTag();
        }

        initViewsListener(holder, position);
        fillDataToViews(holder, position);

        return contentView;
    }

    private View initViews(ViewHolder holder) {

        // Inflated with no parent, so the row's root layout params are not taken from the list
        // view.
        View contentView = mLayoutInflater.inflate(R.layout.adapter_offerorder_buy_item, null);
        InjectHandler.inject(holder, contentView);

        contentView.setTag(holder);
        return contentView;
    }

    /**
     * Both listeners capture position as final, so each write goes to the bean at that index of
     * mList.
     */
    private void initViewsListener(final ViewHolder holder, final int position) {

        // a recycled row still carries the watcher bound to its previous position; it is replaced
        // before the row is filled, so the fill writes only into this position's item
        if (holder.priceWatcher != null) {
            holder.etOfferPrice.removeTextChangedListener(holder.priceWatcher);
        }

        // Only non-blank text that StringUtils.isDouble accepts is stored, parsed as a float;
        // "12.5" sets 12.5f, while blank or unparseable text leaves the bean's previous offer
        // price.
        holder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    String priceText = s.toString();
                    if (StringUtils.isDouble(priceText)) {
                        float priceFloat = Float.parseFloat(priceText);
                        mList.get(position).setOfferPrice(priceFloat);

                        if (mChangeListener != null) {
                            mChangeListener.onPriceChange(getItem(position));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.etOfferPrice.addTextChangedListener(holder.priceWatcher);

        // Reset on every bind with this row's position, so stepper changes write the quantity into
        // the current item and then call onQuantityChange.
        holder.inputNumber.setOnChangeNumberListener(new InputNumber.OnChangeNumberListener() {
            @Override
            public void onChange(int value) {
                BuyItemBean itemBean = mList.get(position);
                itemBean.setGoodsQuantity(value);

                if (mChangeListener != null) {
                    mChangeListener.onQuantityChange(itemBean);
                }
            }
        });
    }

    private void fillDataToViews(ViewHolder holder, int position) {
        BuyItemBean bean = getItem(position);

        holder.tvGoodsSize.setText(bean.getGoodsSize());
        holder.tvBuyPrice.setText(mContext.getString(R.string.price_format, bean.getBuyPrice()));

        // The filter is rebuilt on every bind from this row's buy price, which must parse as a
        // double or this throws. It is set before the text, which a recycled row's filter would
        // otherwise check against the previous row's buy price.
        holder.etOfferPrice.setFilters(new InputFilter[]{new CashierInputFilter(Double.parseDouble(bean.getBuyPrice()))});

        // String.valueOf on the float offer price, so 0 shows as "0.0"; this runs after the new
        // watcher is attached and so passes through it.
        holder.etOfferPrice.setText(String.valueOf(bean.getOfferPrice()));

        holder.inputNumber.setValue(bean.getGoodsQuantity());

        // The divider is hidden only under the last row and shown on all others, so a recycled row
        // gets it back.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The switch has only a default case, so every click reaching here is ignored.
     */
    @Override
    protected void onUserClick(View view, BuyItemBean item) {
        int viewId = view.getId();
        switch (viewId) {

            default:
                break;
        }
    }

    private static class ViewHolder {
        @ViewInject(R.id.tv_goodssize)
        TextView tvGoodsSize;

        @ViewInject(R.id.tv_buyprice)
        TextView tvBuyPrice;

        @ViewInject(R.id.et_offerprice)
        EditText etOfferPrice;

        @ViewInject(R.id.input_number)
        InputNumber inputNumber;

        @ViewInject(R.id.divider)
        View divider;

        /**
         * Kept on the holder so the next bind can remove the exact watcher it added before adding
         * a new one.
         */
        TextWatcher priceWatcher;
    }

    public interface OnChangeListener {
        void onPriceChange(BuyItemBean buyItemBean);

        void onQuantityChange(BuyItemBean buyItemBean);
    }

    /**
     * Uses the position as the id, so an item's id follows its index.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
