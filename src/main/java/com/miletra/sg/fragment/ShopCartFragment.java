/*
 * Shows the shopping cart as a fragment. It fetches the cart from the server through CartAPI and
 * groups the flat entries by product code into CartItemInfo rows, each holding its BuyItemBean
 * entries, then hands them to ShopCartAdapter. Checkbox and quantity events from the adapter and
 * the select-all box recompute the totals of price, deposit and quantity over the selected rows,
 * and those totals drive the labels and buttons. A menu item switches between a normal mode
 * (totals and order button) and an edit mode (delete button). Deleting, or a local cart-update
 * broadcast, reloads the whole list from the server.
 */
package com.miletra.sg.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.activity.ConfirmOrderActivity;
import com.miletra.sg.activity.MainActivity;
import com.miletra.sg.adapter.ShopCartAdapter;
import com.miletra.sg.api.CartAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.DeleteCartParam;
import com.miletra.sg.api.request.UpdateCartParam;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.api.response.CartListBean;
import com.miletra.sg.model.CartItemInfo;
import com.miletra.sg.utils.FormatUtil;
import com.miletra.sg.widget.RequestStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.AppUIUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

/**
 * 购物车
 */

public class ShopCartFragment extends CustomFragment implements View.OnClickListener {


    /**
     * One row per product code; initViews adds a 15dp spacer as a header view above the rows.
     */
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Created in initViews and fed the same mCartItemInfoList instance; its change listener, set
     * in initViewsListener, drives server quantity updates and total recalculation.
     */
    private ShopCartAdapter mAdapter;

    /**
     * Only presses by the user reach checkAll, because the checked-change listener ignores calls
     * where the box is not pressed, so setChecked from onCheckChange or the broadcast receiver
     * does not change every row.
     */
    @ViewInject(R.id.cb_allcheck)
    private CheckBox cbAllCheck;

    //计算
    @ViewInject(R.id.ll_total_calc)
    private LinearLayout llTotalCalc;
    @ViewInject(R.id.tv_totalbuyprice)
    private TextView tvTotalBuyPrice;
    @ViewInject(R.id.tv_totaldeposit)
    private TextView tvTotalDeposit;

    //功能按钮
    @ViewInject(R.id.ll_operate)
    private LinearLayout llOperate;
    @ViewInject(R.id.btn_order)
    private Button btnOrder;
    @ViewInject(R.id.btn_delete)
    private Button btnDelete;
    /**
     * Null until onCreateOptionsMenu runs; updateMenu uses it without a check, so updateMenu is
     * only called from the menu callbacks.
     */
    private MenuItem menuItemState;

