/*
 * Lists notices in a RecyclerView using one fixed row layout, showing each NoticeListBean's
 * publish time, title, validity date and abstract. Holder fields are injected from their
 * annotations when a row is created. Each bind attaches a fresh click listener to the row's root
 * that captures the position and hands the item at that index to the OnUserListener, if one is
 * set. updateAdapter rewrites the list given to the constructor in place.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.NoticeListBean;

import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<NoticeListBean> mDataList;

    public NoticeAdapter(@NonNull Context context, @NonNull List<NoticeListBean> data) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears and refills the constructor's list, so the caller sees the new contents too; passing
     * that very list empties it, since clear runs first.
     */
    public void updateAdapter(@NonNull List<NoticeListBean> data) {
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnUserListener(OnUserListener listener) {
        mOnUserListener = listener;
    }

    private void initView(RecyclerView.ViewHolder holder, View contentView) {
        InjectHandler.inject(holder, contentView);
    }

    /**
     * The listener is replaced on every bind so it carries the position now being bound, not one
     * left over from the row's previous use.
     */
    private void initListener(CustomViewHolder holder, int position) {
        holder.rootLayout.setOnClickListener(new CustomViewClickListener(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View contentView = mInflater.inflate(R.layout.adapter_notice_item, parent, false);
        CustomViewHolder holder = new CustomViewHolder(contentView);

        initView(holder, contentView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CustomViewHolder holder = (CustomViewHolder) viewHolder;

        // Listeners are set before the texts; the two steps don't depend on each other.
        initListener(holder, position);

        NoticeListBean noticeBean = mDataList.get(position);
        holder.tvPublishTime.setText(noticeBean.getNoticePublishTime());
        holder.tvTitle.setText(noticeBean.getNoticeTitle());
        holder.tvValidDate.setText(noticeBean.getNoticeValidDate());
        holder.tvAbstract.setText(noticeBean.getNoticeAbstract());

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    private class CustomViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.root_layout)
        LinearLayout rootLayout;

        @ViewInject(R.id.tv_publishtime)
        TextView tvPublishTime;

        @ViewInject(R.id.tv_title)
        TextView tvTitle;

        @ViewInject(R.id.tv_validdate)
        TextView tvValidDate;

        @ViewInject(R.id.tv_abstract)
        TextView tvAbstract;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class CustomViewClickListener implements View.OnClickListener {

        private int mPosition;

        public CustomViewClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the root layout gets this listener, so the root_layout case is the one that
            // fires; the item is read from the list at click time.
            switch (id) {
                case R.id.root_layout://点击item
                    if (mOnUserListener != null) {
                        mOnUserListener.onClickItem(mDataList.get(mPosition));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Null until setOnUserListener; clicks before then are ignored.
     */
    private OnUserListener mOnUserListener;

    public interface OnUserListener {
        void onClickItem(NoticeListBean noticeBean);
    }
}
