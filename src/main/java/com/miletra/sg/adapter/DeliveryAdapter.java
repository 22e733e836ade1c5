/*
 * Edit list in which each row is an EditText bound to a DeliveryItemInfo, whose value follows what
 * the user types. A TextWatcher is attached only once, when a row view is first created. It finds
 * its item through the position kept in the EditText's tag, which getCustomView updates on every
 * reuse. Rows are recycled through the ViewHolder kept as the row view's tag.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miletra.sg.R;
import com.miletra.sg.model.DeliveryItemInfo;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class DeliveryAdapter extends BaseListAdapter<DeliveryItemInfo> {
    private OnUserListener mOnUserListener;

    public DeliveryAdapter(Context context) {
        this(context, new ArrayList<DeliveryItemInfo>());
    }

    public DeliveryAdapter(Context context, List<? extends DeliveryItemInfo> list) {
        super(context, list);
    }

    public void setOnUserListener(OnUserListener listener) {
        mOnUserListener = listener;
    }

    @Override
    protected void onUserClick(View v, DeliveryItemInfo item) {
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

            // the tag holds the current position so the watcher writes to the right item after reuse
            viewHolder.etExpressCode.setTag(position);
            // The watcher captures this holder, not the position, so it still works after the row
            // is recycled.
            final  ViewHolder holder = viewHolder;
            viewHolder.etExpressCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the row's current position at the moment of the edit.
                    int pos = (int) holder.etExpressCode.getTag();
                    DeliveryItemInfo data = mList.get(pos);
                    data.setValue(s.toString());
                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // This must run before fillDataToViews, because setText there fires the watcher; with
            // the tag already updated, it writes the item's own value back to that item instead of
            // to the item this view showed before.
            viewHolder.etExpressCode.setTag(position);
        }
        fillDataToViews(viewHolder, position);
        initViewsListener(viewHolder, position);

        return convertView;
     }

    private void initViewsListener(final ViewHolder viewHolder, final int position) {
    }

    private View initViews(ViewHolder viewHolder) {
        View convertView = mLayoutInflater.inflate(R.layout.adapter_delivery_item, null);
        InjectHandler.inject(viewHolder, convertView);
        convertView.setTag(viewHolder);

        return convertView;
    }

    private void fillDataToViews(ViewHolder viewHolder, int position) {
        DeliveryItemInfo data = getItem(position);
        // A null value shows as empty text, and the watcher then stores "" in the item.
        viewHolder.etExpressCode.setText(data.getValue());
    }

    public interface OnUserListener {
        void onClickItem(DeliveryItemInfo item);
    }

    private static class ViewHolder {
        @ViewInject(R.id.et_express_code)
        EditText etExpressCode;
    }

}
