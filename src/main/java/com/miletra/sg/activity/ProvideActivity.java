/*
 * Shows the detail screen for one need, whose id arrives in the launching intent's "data" extra.
 * That id drives two separate requests: one replaces a placeholder banner page with the need's
 * images, and the other fills the name, price, code, deposit and quantity text and uses a status
 * code to pick which action button shows. Below the banner, two fragments get the same id in their
 * arguments and sit in a tabbed pager whose height is reset whenever a page is selected. The
 * visible button either opens an add-to-list dialog or, for a logged-in user, opens the offer
 * screen with the same id.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miletra.sg.BuildConfig;
import com.miletra.sg.R;
import com.miletra.sg.adapter.CustomFragmentPagerAdapter;
import com.miletra.sg.api.NeedInfoAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.GetNeedDetailParam;
import com.miletra.sg.api.response.NeedBaseNean;
import com.miletra.sg.api.response.NeedImageBean;
import com.miletra.sg.dialog.AddShopCartDialog;
import com.miletra.sg.fragment.NeedPlanFragment;
import com.miletra.sg.fragment.SellDetailFragment;
import com.miletra.sg.system.manager.UserManager;
import com.miletra.sg.widget.AdapterViewPager;
import com.miletra.sg.widget.CustomViewPager;
import com.miletra.sg.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseFragment;
import net.cc.qbaseframework.coreutils.AppUIUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

/**
 * 供给业界面
 */
