/*
 * Lists reminder messages in a RecyclerView with one fixed row layout. Each bind turns the
 * message's type code into a label and shows it with the message time and content. Holder fields
 * are injected from their annotations when a row is created, and updateAdapter rewrites the list
 * given to the constructor in place before refreshing.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.MessageListBean;

import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;

public class RemindMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MessageListBean> mDataList;

    public RemindMessageAdapter(@NonNull Context context, @NonNull List<MessageListBean> data) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears and refills the list from the constructor, so the caller sees it change too; passing
     * that same list object leaves it empty, since clear runs before addAll.
     */
    public void updateAdapter(@NonNull List<MessageListBean> data) {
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

    private void initListener(CustomViewHolder holder, int position) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View contentView = mInflater.inflate(R.layout.adapter_remind_message_item, parent, false);
        CustomViewHolder holder = new CustomViewHolder(contentView);

        initView(holder, contentView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CustomViewHolder holder = (CustomViewHolder) viewHolder;

        initListener(holder, position);

        MessageListBean messageBean = mDataList.get(position);

        String type;
        // Codes "0", "1" and "2" pick 系统公告, 已结算 and 其他. Any other code, null included, gives an
        // empty label, so a recycled row never keeps the previous message's label.
        if ("0".equals(messageBean.getType())) {
            //类型:0：系统公告，1：已结算,2:其他
            type = "系统公告";
        } else if ("1".equals(messageBean.getType())) {
            type = "已结算";
        } else if ("2".equals(messageBean.getType())) {
            type = "其他";
        } else {
            type = "";
        }

        holder.tvType.setText(type);
        // Time and content are shown as the bean returns them, with no formatting.
        holder.tvTime.setText(messageBean.getTime());
        holder.tvDesc.setText(messageBean.getContent());
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    private class CustomViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_type)
        ImageView ivType;

        @ViewInject(R.id.tv_type)
        TextView tvType;

        @ViewInject(R.id.tv_time)
        TextView tvTime;

        @ViewInject(R.id.tv_desc)
        TextView tvDesc;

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

    private OnUserListener mOnUserListener;

    /**
     * Receives the message bean at the clicked row's position.
     */
    public interface OnUserListener {
        void onClickItem(MessageListBean messageBean);
    }
}
