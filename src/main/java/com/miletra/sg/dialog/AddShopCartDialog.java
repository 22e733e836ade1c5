/*
 * Shows a bottom dialog for the need id given at construction and lets a logged-in user add it to
 * the cart. On creation it lays out the views, wires the confirm button and starts two independent
 * requests. One fills the header (image, name, price range, deposit) and keeps the parsed base
 * record; the other fills the list with plan rows. Confirming combines the kept record's product
 * code with each list row into one add-to-cart request. Success sends a local cart-update
 * broadcast and closes the dialog, which also cancels any fetch still pending.
 */
package com.miletra.sg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miletra.sg.BuildConfig;
import com.miletra.sg.R;
import com.miletra.sg.adapter.BuyItemAdapter;
import com.miletra.sg.api.CartAPI;
import com.miletra.sg.api.NeedInfoAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.AddCartParam;
import com.miletra.sg.api.request.GetNeedDetailParam;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.api.response.NeedBaseNean;
import com.miletra.sg.system.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.InjectHandler;
import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

/**
 * 添加收购到购物车dialog
 * 1、获取收购基本信息
 * 2、获取收购当日计划
 * 3、发送请求，添加收购到购物车
 */
public class AddShopCartDialog extends Dialog implements View.OnClickListener {
    @ViewInject(R.id.iv_product_img)
    private ImageView ivProductImg;
    @ViewInject(R.id.tv_productname)
    private TextView tvProductName;
    @ViewInject(R.id.tv_buyprice)
    private TextView tvBuyPrice;
    @ViewInject(R.id.tv_depositercent)
    private TextView tvDepositercent;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.btn_confirm)
    private Button btnConfirm;

    /**
     * Holds the plan rows shown in the list; addToCart reads them back through getData to build
     * the cart items.
     */
    private BuyItemAdapter mAdapter;
    /**
     * Null until the base-info request succeeds and parses; addToCart does nothing while it stays
     * null.
     */
    private NeedBaseNean needBaseNean;

    private Context mContext;
    private String mNeedId;    //需求id

    /**
     * Both request handles are kept only so dismiss can cancel them.
     */
    private AsyncTask mGetNeedBaseAsyncTask;
    private AsyncTask mGetNeedTdyplanAsyncTask;

    public AddShopCartDialog(Context context, String needId) {
        // Uses the bottom-picker theme; mContext is kept for image loading, toasts, string lookup
        // and the API calls.
        super(context, R.style.BottomPickerDialog);
        this.mContext = context;
        this.mNeedId = needId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews sets the layout and injects the view fields that initListener
        // and the request callbacks then use.
        super.onCreate(savedInstanceState);
        initViews();
        initListener();
        initData();
    }

    @Override
    public void dismiss() {
        // Cancels, with interruption, any fetch still in flight before closing; this also runs
        // after a successful add, since that path calls dismiss.
        if (mGetNeedBaseAsyncTask != null) {
            mGetNeedBaseAsyncTask.cancel(true);
        }
        if (mGetNeedTdyplanAsyncTask != null) {
            mGetNeedTdyplanAsyncTask.cancel(true);
        }

        super.dismiss();
    }

    //初始化界面
    private void initViews() {
        setContentView(R.layout.dialog_add_shopcart);
        // Injection must follow setContentView so the annotated fields can find their views in the
        // inflated layout.
        InjectHandler.inject(this, this);

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Full width plus bottom gravity makes the dialog span the screen as a bottom sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);

        mAdapter = new BuyItemAdapter(mContext);
        listView.setAdapter(mAdapter);
    }

    //初始化监听器
    private void initListener() {
        btnConfirm.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        // The two requests run independently and may finish in either order; each callback updates
        // only its own views.
        getNeedBaseData();
        getNeedTdyplanData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // When not logged in, control passes to the login flow with an "addShopCart" tag
                // and nothing is added on this tap.
                if (!UserManager.isLogined()) {
                    UserManager.toLogin(mContext, "addShopCart");
                    return;
                }
                addToCart();
                break;
        }

    }

    private void updateNeedBaseInfo(NeedBaseNean needBaseNean) {
        // The image load is skipped on a null or empty URL; otherwise the 400x400 resize suffix is
        // appended and the placeholder drawable is used on error.
        if (needBaseNean.getImageUrl() != null && !TextUtils.isEmpty(needBaseNean.getImageUrl())) {
            RequestOptions options = new RequestOptions().error(R.drawable.img_goodspic_placeholder);
            Glide.with(mContext).load(needBaseNean.getImageUrl() + BuildConfig.IMAGE_RESIZE_400X400).apply(options).into(ivProductImg);
        }
        tvProductName.setText(needBaseNean.getProductName());
        //价格区间
        String priceStr = null;
        // Prices compare as numbers, so "10" and "10.0" show as just "10"; differing values show
        // as "10~12", using the strings as received.
        if (Double.parseDouble(needBaseNean.getMinBuyPrice()) == Double.parseDouble(needBaseNean.getMaxBuyPrice())) {      //如果最大最小价格相等
            priceStr = needBaseNean.getMinBuyPrice();
        } else {
            priceStr = needBaseNean.getMinBuyPrice() + "~" + needBaseNean.getMaxBuyPrice();
        }
        tvBuyPrice.setText(priceStr);

        //定金百分比
        if (needBaseNean.getDepositPercent() != 0) {
            // Shows the deposit fraction as a percent rounded to two decimals: 0.125 scales to
            // 1250, rounds to 1250, then divides to 12.5; a zero deposit hides the label.
            tvDepositercent.setText(mContext.getString(R.string.depositercent_format, "" + Math.round(needBaseNean.getDepositPercent() * 10000) / 100.0));
            tvDepositercent.setVisibility(View.VISIBLE);
        } else {
            tvDepositercent.setVisibility(View.GONE);
        }
    }

    //获取收购基本信息
    private void getNeedBaseData() {
        GetNeedDetailParam param = new GetNeedDetailParam();
        param.setNeedId(mNeedId);
        mGetNeedBaseAsyncTask = NeedInfoAPI.getInstance().getNeedBaseInfo(mContext, param, new HttpTask.RequestListener<NeedBaseNean>() {
            @Override
            public void onSuccess(String result) {
                // The parsed record is stored in the field as well as displayed, because addToCart
                // needs its product code later.
                needBaseNean = JSON.parseObject(result, NeedBaseNean.class);
                if (needBaseNean != null) {
                    updateNeedBaseInfo(needBaseNean);
                }
            }

            @Override
            public void onFailed(int errorState, String errorInfo) {
                ToastUtils.showShortToast(mContext, "收购详情基本信息查询失败");
            }
        }).execute();
    }

    //获取收购当日计划
    private void getNeedTdyplanData() {
        GetNeedDetailParam param = new GetNeedDetailParam();
        param.setNeedId(mNeedId);
        mGetNeedTdyplanAsyncTask = NeedInfoAPI.getInstance().getNeedTdyplanInfo(mContext, param, new HttpTask.RequestListener<List<BuyItemBean>>() {
            @Override
            public void onSuccess(String result) {
                List<BuyItemBean> buyItemBeanList = JSON.parseArray(result, BuyItemBean.class);
                // A null or empty plan list leaves the adapter unchanged.
                if (buyItemBeanList != null && buyItemBeanList.size() > 0) {
                    mAdapter.updateAdapter(buyItemBeanList);
                }
            }

            @Override
            public void onFailed(int errorState, String errorInfo) {
                ToastUtils.showShortToast(mContext, "收购详情当日收购信息查询失败");
            }
        }).execute();
    }

    //添加购物车
    private void addToCart() {
        AddCartParam param = new AddCartParam();
        AddCartParam.ItemsBean itemsBean;
        List<AddCartParam.ItemsBean> itemsBeanList = new ArrayList<>();
        // One cart item per plan row, each with the base info's product code and the row's size
        // and quantity. This needs needBaseNean to have loaded: before that nothing is added.
        if (needBaseNean == null) {
            return;
        }
        // Rows come from whatever the adapter holds at the moment of confirming, so the items
        // reflect the plan list as last loaded.
        for (BuyItemBean buyItemBean : mAdapter.getData()) {
            itemsBean = new AddCartParam.ItemsBean();
            itemsBean.setProductCode(needBaseNean.getProductCode());    //填入该收购单下的所有商品
            itemsBean.setGoodsSize(buyItemBean.getGoodsSize());
            itemsBean.setGoodsQuantity(buyItemBean.getGoodsQuantity());
            itemsBeanList.add(itemsBean);
        }
        param.setItems(itemsBeanList);
        CartAPI.getInstance().addToCart(mContext, param, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String result) {
                //发送一个指定动作的广播
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("miletra.sg.android.intent.action.ACTION_SHOPCART_UPDATE"));

                ToastUtils.showLongToast(mContext, "添加购物车成功，供货商品在购物车等您下单哦");
                dismiss();
            }

            @Override
            public void onFailed(int errorState, String errorInfo) {
                // On failure the server's message is shown and the dialog stays open for another
                // try.
                ToastUtils.showShortToast(mContext, errorInfo);
            }
        }).execute();
    }
}