public class ProvideActivity extends CustomActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.viewpager)
    private AdapterViewPager viewPager;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.banner)
    private CustomViewPager banner;
    @ViewInject(R.id.tv_productname)
    private TextView tvProductName;
    @ViewInject(R.id.tv_buyprice)
    private TextView tvBuyPrice;
    @ViewInject(R.id.tv_retailprice)
    private TextView tvRetailPrice;
    @ViewInject(R.id.tv_productcode)
    private TextView tvProductCode;
    @ViewInject(R.id.tv_completedtotalquantity)
    private TextView tvCompletedTotalQuantity;
    @ViewInject(R.id.btn_add_shopcart)
    private Button btnAddShopCart;
    @ViewInject(R.id.btn_offer_shopcart)
    private Button btnOfferShopCart;
    @ViewInject(R.id.btn_not_begin)
    private Button btnNotBegin;
    @ViewInject(R.id.ll_operate)
    private LinearLayout llOperate;
    @ViewInject(R.id.tv_depositercent)
    private TextView tvDepositercent;
    /**
     * Pager pages, kept in the same order as the tab titles built in initViewPager.
     */
    private List<BaseFragment> mFragments;
    private CustomFragmentPagerAdapter mAdapter;

    /**
     * Need id read from the intent extra; the requests, the dialog, the offer screen and both
     * fragments all use it.
     */
    private String mNeedId;


    @Override
    public void getParams_2() {
        super.getParams_2();
        // Must run before initViewPager and initData, since both read mNeedId; a missing extra
        // leaves it null.
        mNeedId = getIntent().getStringExtra("data");
    }

    @Override
    public void initViews() {
        tvTitle.setText(R.string.provide_title);
        initToolbar();
        initBanner();
        initViewPager();
    }

    public Toolbar initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }


    private void initBanner() {
        Resources resources = getResources();
        // Both dimensions come from the same resource, so the ratio is 1:1 and the banner height
        // equals the screen width: a 1080 px wide screen gives 1080 * h / h = 1080 px high.
        // Multiplying before dividing keeps integer precision.
        int bannerWidth = resources.getDimensionPixelOffset(R.dimen.dimen_375dp);
        int bannerHeight = resources.getDimensionPixelOffset(R.dimen.dimen_375dp);
        int width = AppUIUtils.getScreenWidth(this);
        int adaptHeight = width * bannerHeight / bannerWidth;
        // The cast needs the banner's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        params.width = width;
        params.height = adaptHeight;
        banner.setLayoutParams(params);
        //第一张图片，用来占位
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.img_goodspic_placeholder);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<View> views = new ArrayList<>();
        views.add(imageView);
        // Starts with the single placeholder page, so the banner is never empty while the image
        // request is pending.
        CustomViewPager.CustomViewPagerAdapter adapter = new CustomViewPager.CustomViewPagerAdapter(views);
        banner.setAdapter(adapter);
    }

    private View initBannerView(View convertView, NeedImageBean imageBean) {
        ImageView imageView = (ImageView) convertView;
        // FIT_XY stretches each downloaded image to fill the square page, unlike the cropped
        // placeholder.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_goodspic_placeholder);
        // The build-config resize suffix is appended straight onto the file URL; the placeholder
        // drawable shows until Glide finishes loading.
        Glide.with(this).load(imageBean.getFileUrl() + BuildConfig.IMAGE_RESIZE_DEFAULT).apply(requestOptions).into(imageView);
        return imageView;
    }

    private void initViewPager() {
        mFragments = new ArrayList<BaseFragment>();
        Bundle bundle = new Bundle();
        // One Bundle is shared by both fragments, so each reads the need id under the key "id".
        bundle.putString("id", mNeedId);
        SellDetailFragment sellDetailFragment = new SellDetailFragment(viewPager);
        sellDetailFragment.setArguments(bundle);
        NeedPlanFragment needPlanFragment = new NeedPlanFragment(viewPager);
        needPlanFragment.setArguments(bundle);

        mFragments.add(sellDetailFragment);
        mFragments.add(needPlanFragment);

        // Titles are listed in the same order the fragments were added, so tab n labels fragment
        // n.
        String[] tabNames = {getString(R.string.tab_sell_details), getString(R.string.tab_need_plan)};
        mAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), this);
        mAdapter.setFragmentList(mFragments, tabNames);
        viewPager.setAdapter(mAdapter);

        tabs.setViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; super is still called, and its result is
        // returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsListener() {
        btnAddShopCart.setOnClickListener(this);
        btnOfferShopCart.setOnClickListener(this);
        //ViewPager设置多个fragment时，需要手动调整父容器的高度，跟随当前fragment的高度
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        // The two requests have no dependency on each other; the image one only touches the banner
        // and the base one only touches the text and buttons.
        getNeedImagesData();
        getNeedBaseData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_provide;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.btn_add_shopcart:
                addShopCart();
                break;
            case R.id.btn_offer_shopcart:
                // Only offering needs a login; adding to the list opens its dialog without a
                // check. The "offerOrder" tag is passed to the login flow.
                if (UserManager.isLogined()) {
                    goOfferProv();
                } else {
                    UserManager.toLogin(ProvideActivity.this, "offerOrder");
                }
                break;
        }
    }

    /**
     * 加入收购清单
     */
    private void addShopCart() {
        AddShopCartDialog addDialog = new AddShopCartDialog(this, mNeedId);
        addDialog.show();
    }

    /**
     * 去报价下单界面
     */
    private void goOfferProv() {
        Intent intent = new Intent(this, OfferOrderActivity.class);
        // Uses the same "data" key that getParams_2 reads this screen's own id from.
        intent.putExtra("data",mNeedId);
        startActivity(intent);
    }

    /**
     * 跟新界面收购基本信息
     *
     * @param bean
     */
    private void updateNeedBaseInfo(NeedBaseNean bean) {
        tvProductName.setText(bean.getProductName());
        String minMaxBuyPrice;
        // Prices arrive as strings and are compared numerically, so "10" and "10.00" count as
        // equal and only the min string is shown; otherwise the text is "min~max", e.g. "8~12".
        // Both must parse as numbers.
        if (Double.parseDouble(bean.getMinBuyPrice()) == Double.parseDouble(bean.getMaxBuyPrice())) {
            minMaxBuyPrice = bean.getMinBuyPrice();
        } else {
            minMaxBuyPrice = bean.getMinBuyPrice() + "~" + bean.getMaxBuyPrice();
        }
        tvBuyPrice.setText(minMaxBuyPrice);
        // Appending an empty string turns the value into text, so setText shows the number itself
        // rather than treating an int as a string resource id.
        tvCompletedTotalQuantity.setText(bean.getCompletedQuantity() + "");
        tvRetailPrice.setText(getString(R.string.retailprice_format, bean.getRetailPrice()));
        tvProductCode.setText(getString(R.string.productcode_format, bean.getProductCode()));
        // A percent of 0 hides the label. Otherwise the value is treated as a fraction and shown
        // to two decimals: 0.3 is shown as "30.0".
        if (bean.getDepositPercent() == 0) {
            tvDepositercent.setVisibility(View.GONE);
        } else {
            // Rounds to two decimals of the percentage: 0.1234 * 10000 = 1234, and 1234 / 100.0
            // shows as "12.34".
            tvDepositercent.setText(getString(R.string.depositercent_format, String.valueOf(Math.round(bean.getDepositPercent() * 10000) / 100.0)));
            tvDepositercent.setVisibility(View.VISIBLE);
        }

        String buyStatus = bean.getBuyStatus();
        // Status "1" shows add-to-list, "3" shows offer and "2" shows the not-begun button; each
        // branch hides the other two buttons. The literal-first equals also handles a null status.
        if ("1".equals(buyStatus)) {
            btnAddShopCart.setVisibility(View.VISIBLE);
            btnOfferShopCart.setVisibility(View.GONE);
            btnNotBegin.setVisibility(View.GONE);
        } else if ("3".equals(buyStatus)) {
            btnAddShopCart.setVisibility(View.GONE);
            btnOfferShopCart.setVisibility(View.VISIBLE);
            btnNotBegin.setVisibility(View.GONE);

        } else if ("2".equals(buyStatus)) {
            btnAddShopCart.setVisibility(View.GONE);
            btnOfferShopCart.setVisibility(View.GONE);
            btnNotBegin.setVisibility(View.VISIBLE);
        } else {
            // Any other status, null included, hides the whole button bar and returns early, so
            // the final line cannot show it again.
            llOperate.setVisibility(View.GONE);
            return;
        }
        llOperate.setVisibility(View.VISIBLE);
    }

    private void getNeedImagesData() {
        GetNeedDetailParam param = new GetNeedDetailParam();
        param.setNeedId(mNeedId);
        addAsyncTask(NeedInfoAPI.getInstance().getNeedImagesInfo(
                this, param, new HttpTask.RequestListener<List<NeedImageBean>>() {
                    @Override
                    public void onSuccess(String response) {
                        final List<NeedImageBean> imageList = JSON.parseArray(response, NeedImageBean.class);
                        final List<View> views = new ArrayList<>();
                        // A null or empty list leaves the placeholder page in place.
                        if (null != imageList && imageList.size() > 0) {
                            for (NeedImageBean imageBean : imageList) {
                                // Each image gets its own new ImageView, which initBannerView
                                // configures and starts loading into.
                                ImageView imageView = new ImageView(ProvideActivity.this);
                                View bannerView = initBannerView(imageView, imageBean);
                                views.add(bannerView);
                            }
                            // Replaces every banner page, the placeholder included, with one page
                            // per image in response order.
                            banner.notifyDataSetChanged(views);
                        }
                    }

                    @Override
                    public void onFailed(int resultCode, String resultMsg) {

                    }
                }));
    }

    private void getNeedBaseData() {
        GetNeedDetailParam param = new GetNeedDetailParam();
        param.setNeedId(mNeedId);
        addAsyncTask(NeedInfoAPI.getInstance().getNeedBaseInfo(
                this, param, new HttpTask.RequestListener<NeedBaseNean>() {
                    @Override
                    public void onSuccess(String response) {
                        // A null parse result leaves all fields and buttons as the layout defines
                        // them.
                        NeedBaseNean base = JSON.parseObject(response, NeedBaseNean.class);
                        if (base != null) {
                            updateNeedBaseInfo(base);
                        }
                    }

                    @Override
                    public void onFailed(int resultCode, String resultMsg) {
                        // On failure only a short toast appears; the text fields and buttons keep
                        // their layout defaults.
                        ToastUtils.showShortToast(ProvideActivity.this, "收购详情基本信息查询失败");
                    }
                }));
    }
}