    /**
     * Sum over selected rows of quantity times buy price, rebuilt from zero by each calTotal.
     */
    private double mTotalAmount = 0; //总报款
    /**
     * Like mTotalAmount but each product is also multiplied by its row's depositPercent; the
     * deposit label is hidden while this is zero.
     */
    private double mTotalDeposit = 0; //总押金
    /**
     * Sets the order button's label and whether it is enabled.
     */
    private int mTotalQuantity = 0; //总数量
    /**
     * False means normal mode (totals and order button), true means edit mode (delete button);
     * onCreateOptionsMenu resets it to false.
     */
    private boolean mIsEditFlag = false; //管理 or 完成标志
    /**
     * Grouped rows, one per product code, rebuilt on every successful load; rows start unselected.
     */
    private List<CartItemInfo> mCartItemInfoList = new ArrayList<>();

    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shorcart;
    }

    @Override
    public void initViews() {
        // Must run first so setHasOptionsMenu is on before the host builds its menu.
        initToolbar();
        // The count shows 0 until a load succeeds and reports the number of product rows.
        updateTitle(0);
        mAdapter = new ShopCartAdapter(getActivity());
        listView.setAdapter(mAdapter);

        // Plain 15dp view in the content background colour, used only as top spacing for the list.
        View header = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUIUtils.dip2px(getActivity(), 15));
        header.setLayoutParams(params);
        header.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.contentBg));
        listView.addHeaderView(header);

        // With all totals at zero this shows a zero price, hides the deposit label and disables
        // the order button.
        updateViews();

        // Lets the state view swap ll_content with its loading, failed and empty views.
        requestStateView.setContentViewId(R.id.ll_content);

        //监听购物车变化通知
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(
                "miletra.sg.android.intent.action.ACTION_SHOPCART_UPDATE"));
    }

    @Override
    public void destroyTasks() {
        // Undoes the registration made in initViews; without it the receiver could still call
        // getCartListData after teardown.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.destroyTasks();
    }


    public Toolbar initToolbar() {
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            // The toolbar's own title is hidden because tvTitle, filled by updateTitle, shows the
            // title with the row count.
            actionBar.setDisplayShowTitleEnabled(false);

        }
        return toolbar;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items already in the menu so that inflating again does not add a second set.
        menu.clear();
        inflater.inflate(R.menu.menu_shopcart, menu);
        menuItemState = menu.findItem(R.id.action_state);

        // Hides the manage toggle while the cart is empty; the load callback shows it again once
        // rows exist.
        if (mCartItemInfoList.size() == 0) {
            menuItemState.setVisible(false);
        }

        // A newly built menu always starts in normal mode, so the bottom bar is put back to match
        // it.
        mIsEditFlag = false;
        updateMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //切换管理 / 完成状态
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_state) {
            // Flips between manage and finish; the super result is returned, so the selection is
            // not marked as handled here.
            mIsEditFlag = !mIsEditFlag;
            updateMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateMenu() {
        // Normal mode shows the totals and the order button; edit mode hides both and shows only
        // delete, with the menu title set to the action that leaves the current mode.
        if (!mIsEditFlag) {
            llTotalCalc.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            menuItemState.setTitle(R.string.manager);
        } else {
            llTotalCalc.setVisibility(View.GONE);
            btnOrder.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);

            menuItemState.setTitle(R.string.finish);
        }
    }

    @Override
    public void initViewsListener() {

        cbAllCheck.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        mAdapter.setOnChangeListener(new ShopCartAdapter.OnChangeListener() {
            @Override
            public void onGoodsQuantityChange(BuyItemBean buyItemBean) {
                // Sends the new quantity to the server and recalculates locally at once; a failed
                // update only shows a toast.
                updateCart(buyItemBean.getId(), buyItemBean.getGoodsQuantity());
                calTotal();
            }

            @Override
            public void onCheckChange(List<CartItemInfo> data) {
                //检查是否有全部选中
                boolean all = true;
                for (CartItemInfo itemInfo : data) {
                    if (!itemInfo.isSelected()) {
                        all = false;
                        break;
                    }
                }
                cbAllCheck.setChecked(all);
                calTotal();
            }
        });

        cbAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed is false for calls from setChecked in code, which keeps those calls
                // from selecting or clearing every row.
                if (!compoundButton.isPressed()) {
                    return;
                }
                checkAll(isChecked);
            }
        });
    }

    @Override
    public void initData() {

        //开始请求数据
        requestStateView.showRequestStatus();
        // The state view shows loading until getCartListData reports success, an empty cart or a
        // failure.
        getCartListData();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_delete: {
                //删除
                deleteGoods();
            }
            break;
            case R.id.btn_order: {
                //开始下单
                goConfirmOrder();

            }
            break;
        }
    }

    private void updateTitle(int count) {
        // Fills the title format with count, the number of product rows and not the number of
        // entries.
        tvTitle.setText(getString(R.string.shopcart_title_format, count));
    }

    /**
     * 全选 or 全不选
     *
     * @param isChecked
     */
    private void checkAll(boolean isChecked) {
        // Marks every row, gives the adapter the same list to redraw, then recomputes the totals.
        for (CartItemInfo itemInfo : mCartItemInfoList) {
            itemInfo.setSelected(isChecked);
        }
        mAdapter.updateAdapter(mCartItemInfoList);
        calTotal();
    }


    /**
     * 计算总额与总数量
     */
    private void calTotal() {
        // Totals restart at zero so each call reflects only the rows selected now.
        mTotalAmount = 0;
        mTotalDeposit = 0;
        mTotalQuantity = 0;

        boolean hasSelectedFlag = false; //是否有选中

        for (CartItemInfo itemInfo : mCartItemInfoList) {
            if (itemInfo.isSelected()) {
                for (BuyItemBean buyItemBean : itemInfo.getData()) {
                    // The price is a string and is parsed on each use; a non-numeric value throws
                    // NumberFormatException and a null one throws NullPointerException. For
                    // example, quantity 3 at "12.5" with depositPercent 0.2 adds 37.5 to the
                    // amount, 7.5 to the deposit and 3 to the quantity.
                    mTotalAmount += buyItemBean.getGoodsQuantity() * Double.parseDouble(buyItemBean.getBuyPrice());
                    mTotalDeposit += Double.parseDouble(buyItemBean.getBuyPrice()) *
                            itemInfo.getDepositPercent() * buyItemBean.getGoodsQuantity();
                    mTotalQuantity += buyItemBean.getGoodsQuantity();
                }

                // Set for any selected row, even one whose entry list is empty, so delete becomes
                // enabled.
                hasSelectedFlag = true;
            }
        }

        if (hasSelectedFlag) {
            btnDelete.setEnabled(true);
        } else {
            btnDelete.setEnabled(false);
        }


        updateViews();
    }


    /**
     * 更新界面
     */
    private void updateViews() {
        // The price total goes through formatTotalDeposit, the same formatter the deposit uses.
        tvTotalBuyPrice.setText(getString(R.string.price_format, String.valueOf(FormatUtil.formatTotalDeposit(mTotalAmount))));

        if (mTotalDeposit > 0) {
            tvTotalDeposit.setText(getString(R.string.deposit_format, String.valueOf(FormatUtil.formatTotalDeposit(mTotalDeposit))));
            tvTotalDeposit.setVisibility(View.VISIBLE);
        } else {
            tvTotalDeposit.setVisibility(View.GONE);
        }


        btnOrder.setText(getString(R.string.btn_order_format, mTotalQuantity));

        // Ordering needs a positive selected quantity; selected rows whose entries all have
        // quantity 0 leave the button disabled.
        if (mTotalQuantity > 0) {
            btnOrder.setEnabled(true);
        } else {
            btnOrder.setEnabled(false);
        }

    }

    private void goConfirmOrder() {
        // Only selected rows are passed on, each with all of its BuyItemBean entries.
        ArrayList<CartItemInfo> dataList = new ArrayList<>();
        for (CartItemInfo itemInfo : mCartItemInfoList) {
            if (itemInfo.isSelected()) {
                dataList.add(itemInfo);
            }
        }

        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        // Put through the Serializable overload, so every CartItemInfo and its contents must be
        // serializable when the intent is parceled.
        intent.putExtra("data", dataList);
        startActivity(intent);
    }

    private void deleteGoods() {
        //弹出提示框
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确定要删除选中商品吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteCartParam params = new DeleteCartParam();
                List<String> ids = new ArrayList<String>();
                // Gathers the id of every BuyItemBean in each selected row, so deleting a row
                // removes all its entries.
                for (CartItemInfo itemInfo : mCartItemInfoList) {
                    if (itemInfo.isSelected()) {
                        for (BuyItemBean buyItemBean : itemInfo.getData()) {
                            ids.add(buyItemBean.getId());
                        }
                    }
                }

                params.setIds(ids);

                clearCart(params);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * 获取购物车列表数据
     */
    private void getCartListData() {
        // The request is handed to addAsyncTask; its listener rebuilds mCartItemInfoList.
        addAsyncTask(CartAPI.getInstance().getCartList(getActivity(), new HttpTask.RequestListener<List<CartListBean>>() {
            @Override
            public void onSuccess(String outPut) {
                // Clearing the list first and recalculating resets the title, totals and delete
                // button before the new data is parsed.
                mCartItemInfoList.clear();
                updateTitle(0);
                calTotal();

                List<CartListBean> data = JSON.parseArray(outPut, CartListBean.class);
                // Used only to record which product codes already have a row; values are never
                // read.
                Map<String, CartListBean> dataMap = new HashMap<String, CartListBean>();
                for (CartListBean cartListBean : data) {
                    // The first entry for a code creates the row and gives it its name, image,
                    // need id and deposit percent; later entries with that code only add
                    // BuyItemBeans.
                    if (!dataMap.containsKey(cartListBean.getProductCode())) {
                        CartItemInfo itemInfo = new CartItemInfo();
                        itemInfo.setSelected(false);
                        itemInfo.setNeedId(cartListBean.getNeedId());
                        itemInfo.setProductName(cartListBean.getProductName());
                        itemInfo.setProductCode(cartListBean.getProductCode());
                        itemInfo.setDepositPercent(cartListBean.getDepositPercent());
                        itemInfo.setImageUrl(cartListBean.getImageUrl());

                        List<BuyItemBean> buyItemBeans = new ArrayList<>();
                        BuyItemBean itemBean = new BuyItemBean();
                        itemBean.setId(cartListBean.getId());
                        itemBean.setNeedId(cartListBean.getNeedId());
                        itemBean.setPlanId(cartListBean.getPlanId());
                        itemBean.setProductCode(cartListBean.getProductCode());
                        itemBean.setBuyPrice(cartListBean.getBuyPrice());
                        itemBean.setGoodsSize(cartListBean.getGoodsSize());
                        // The plan quantity comes from the entry's acquired quantity.
                        itemBean.setPlanQuantity(cartListBean.getAcquiredQuantity());
                        itemBean.setGoodsQuantity(cartListBean.getGoodsQuantity());
                        buyItemBeans.add(itemBean);

                        itemInfo.setData(buyItemBeans);
                        mCartItemInfoList.add(itemInfo);

                        dataMap.put(cartListBean.getProductCode(), cartListBean);
                    } else {
                        //累加
                        for (CartItemInfo cartItemInfo : mCartItemInfoList) {
                            if (cartItemInfo.getProductCode().equals(cartListBean.getProductCode())) {
                                BuyItemBean itemBean = new BuyItemBean();
                                itemBean.setId(cartListBean.getId());
                                itemBean.setNeedId(cartListBean.getNeedId());
                                itemBean.setPlanId(cartListBean.getPlanId());
                                itemBean.setProductCode(cartListBean.getProductCode());
                                itemBean.setBuyPrice(cartListBean.getBuyPrice());
                                itemBean.setGoodsSize(cartListBean.getGoodsSize());
                                itemBean.setPlanQuantity(cartListBean.getAcquiredQuantity());
                                itemBean.setGoodsQuantity(cartListBean.getGoodsQuantity());
                                cartItemInfo.getData().add(itemBean);
                                break;
                            }
                        }
                    }
                }


                // The list may arrive before the menu is made; onCreateOptionsMenu hides it then.
                if (menuItemState != null) {
                    menuItemState.setVisible(mCartItemInfoList.size() > 0);
                }
                if (mCartItemInfoList.size() == 0) {
                    //购物车空空如也，
                    // The empty state replaces the content view set through setContentViewId.
                    requestStateView.setNothingText("您的购物车空空如也，赶紧去选择商品供货吧!");
                    requestStateView.showNothingStatus();


                } else {
                    // The title counts product rows: the three entries in the example above give
                    // 2.
                    updateTitle(mCartItemInfoList.size());

                    //显示出来
                    mAdapter.updateAdapter(mCartItemInfoList);
                    // The operate bar is shown only when there are rows; the empty path does not
                    // change its visibility.
                    llOperate.setVisibility(View.VISIBLE);

                    requestStateView.showSuccessfulStatus();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The server message is shown in the failed view instead of the content.
                requestStateView.setFailedText(msg);
                requestStateView.showFailedStatus();
            }
        }));
    }

    /**
     * 更新购物车
     *
     * @param id
     * @param goodsQuantity
     */
    private void updateCart(String id, int goodsQuantity) {
        // Sends only the entry id and its new quantity.
        UpdateCartParam params = new UpdateCartParam();
        params.setId(id);
        params.setGoodsQuantity(goodsQuantity);
        addAsyncTask(CartAPI.getInstance().updateCart(getActivity(), params, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String outPut) {

            }

            @Override
            public void onFailed(int code, String msg) {
                // The quantity already shown stays as it is; only a toast reports the failure.
                ToastUtils.showShortToast(getActivity(), msg);
            }
        }));
    }

    /**
     * 删除购物车中选中的商品
     */
    private void clearCart(DeleteCartParam params) {
        addAsyncTask(CartAPI.getInstance().deleteCart(getActivity(), params, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String outPut) {
                //刷新列表
                getCartListData();
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortToast(getActivity(), msg);
            }
        }));
    }

    /**
     * Listens for the cart-update action registered in initViews and reloads the cart when it
     * arrives.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("miletra.sg.android.intent.action.ACTION_SHOPCART_UPDATE".equals(intent.getAction())) {
                getCartListData();
                // Reloaded rows start unselected, so the select-all box is cleared; not being
                // pressed, this call does not reach checkAll.
                cbAllCheck.setChecked(false);
            }
        }
    };

}
