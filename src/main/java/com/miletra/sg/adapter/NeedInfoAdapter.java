/*
 * Shows purchase requests in a RecyclerView, one row per NeedListBean, inflated from whatever
 * layout id is current. onCreateViewHolder inflates a row and fills the holder's annotated fields
 * through InjectHandler. onBindViewHolder attaches click listeners that capture the row position,
 * then fills the row, switching three state blocks and the two cart icons on the buy status.
 * Clicks pass through CustomViewClickListener to the OnUserListener given to setOnUserListener,
 * with the item at the captured index. The list handed to the constructor is kept as is and edited
 * in place by updateAdapter, so the caller's list changes with it.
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
import com.miletra.sg.api.response.NeedListBean;

import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;

public class NeedInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<NeedListBean> mDataList;
    /**
     * Read on every onCreateViewHolder, so a new id from reBuildLayout reaches only holders that
     * are inflated after the change.
     */
    private int mLayoutId;//适配器布局Id

    public NeedInfoAdapter(@NonNull Context context, int layoutId, @NonNull List<NeedListBean> 
                           data) {
        mContext = context;
        mLayoutId = layoutId;
        mDataList = data;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so rows show current data after the layout
     * id changes.
     */
    public void reBuildLayout(int layoutId) {
        mLayoutId = layoutId;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the constructor's list rather than swapping references, so the caller's
     * list sees the change. Passing that same list object here empties it, because clear runs
     * before addAll.
     */
    public void updateAdapter(@NonNull List<NeedListBean> data) {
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
     * A fresh listener per bind captures this bind's position, so a recycled row reports its
     * newest item and not the one it showed before. The two cart icons are null-checked, so a
     * layout without them still binds.
     */
    private void initListener(CustomViewHolder holder, int position) {
        holder.rootLayout.setOnClickListener(new CustomViewClickListener(position));
        if (holder.ivAddShopCart != null) {
            //加入购物车
            holder.ivAddShopCart.setOnClickListener(new CustomViewClickListener(position));
        }

        if (holder.ivOfferShopCart != null) {
            //挂售购物车
            holder.ivOfferShopCart.setOnClickListener(new CustomViewClickListener(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved against it.
        View contentView = mInflater.inflate(mLayoutId, parent, false);
        CustomViewHolder holder = new CustomViewHolder(contentView);

        initView(holder, contentView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CustomViewHolder holder = (CustomViewHolder) viewHolder;

        initListener(holder, position);

        NeedListBean needBean = mDataList.get(position);
        // A non-empty URL gets the resize suffix from BuildConfig appended and loads through
        // Glide, showing the placeholder while loading and on error.
        if (!TextUtils.isEmpty(needBean.getImageUrl())) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.img_goodspic_placeholder);
            options.error(R.drawable.img_goodspic_placeholder);
            
            Glide.with(mContext).setDefaultRequestOptions(options)
                    .load(needBean.getImageUrl() + BuildConfig.IMAGE_RESIZE_400X400)
                    .into(holder.ivProductImg);
        } else {
            // A load still pending from the row's previous item is cleared first.
            Glide.with(mContext).clear(holder.ivProductImg);
            holder.ivProductImg.setImageResource(R.drawable.img_goodspic_placeholder);
        }

        //购买状态：1:正在求购,2:求购即将开始,3:求购已截止

        String buyStatus = needBean.getBuyStatus();
        // Any status other than "1", "2" or "3", null included, matches no branch, so the state
        // blocks and cart icons keep whatever visibility the row's previous bind gave them.
        if ("1".equals(buyStatus)) {
            //正在求购
            holder.llInProgressState.setVisibility(View.VISIBLE);
            holder.llComingState.setVisibility(View.GONE);
            holder.llFinishState.setVisibility(View.GONE);

            if (holder.ivAddShopCart != null) {
                holder.ivAddShopCart.setVisibility(View.VISIBLE);
            }

            if (holder.ivOfferShopCart != null) {
                holder.ivOfferShopCart.setVisibility(View.GONE);
            }

            // Concatenating with "" makes the quantity text; passing a number straight to setText
            // would be taken as a string resource id.
            holder.tvInProgressCanSaleQuantity.setText("" + needBean.getCanSaleQuantity());
        } else if ("2".equals(buyStatus)) {
            //求购即将开始
            holder.llInProgressState.setVisibility(View.GONE);
            holder.llComingState.setVisibility(View.VISIBLE);
            holder.llFinishState.setVisibility(View.GONE);

            if (holder.ivAddShopCart != null) {
                holder.ivAddShopCart.setVisibility(View.GONE);
            }

            if (holder.ivOfferShopCart != null) {
                holder.ivOfferShopCart.setVisibility(View.GONE);
            }

            holder.tvComingStartDate.setText(needBean.getStartDate());
            holder.tvComingCanSaleQuantity.setText("" + needBean.getCanSaleQuantity());
        } else if ("3".equals(buyStatus)) {
            //求购已截止
            holder.llInProgressState.setVisibility(View.GONE);
            holder.llComingState.setVisibility(View.GONE);
            holder.llFinishState.setVisibility(View.VISIBLE);

            if (holder.ivAddShopCart != null) {
                holder.ivAddShopCart.setVisibility(View.GONE);
            }

            if (holder.ivOfferShopCart != null) {
                holder.ivOfferShopCart.setVisibility(View.VISIBLE);
            }
        }

        // The completed quantity goes into the format string as text, again through ""
        // concatenation.
        holder.tvCompletedQuantity.setText(mContext.getString(R.string.completed_quantity_format,
                "" + needBean.getCompletedQuantity()));
        holder.tvProductName.setText(needBean.getProductName());

        if (holder.tvDepositercent != null) {
            // A zero deposit hides the text. Otherwise the fraction goes into the format string as
            // a percent rounded to two decimals, e.g. 0.07 as "7.0".
            if (needBean.getDepositPercent() == 0) {
                holder.tvDepositercent.setVisibility(View.GONE);
            } else {
                holder.tvDepositercent.setText(mContext.getString(R.string.depositercent_format,
                        Math.round(needBean.getDepositPercent() * 10000) / 100.0 + ""));

                holder.tvDepositercent.setVisibility(View.VISIBLE);
            }
        }

        holder.tvGoodsSizes.setText(needBean.getGoodsSizes());

        // The retail price goes into its format string as returned by the bean; the view is
        // null-checked because a layout may lack it.
        if (holder.tvRetailPrice != null) {
            holder.tvRetailPrice.setText(mContext.getString(R.string.retailprice_format, needBean
                    .getRetailPrice()));
        }

        String buyPrice;
        // Both prices must parse as doubles or this throws NumberFormatException. Comparing them
        // numerically means "10" and "10.0" show as just the minimum string, while "10" and "12.5"
        // show "10~12.5".
        if (Double.parseDouble(needBean.getMinBuyPrice()) == Double.parseDouble(needBean
                .getMaxBuyPrice())) {
            buyPrice = needBean.getMinBuyPrice();
        } else {
            buyPrice = needBean.getMinBuyPrice() + "~" + needBean.getMaxBuyPrice();
        }
        holder.tvBuyPrice.setText(buyPrice);
    }

    @Override
    public int getItemCount() {
        // Guards a null list, although the constructor is marked to take a non-null one.
        return mDataList == null ? 0 : mDataList.size();
    }

    private class CustomViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.root_layout)
        private LinearLayout rootLayout;
        @ViewInject(R.id.iv_product_img)
        private ImageView ivProductImg;

        @ViewInject(R.id.ll_inprogress_state)
        private LinearLayout llInProgressState;
        @ViewInject(R.id.tv_inprogress_cansalequantity)
        private TextView tvInProgressCanSaleQuantity;

        @ViewInject(R.id.ll_coming_state)
        private LinearLayout llComingState;
        @ViewInject(R.id.tv_coming_startdate)
        private TextView tvComingStartDate;
        @ViewInject(R.id.tv_coming_cansalequantity)
        private TextView tvComingCanSaleQuantity;

        @ViewInject(R.id.ll_finish_state)
        private LinearLayout llFinishState;

        @ViewInject(R.id.tv_completedquantity)
        private TextView tvCompletedQuantity;
        @ViewInject(R.id.iv_add_shopcart)
        private ImageView ivAddShopCart;
        @ViewInject(R.id.iv_offer_shopcart)
        private ImageView ivOfferShopCart;
        @ViewInject(R.id.tv_productname)
        private TextView tvProductName;
        @ViewInject(R.id.tv_depositercent)
        private TextView tvDepositercent;
        @ViewInject(R.id.tv_goodssizes)
        private TextView tvGoodsSizes;
        @ViewInject(R.id.tv_retailprice)
        private TextView tvRetailPrice;
        @ViewInject(R.id.tv_buyprice)
        private TextView tvBuyPrice;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * A listener instance belongs to one view of one bind. The item is looked up in mDataList when
     * the click happens, so it is whatever the list holds at that index at that moment.
     */
    private class CustomViewClickListener implements View.OnClickListener {

        private int mPosition;

        public CustomViewClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The clicked view's id picks which callback runs, so one listener class serves the
            // row and both cart icons.
            switch (id) {
                case R.id.root_layout://点击item
                    if (mOnUserListener != null) {
                        mOnUserListener.onClickItem(mDataList.get(mPosition));
                    }
                    break;
                case R.id.iv_offer_shopcart://挂售购物车
                    if (mOnUserListener != null) {
                        mOnUserListener.onClickOfferShopCart(mDataList.get(mPosition));
                    }
                    break;
                case R.id.iv_add_shopcart://加入购物车
                    if (mOnUserListener != null) {
                        mOnUserListener.onClickAddShopCart(mDataList.get(mPosition));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stays null until setOnUserListener is called; every callback path checks it, so earlier
     * clicks do nothing.
     */
    private OnUserListener mOnUserListener;

    /**
     * Each callback receives the bean at the clicked row's captured position.
     */
    public interface OnUserListener {
        void onClickItem(NeedListBean needBean);

        void onClickAddShopCart(NeedListBean needBean);//加入购物车

        void onClickOfferShopCart(NeedListBean needBean);//挂售购物车

    }
}
