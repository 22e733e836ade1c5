/*
 * Shows NeedGoodsInfoBean items as rows of product name and code, and reports a tap on a row to
 * the listener given to setOnUserListener. Each bind puts a UserOnClickListener built with the
 * row's position on the row's root layout. onUserClick receives the clicked view and its item, and
 * forwards the item only for the root layout and only when a listener is set.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.NeedGoodsInfoBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class NeedGoodsSuggestionsAdapter extends BaseListAdapter<NeedGoodsInfoBean> {
    private OnUserListener mOnUserListener;
    public NeedGoodsSuggestionsAdapter(Context context) {
        // Delegates with a new empty ArrayList rather than a null list.
        this(context, new ArrayList<NeedGoodsInfoBean>());
    }

    public NeedGoodsSuggestionsAdapter(Context context, List<? extends NeedGoodsInfoBean> list) {
        super(context, list);
    }

    public void setOnUserListener(OnUserListener onUserListener) {
        this.mOnUserListener = onUserListener;
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row. Otherwise the holder comes back from the tag set in
        // initViews.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initViews(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        fillDataToViews(holder, position);
        // The listener is attached on every bind, not only when a row is inflated. A recycled row
        // moves to a new position, and a listener built with its old position would report the
        // wrong item.
        initViewsListener(holder, position);
        return convertView;
    }

    private View initViews(ViewHolder holder) {
        // Inflating with a null parent means the row root's layout_ attributes are not applied
        // from a parent.
        View view = mLayoutInflater.inflate(R.layout.adapter_needinfo_suggestions, null);
        InjectHandler.inject(holder, view);
        view.setTag(holder);
        return view;
    }

    private void initViewsListener(ViewHolder holder, int position) {
        holder.rootLayout.setOnClickListener(new UserOnClickListener(position));
    }

    private void fillDataToViews(final ViewHolder holder, int position) {
        NeedGoodsInfoBean item = getItem(position);
        holder.tvProductName.setText(item.getProductName());
        holder.tvProductCode.setText(item.getProductCode());
    }

    @Override
    protected void onUserClick(View v, NeedGoodsInfoBean item) {
        int viewId = v.getId();
        // Clicks are dispatched by view id. Any id other than root_layout is ignored.
        switch (viewId) {
            case R.id.root_layout:
                // With no listener set, a row click is simply dropped.
                if(mOnUserListener != null) {
                    mOnUserListener.onClickItem(item);
                }
                break;
            default:
                break;
        }
    }


    private static class ViewHolder {
        // 基本信息
        @ViewInject(R.id.root_layout)
        LinearLayout rootLayout;
        @ViewInject(R.id.tv_productname)
        TextView tvProductName;
        @ViewInject(R.id.tv_productcode)
        TextView tvProductCode;
    }

    public interface OnUserListener {
        void onClickItem(NeedGoodsInfoBean item);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids shift when items are inserted or removed.
        return position;
    }
}
