/*
 * Shows brands in a RecyclerView, each row either a brand image or, when the brand's key is empty,
 * a text view in its place. onCreateViewHolder inflates a row and has InjectHandler fill the
 * holder's @ViewInject fields. onBindViewHolder then picks image or text and sets a fresh click
 * listener for that position. Clicks go through CustomViewClickListener to the OnUserListener,
 * passing the BrandBean at the row's position. The list given to the constructor is held by
 * reference, and updateAdapter refills that same list.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miletra.sg.BuildConfig;
import com.miletra.sg.R;
import com.miletra.sg.api.response.BrandBean;

import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;

public class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BrandBean> mDataList;
    private LayoutInflater mInflater;

    private OnUserListener mOnUserListener;

    public BrandAdapter(Context cxt, List<BrandBean> dataList) {
        this.mContext = cxt;
        this.mDataList = dataList;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Clears and refills the held list in place, then redraws every row, so the list object the
     * caller passed to the constructor changes too.
     */
    public void updateAdapter(List<BrandBean> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setOnUserListener(OnUserListener listener) {
        mOnUserListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params resolve against it.
        View view = mInflater.inflate(R.layout.adapter_brand_item, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        // Injection has to happen here, once per holder, because onBindViewHolder reads
        // rootLayout, ivBrand and tvAllBrand straight away.
        initView(viewHolder, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder viewHolder = (CustomViewHolder) holder;

        // A new listener replaces the old one on every bind, so a recycled row always reports the
        // position it now shows.
        initListener(viewHolder, position);
        BrandBean data = mDataList.get(position);
        // An empty key selects the text-only row with the image hidden; any other key shows the
        // image and hides the text.
        if (!TextUtils.isEmpty(data.getKey())) {
            if (!TextUtils.isEmpty(data.getImageUrl())) {
                RequestOptions options = new RequestOptions();
                // BuildConfig.IMAGE_RESIZE_DEFAULT is appended to the URL before loading.
                Glide.with(mContext).setDefaultRequestOptions(options)
                    .load(data.getImageUrl() + BuildConfig.IMAGE_RESIZE_DEFAULT)
                    .into(viewHolder.ivBrand);
            } else {
                // A load still pending from the row's previous brand is cleared first.
                Glide.with(mContext).clear(viewHolder.ivBrand);
                viewHolder.ivBrand.setImageResource(R.drawable.img_goodspic_placeholder);
            }
            viewHolder.ivBrand.setVisibility(View.VISIBLE);
            viewHolder.tvAllBrand.setVisibility(View.GONE);
        } else {
            viewHolder.ivBrand.setVisibility(View.GONE);
            viewHolder.tvAllBrand.setVisibility(View.VISIBLE);
        }
    }

    private void initView(RecyclerView.ViewHolder holder, View view) {
        InjectHandler.inject(holder, view);
    }

    private void initListener(CustomViewHolder viewHolder, int position) {
        viewHolder.rootLayout.setOnClickListener(new CustomViewClickListener(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    public interface OnUserListener {
        void onClickItem(BrandBean item);
    }

    /******************************* Internal class *******************************/
    private class CustomViewClickListener implements View.OnClickListener {
        /**
         * Fixed when the listener is made at bind time; the item itself is looked up in mDataList
         * only when the click happens.
         */
        private int mPosition;

        public CustomViewClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.root_layout:
                    // Clicks that come before a listener is set are dropped.
                    if (mOnUserListener != null) {
                        mOnUserListener.onClickItem(mDataList.get(mPosition));
                    }
                    break;
            }
        }
    }

    /**
     * Its three view fields stay null until InjectHandler.inject runs on it in onCreateViewHolder.
     */
    private class CustomViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.root_layout)
        private LinearLayout rootLayout;
        @ViewInject(R.id.iv_brand)
        private ImageView ivBrand;
        @ViewInject(R.id.tv_allbrand)
        private TextView tvAllBrand;

        public CustomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
