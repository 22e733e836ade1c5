/*
 * Shows return addresses as selectable rows: contact, phone and address, with the default address
 * prefixed by a colored marker. A tap anywhere on the row is reported to one OnUserListener. Views
 * are built once per recycled row through an injected ViewHolder kept in the tag. Every
 * getCustomView call refills the text and divider and rebinds the click listener for the current
 * position. The adapter only reports the chosen bean; what choosing means is up to the listener.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.UserDetialBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class ReturnAddressSelectAdapter extends BaseListAdapter<UserDetialBean.AddressBean> {

    /**
     * May stay null; onUserClick checks it before calling, so taps are then ignored.
     */
    private OnUserListener mOnUserListener;

    public void setOnUserListener(OnUserListener listener) {
        this.mOnUserListener = listener;
    }

    public interface OnUserListener {
        void onClickItem(UserDetialBean.AddressBean bean);
    }


    public ReturnAddressSelectAdapter(Context context) {
        this(context, new ArrayList<UserDetialBean.AddressBean>());
    }

    public ReturnAddressSelectAdapter(Context context, List<? extends UserDetialBean.AddressBean> data) {
        super(context, data);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and injection run only without a recycled view; the tag's holder is reused
        // otherwise.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = initViews(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillDataToViews(holder, position);
        // Rebinding after the fill gives the listener this call's position, not the one a recycled
        // view was built with.
        initViewsListener(holder, position);
        return convertView;
    }

    private View initViews(ViewHolder holder) {
        View convertView = mLayoutInflater.inflate(R.layout.adapter_address_item, null);
        InjectHandler.inject(holder, convertView);
        convertView.setTag(holder);
        return convertView;
    }

    private void initViewsListener(ViewHolder holder, final int position) {
        // The root layout takes the click, so the whole row, not a single control, selects the
        // address.
        holder.rootLayout.setOnClickListener(new UserOnClickListener(position));
    }

    private void fillDataToViews(ViewHolder holder, int position) {
        UserDetialBean.AddressBean item = getItem(position);
        holder.tvReturnContact.setText(item.getReturnContacts());
        holder.tvReturnContactMobile.setText(item.getReturnContactMobile());
        // Only the exact string "1" counts as default; null or anything else shows the plain
        // address.
        if ("1".equals(item.getIsDefault())) {
            // The marker is prepended to the address text, so the span's range is measured from
            // index 0 over the marker's length.
            SpannableString addressText = new SpannableString("[默认地址]" + item.getReturnAddress());
            // Highlight the default-address prefix in the accent color
            addressText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), 0, "[默认地址]".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Passing the SpannableString itself keeps the color span that a plain string would
            // lose.
            holder.tvReturnAddress.setText(addressText);
        } else {
            // Setting plain text here also replaces a colored marker left in a recycled view by a
            // default row.
            holder.tvReturnAddress.setText(item.getReturnAddress());
        }

        // With three addresses only position 2 hides its divider; the else branch restores it on
        // recycled views.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onUserClick(View v, UserDetialBean.AddressBean item) {
        // Only root_layout is wired, so this is the single case that reaches the listener.
        switch (v.getId()) {
            case R.id.root_layout:
                if (null != mOnUserListener) {
                    mOnUserListener.onClickItem(item);
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are list indexes and shift when rows are inserted or removed.
        return position;
    }

    private static class ViewHolder {

        @ViewInject(R.id.root_layout)
        LinearLayout rootLayout;

        @ViewInject(R.id.tv_returncontact)
        TextView tvReturnContact;

        @ViewInject(R.id.tv_returncontactmobile)
        TextView tvReturnContactMobile;

        @ViewInject(R.id.tv_return_address)
        TextView tvReturnAddress;

        @ViewInject(R.id.divider)
        View divider;
    }
}
