/*
 * An Android screen where a provider builds and submits an offer order for one need, whose id
 * arrives as the intent extra "data". initData starts four independent requests: the receive
 * address, the user's details, the need's base info and the need's offer plan rows. Each reply
 * fills its views and writes its part into the shared request object mParam. Row edits in the
 * adapter and the arrival of the need's base info both rerun calTotal, which refreshes the totals,
 * the submit button and the totals stored in mParam. submitOrder then adds the goods lines and
 * sends mParam.
 */
package com.miletra.sg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.miletra.sg.adapter.OfferOrderBuyItemAdapter;
import com.miletra.sg.api.NeedInfoAPI;
import com.miletra.sg.api.OrderAPI;
import com.miletra.sg.api.UserAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.GetNeedDetailParam;
import com.miletra.sg.api.request.SubmitOrderParam;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.api.response.NeedBaseNean;
import com.miletra.sg.api.response.SubmitOrderResultBean;
import com.miletra.sg.api.response.UserDetialBean;
import com.miletra.sg.utils.FormatUtil;
import com.miletra.sg.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

public class OfferOrderActivity extends CustomActivity implements View.OnClickListener{

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.listView)
    private CustomListView listView;
    private OfferOrderBuyItemAdapter mAdapter;

    @ViewInject(R.id.iv_product_img)
    private ImageView ivProductImg;
    @ViewInject(R.id.tv_productname)
    TextView tvProductName;
    @ViewInject(R.id.tv_productcode)
    TextView tvProductCode;
    @ViewInject(R.id.tv_depositercent)
    TextView tvDepositercent;

    @ViewInject(R.id.tv_totalbuyprice)
    private TextView tvTotalBuyprice;
    @ViewInject(R.id.tv_totaldeposit)
    private TextView tvTotalDeposit;
    @ViewInject(R.id.btn_offer_order)
    private Button btnOfferOrder;

    @ViewInject(R.id.tv_userrealname)
    private TextView tvUserRealName;
    @ViewInject(R.id.tv_mobile)
    private TextView tvMobile;

    @ViewInject(R.id.ll_return_address)
    private LinearLayout llReturnAddress;
    @ViewInject(R.id.tv_returncontact)
    private TextView tvReturnContact;
    @ViewInject(R.id.tv_returncontactmobile)
    private TextView tvReturnContactMobile;
    @ViewInject(R.id.tv_returnddress)
    private TextView tvReturnAddress;

    @ViewInject(R.id.tv_receive_address)
    private TextView tvReceiveAddress;

    /**
     * Matched in onActivityResult to recognise the reply from AddressSelectActivity.
     */
    private static final int REQUESTCODE_ADDRESS_SELECT=1;

    /**
     * These totals are rebuilt from zero on every calTotal call, and only calTotal writes them.
     */
    private double mTotalAmount=0.0;
    private double mTotalDeposit=0.0;
    private int mTotalQuantity=0;

    /**
     * Sent with both need requests and copied into every submitted goods line; it stays null if
     * the intent had no "data" extra.
     */
    private String mNeedId;
    /**
     * Null until the need's base info request succeeds; while it is null the deposit counts as 0
     * and the submit button stays disabled.
     */
    private NeedBaseNean mNeedBaseNean;
    /**
     * The order request, filled piece by piece: receiver address from the address reply, provider
     * and default return address from the user reply, return address again from the picker, totals
     * from calTotal, and goods from submitOrder.
     */
    private SubmitOrderParam mParam;

    @Override
    public int getLayoutId() {
        return R.layout.activity_offer_order;
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        mNeedId=getIntent().getStringExtra("data");
    }

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.offer_prov_title);
        mAdapter=new OfferOrderBuyItemAdapter(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar's built-in title is hidden because tvTitle shows the screen title instead.
     */
    public Toolbar initToolbar(){
        setSupportActionBar(toolbar);
        ActionBar actionBar= getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public void initViewsListener() {
        llReturnAddress.setOnClickListener(this);
        btnOfferOrder.setOnClickListener(this);

        // Every quantity or price edit in a row recomputes the totals and the button state.
        mAdapter.setOnChangeListener(new OfferOrderBuyItemAdapter.OnChangeListener() {
            @Override
            public void onQuantityChange(BuyItemBean buyItemBean) {
                calTotal();
            }

            @Override
            public void onPriceChange(BuyItemBean buyItemBean) {
                calTotal();
            }
        });
    }

    @Override
    public void initData() {
        // This must be created before the requests start, because their callbacks write into it.
        mParam=new SubmitOrderParam();
        // Nothing here orders these requests, so their replies may arrive in any order, and each
        // callback touches only its own part of the view and of mParam.
        getReceiveAddressData();
        getUserDetailData();
        getNeedBaseData();
        getNeedOfferPlanData();
        // This first pass sets the totals and the button from whatever rows the adapter holds
        // before any reply; it runs again once the need's base info arrives.
        calTotal();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_offer_order:
                submitOrder();
                break;
            case R.id.ll_return_address:
                Intent i=new Intent(OfferOrderActivity.this,AddressSelectActivity.class);
                startActivityForResult(i,REQUESTCODE_ADDRESS_SELECT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return counts, so backing out of the picker keeps the current return
        // address.
        if (RESULT_OK==resultCode){
            if (requestCode==REQUESTCODE_ADDRESS_SELECT){
                UserDetialBean.AddressBean addressBean=(UserDetialBean.AddressBean)data.getSerializableExtra("data");
                tvReturnContact.setText(addressBean.getReturnContacts());
                tvReturnContactMobile.setText(addressBean.getReturnContactMobile());
                tvReturnAddress.setText(addressBean.getReturnAddress());

                // The picked address replaces the default one that updateUserView wrote into the
                // request.
                mParam.setReturnContacts(addressBean.getReturnContacts());
                mParam.setReturnContactMobile(addressBean.getReturnContactMobile());
                mParam.setReturnAddress(addressBean.getReturnAddress());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the request and the label showing the same receiver address.
     */
    private void updateReceiveAddressView(String address){
        mParam.setReceiverAddress(address);
        tvReceiveAddress.setText(address);
    }

    private void getReceiveAddressData(){
        addAsyncTask(OrderAPI.getInstance().getProvAddress(this, new HttpTask.RequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                // The whole response text is used as the address, unparsed.
                updateReceiveAddressView(response);
            }

            @Override
            public void onFailed(int ret, String msg) {
                ToastUtils.showShortToast(OfferOrderActivity.this,"获取收货地址信息失败");
            }
        }));
    }

    /**
     * Fills the provider's name and mobile, uses payment account type "1", and takes the return
     * address from the first address whose isDefault is "1". If no address is marked default, the
     * return fields keep their previous values.
     */
    private void updateUserView(UserDetialBean u){
        tvUserRealName.setText(u.getUser().getUserRealName());
        tvMobile.setText(u.getUser().getMobile());

        mParam.setProviderName(u.getUser().getUserRealName());
        mParam.setContactMobile(u.getUser().getMobile());
        mParam.setPaymentAccountNo(u.getPaymentAccountNo());
        mParam.setPaymentAccountType("1");
        for (UserDetialBean.AddressBean a:u.getAddress()){
            if ("1".equals(a.getIsDefault())){
                tvReturnContact.setText(a.getReturnContacts());
                tvReturnContactMobile.setText(a.getReturnContactMobile());
                tvReturnAddress.setText(a.getReturnAddress());

                mParam.setReturnContacts(a.getReturnContacts());
                mParam.setReturnContactMobile(a.getReturnContactMobile());
                mParam.setReturnAddress(a.getReturnAddress());
                break;
            }
        }
    }

    private void updateBaseView(NeedBaseNean n){
        // If the image fails to load, the goods placeholder drawable is shown; the URL is the
        // need's image URL with the resize suffix from BuildConfig appended.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.img_goodspic_placeholder);
        Glide.with(this)
                .applyDefaultRequestOptions(options)
                .load(n.getImageUrl()+BuildConfig.IMAGE_RESIZE_400X400)
                .into(ivProductImg);
        tvProductName.setText(n.getProductName());
        tvProductCode.setText(n.getProductCode());
        // A zero deposit percent hides the percent line altogether.
        if (n.getDepositPercent()!=0){
            // The percent is stored as a fraction and shown ×100 to two decimals, e.g. 0.25 is
            // shown as "25.0".
            tvDepositercent.setText(getString(R.string.depositercent_format,""+Math.round(n.getDepositPercent()*10000)/100.0));
            tvDepositercent.setVisibility(View.VISIBLE);
        }else {
            tvDepositercent.setVisibility(View.GONE);
        }
    }

    /**
     * Sums every adapter row. For example, rows with 2 units at 10.0 and 1 unit at 5.0, and a
     * deposit percent of 0.2, give an amount of 25.0, a deposit of 2×10×0.2 + 1×5×0.2 = 5.0, and a
     * quantity of 3.
     */
    private void calTotal(){
        mTotalAmount=0.0;
        mTotalDeposit=0.0;
        mTotalQuantity=0;
        for (BuyItemBean item:mAdapter.getData()){
            mTotalAmount+=item.getGoodsQuantity()*item.getOfferPrice();
            // The deposit is each row's offer price × the need's deposit percent × quantity,
            // summed over rows; it counts 0 until the need's details have arrived.
            mTotalDeposit+=item.getOfferPrice()*(mNeedBaseNean==null?0:mNeedBaseNean.getDepositPercent())*item.getGoodsQuantity();
            mTotalQuantity+=item.getGoodsQuantity();
        }

        tvTotalBuyprice.setText(getString(R.string.price_format,String.valueOf(FormatUtil.formatTotalDeposit(mTotalAmount))));
        // The deposit line is hidden when the deposit is 0, which happens when the percent is 0,
        // when the need is not loaded yet, or when no unit is chosen.
        if (mTotalDeposit>0){
            tvTotalDeposit.setText(getString(R.string.deposit_format,String.valueOf(FormatUtil.formatTotalDeposit(mTotalDeposit))));
            tvTotalDeposit.setVisibility(View.VISIBLE);
        }else {
            tvTotalDeposit.setVisibility(View.GONE);
        }
        // The button label carries the unit count, for example 3 in the case above.
        btnOfferOrder.setText(getString(R.string.btn_submitorder_format,mTotalQuantity));
        // Submitting is possible only while at least one unit is chosen and the need's details
        // have arrived, so a submitted order always has at least one goods line and its product.
        if (mTotalQuantity>0&&mNeedBaseNean!=null){
            btnOfferOrder.setEnabled(true);
        }else {
            btnOfferOrder.setEnabled(false);
        }

        // The totals are stored in the request here, rounded to cents, so submitOrder sends
        // whatever calTotal last computed.
        mParam.setGoodsAmount(FormatUtil.formatTotalDeposit(mTotalAmount));
        mParam.setGoodsQuantity(mTotalQuantity);
        mParam.setGoodsDeposit(FormatUtil.formatTotalDeposit(mTotalDeposit));
    }

    private void getUserDetailData(){
        addAsyncTask(UserAPI.getInstance().getUserDetailInfo(this, new HttpTask.RequestListener<UserDetialBean>() {
            @Override
            public void onSuccess(String response) {
                // A null parse result leaves the user views and request fields untouched.
                UserDetialBean userDetail= JSON.parseObject(response,UserDetialBean.class);
                if (userDetail!=null){
                    updateUserView(userDetail);
                }
            }

            @Override
            public void onFailed(int ret, String msg) {
                ToastUtils.showShortToast(OfferOrderActivity.this,"获取供货人信息失败");
            }
        }));
    }

    private void getNeedBaseData(){
        GetNeedDetailParam p=new GetNeedDetailParam();
        p.setNeedId(mNeedId);
        addAsyncTask(NeedInfoAPI.getInstance().getNeedBaseInfo(this, p, new HttpTask.RequestListener<NeedBaseNean>() {
            @Override
            public void onSuccess(String response) {
                // Assigned before the null check, so a null parse result leaves the field null,
                // and submitting stays disabled.
                mNeedBaseNean=JSON.parseObject(response,NeedBaseNean.class);
                if (mNeedBaseNean!=null){
                    updateBaseView(mNeedBaseNean);
                    // Recomputed here because the deposit and the button state both depend on this
                    // field.
                    calTotal();
                }
            }

            @Override
            public void onFailed(int ret, String msg) {
                // The server's own message is shown on failure.
                ToastUtils.showShortToast(OfferOrderActivity.this,msg);
            }
        }));
    }

    private void getNeedOfferPlanData(){
        GetNeedDetailParam p=new GetNeedDetailParam();
        p.setNeedId(mNeedId);
        addAsyncTask(NeedInfoAPI.getInstance().getNeedOfferPlanInfo(this, p, new HttpTask.RequestListener<List<BuyItemBean>>() {
            @Override
            public void onSuccess(String response) {
                // A null or empty list leaves the adapter's current rows as they were.
                List<BuyItemBean> list=JSON.parseArray(response,BuyItemBean.class);
                if (list!=null&&list.size()>0){
                    // the offer price starts at the retail price
                    for (BuyItemBean b:list){
                        b.setBuyPrice(b.getRetailPrice());
                        // Float.parseFloat throws on a null or non-numeric retail price, so that
                        // text must be a number.
                        b.setOfferPrice(Float.parseFloat(b.getBuyPrice()));
                    }
                    mAdapter.updateAdapter(list);
                }
            }

            @Override
            public void onFailed(int ret, String msg) {
                ToastUtils.showShortToast(OfferOrderActivity.this,msg);
            }
        }));
    }

    /**
     * Relies on calTotal having enabled the button only when the need is loaded, since
     * mNeedBaseNean is dereferenced here without a check. Rows with a quantity of 0 are left out.
     * Each goods line takes the product code and deposit percent from the need, and the row's
     * offer price rounded through formatTotalDeposit.
     */
    private void submitOrder(){

        // The dialog stays up until one of the two callbacks dismisses it.
        final ProgressDialog dialog=ProgressDialog.show(this,null,"正在提交订单...");
        List<SubmitOrderParam.GoodsBean> goodslist=new ArrayList<>();
        for (BuyItemBean b:mAdapter.getData()){
            if (b.getGoodsQuantity()>0){
                SubmitOrderParam.GoodsBean g=new SubmitOrderParam.GoodsBean();
                g.setProductCode(mNeedBaseNean.getProductCode());
                g.setPlanId(b.getPlanId());
                g.setNeedId(mNeedId);
                g.setBuyPrice(FormatUtil.formatTotalDeposit(b.getOfferPrice()));
                g.setDepositPercent(mNeedBaseNean.getDepositPercent());
                g.setGoodsQuantity(b.getGoodsQuantity());
                g.setGoodsSize(b.getGoodsSize());
                goodslist.add(g);
            }
        }
        // This replaces any goods list left from an earlier submit, so a retry sends only the
        // current rows.
        mParam.setGoods(goodslist);


        addAsyncTask(OrderAPI.getInstance().submitOfferOrder(this, mParam, new HttpTask.RequestListener<SubmitOrderResultBean>() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before the reply is parsed, so it closes even when
                // payNeed is "1" and the screen stays open.
                dialog.dismiss();
                SubmitOrderResultBean r= JSON.parseObject(response,SubmitOrderResultBean.class);
                // Only when payNeed is not "1" (or the reply holds no result) does the order count
                // as finished here: a toast, then the order list, then this screen closes.
                if (r==null||!"1".equals(r.getPayNeed())){
                    ToastUtils.showShortToast(OfferOrderActivity.this,"下单成功");
                    startActivity(new Intent(OfferOrderActivity.this,MyOrderActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailed(int ret, String msg) {
                // On failure the screen and its entries stay, so the user can submit again.
                dialog.dismiss();
                ToastUtils.showShortToast(OfferOrderActivity.this,msg);
            }
        }));

    }
}
