/*
 * Renders each return address as a list row with contact, phone and address, and turns taps on the
 * row's default toggle, edit and delete controls into calls on one registered OnUserListener.
 * getCustomView inflates and injects a ViewHolder only when no recycled view is supplied, then
 * always refills the data and rebinds the click listeners, so a recycled row never keeps the
 * previous item's text or position. The bean's isDefault string decides both the toggle state and
 * whether delete is offered. The adapter never changes the data itself; editing, deleting and
 * picking a new default are left to the listener.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.UserDetialBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class ReturnAddressManagerAdapter extends BaseListAdapter<UserDetialBean.AddressBean> {

    /**
     * May stay null; each branch of onUserClick checks it, so clicks are then dropped.
     */
    private OnUserListener mOnUserListener;

    public void setOnUserListener(OnUserListener listener) {
        this.mOnUserListener = listener;
    }

    /**
     * Every callback receives the bean of the tapped row, not its position.
     */
    public interface OnUserListener {
        void onEditItem(UserDetialBean.AddressBean bean);

        void onDeleteItem(UserDetialBean.AddressBean bean);

        void onSetDefault(UserDetialBean.AddressBean bean);
    }


    public ReturnAddressManagerAdapter(Context context) {
        this(context, new ArrayList<UserDetialBean.AddressBean>());
    }

    public ReturnAddressManagerAdapter(Context context, List<? extends UserDetialBean.AddressBean> data) {
        super(context, data);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has nothing to recycle, so a row is inflated and a
        // holder injected; otherwise the holder stored in the tag is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = initViews(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillDataToViews(holder, position);
        // Listeners are recreated after each fill so they carry this call's position rather than
        // the one the recycled view was first built for.
        initViewsListener(holder, position);
        return convertView;
    }

    private View initViews(ViewHolder holder) {
        View convertView = mLayoutInflater.inflate(R.layout.adapter_address_manager_item, null);
        InjectHandler.inject(holder, convertView);
        // Storing the holder in the tag lets later recycled passes read it back without injecting
        // again.
        convertView.setTag(holder);
        return convertView;
    }

    private void initViewsListener(ViewHolder holder, final int position) {
        // All three controls get a listener for the same position; onUserClick tells them apart by
        // view id.
        holder.rbSetDetault.setOnClickListener(new UserOnClickListener(position));
        holder.tvEdit.setOnClickListener(new UserOnClickListener(position));
        holder.tvDelete.setOnClickListener(new UserOnClickListener(position));
    }

    private void fillDataToViews(ViewHolder holder, int position) {
        UserDetialBean.AddressBean item = getItem(position);
        holder.tvReturnContact.setText(item.getReturnContacts());
        holder.tvReturnContactMobile.setText(item.getReturnContactMobile());
        // Only the exact string "1" marks the default address; null or any other value takes the
        // else branch.
        if ("1".equals(item.getIsDefault())) {
            holder.rbSetDetault.setChecked(true);
            holder.tvDefalutDesc.setText("默认地址");
            // The default address offers no delete control. The else branch restores it because a
            // recycled view may come from a default row.
            holder.tvDelete.setVisibility(View.GONE);
        } else {
            // Unchecking explicitly matters for recycled views, which may still show the previous
            // row's checked toggle.
            holder.rbSetDetault.setChecked(false);
            holder.tvDefalutDesc.setText("设为默认");
            holder.tvDelete.setVisibility(View.VISIBLE);
        }
        holder.tvReturnAddress.setText(item.getReturnAddress());
    }

    @Override
    protected void onUserClick(View v, UserDetialBean.AddressBean item) {
        // The clicked view's id picks the callback; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.tv_edit:
                if (null != mOnUserListener) {
                    mOnUserListener.onEditItem(item);
                }
                break;
            // Tapping checks the toggle on screen only; the next fill resets it from isDefault, so
            // the listener must update the bean and refresh for the change to last.
            case R.id.rb_setdefalut:
                if (null != mOnUserListener) {
                    mOnUserListener.onSetDefault(item);
                }
                break;
            case R.id.tv_delete:
                if (null != mOnUserListener) {
                    mOnUserListener.onDeleteItem(item);

                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are list indexes, so an address's id changes when rows before it are added or
        // removed.
        return position;
    }

    private static class ViewHolder {

        @ViewInject(R.id.rb_setdefalut)
        RadioButton rbSetDetault;

        @ViewInject(R.id.tv_default_desc)
        TextView tvDefalutDesc;

        @ViewInject(R.id.tv_returncontact)
        TextView tvReturnContact;

        @ViewInject(R.id.tv_returncontactmobile)
        TextView tvReturnContactMobile;

        @ViewInject(R.id.tv_return_address)
        TextView tvReturnAddress;

        @ViewInject(R.id.tv_edit)
        TextView tvEdit;

        @ViewInject(R.id.tv_delete)
        TextView tvDelete;
    }
}
