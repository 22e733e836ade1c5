/*
 * Shows one row per FutPlanBean: its start date and, below it, a nested ListView whose rows come
 * from a PlanItemAdapter built on the bean's plan list. Row views are inflated once and then
 * reused through the ViewHolder kept as their tag.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.FutPlanBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class FutplanAdapter extends BaseListAdapter<FutPlanBean> {
    private OnUserListener mOnUserListener;

    public FutplanAdapter(Context context) {
        this(context, new ArrayList<FutPlanBean>());
    }

    public FutplanAdapter(Context context, List<? extends FutPlanBean> list) {
        super(context, list);
    }

    public void setOnUserListener(OnUserListener listener) {
        mOnUserListener = listener;
    }

    @Override
    protected void onUserClick(View v, FutPlanBean item) {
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
            // A reused view gets its holder back from the tag that initViews set.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        fillDataToViews(viewHolder, position);
        initViewsListener(viewHolder, position);

        return convertView;
     }

    private void initViewsListener(ViewHolder viewHolder, int position) {
    }

    private View initViews(ViewHolder viewHolder) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View convertView = mLayoutInflater.inflate(R.layout.adapter_needplan_parent_item, null);
        InjectHandler.inject(viewHolder, convertView);
        convertView.setTag(viewHolder);

        return convertView;
    }

    private void fillDataToViews(ViewHolder viewHolder, int position) {
        FutPlanBean data = getItem(position);

        // The start date is shown as the bean returns it, with no formatting here.
        viewHolder.tvStartDate.setText(data.getStartDate());

        // A new PlanItemAdapter is made on every bind, so a recycled row shows only the plans of
        // the bean now at this position.
        PlanItemAdapter adapter = new PlanItemAdapter(mContext, data.getPlanList());
        viewHolder.listView.setAdapter(adapter);
    }

    public interface OnUserListener {
        void onClickItem(FutPlanBean item);
    }

    private static class ViewHolder {
        @ViewInject(R.id.tv_startdate)
        TextView tvStartDate;
        @ViewInject(R.id.listView)
        ListView listView;
    }

}
