/*
 * Shows read-only rows of plan items, each with a goods size, a formatted buy price and a planned
 * quantity. getCustomView reuses the holder tagged on a recycled view, or inflates, injects and
 * tags a new row, then fills it from the item at that position.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.FutPlanBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseListAdapter;

public class PlanItemAdapter extends BaseListAdapter<FutPlanBean.PlanListBean> {

    public PlanItemAdapter(Context context) {
        this(context, new ArrayList<FutPlanBean.PlanListBean>());
    }

    public PlanItemAdapter(Context context, List<? extends FutPlanBean.PlanListBean> dataList) {
        super(context, dataList);
    }

    private OnUserListener mOnUserListener;

    public void setOnUserListener(OnUserListener listener) {
        this.mOnUserListener = listener;
    }

    @Override
    protected View getCustomView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View contentView;
        // A null convertView means a fresh row is built and its holder tagged; otherwise the
        // tagged holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            contentView = initViews(holder);
        } else {
            contentView = convertView;
            holder = (ViewHolder) contentView.getTag();
        }

        fillDataToViews(holder, position);
        initViewsListener(holder, position);

        return contentView;
    }

    private View initViews(ViewHolder holder) {

        // Inflated without a parent, so layout params from the list are not applied to the row
        // root.
        View contentView = mLayoutInflater.inflate(R.layout.adapter_needplan_child_item, null);
        InjectHandler.inject(holder, contentView);

        contentView.setTag(holder);
        return contentView;
    }

    private void initViewsListener(final ViewHolder holder, final int position) {

    }

    private void fillDataToViews(ViewHolder holder, int position) {
        FutPlanBean.PlanListBean bean = getItem(position);

        holder.tvGoodsSize.setText(bean.getGoodsSize());
        // The buy price goes into the price format string as the bean returns it.
        holder.tvBuyPrice.setText(mContext.getString(R.string.price_format, bean.getBuyPrice()));
        // Concatenating with "" makes text; passing a number straight to setText would be taken as
        // a resource id.
        holder.tvPlanQuantity.setText(bean.getPlanQuantity() + "");
    }

    @Override
    protected void onUserClick(View view, FutPlanBean.PlanListBean item) {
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

        @ViewInject(R.id.tv_planquantity)
        TextView tvPlanQuantity;
    }

    public interface OnUserListener {
        void onClickItem(FutPlanBean.PlanListBean planBean);
    }

    /**
     * The position serves as the id, so ids change when items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
