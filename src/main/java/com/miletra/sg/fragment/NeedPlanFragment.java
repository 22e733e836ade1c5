/*
 * Shows a need's plan page in a view pager. It asks NeedInfoAPI for two lists, today's plan and
 * the future plan, and feeds each into its own list adapter. The base class hooks pass the data
 * along: getParams_2 stores the id, initViews creates the adapters, and initData starts both
 * requests, so the first two must run before initData. Each request is added with addAsyncTask and
 * runs independently. A non-empty result fills its adapter and shows its section, a null or empty
 * result changes nothing, and a failure shows a short toast.
 */
package com.miletra.sg.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.adapter.FutplanAdapter;
import com.miletra.sg.adapter.TodayPlanAdapter;
import com.miletra.sg.api.NeedInfoAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.GetNeedDetailParam;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.api.response.FutPlanBean;
import com.miletra.sg.widget.AdapterViewPager;
import com.miletra.sg.widget.CustomListView;

import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

@SuppressLint("ValidFragment")
public class NeedPlanFragment extends CustomFragment {
    /**
     * Pager that receives this page's root view. It is null when the system made the fragment
     * again through the no-argument constructor, and onViewCreated then looks it up.
     */
    private AdapterViewPager mViewPager;
    @ViewInject(R.id.lv_tdyplan)
    private CustomListView lvTdyPlan;
    @ViewInject(R.id.lv_futplan)
    private CustomListView lvFutplan;
    /**
     * Id from the "id" argument, sent with both requests.
     */
    private String mNeedId;
    private TodayPlanAdapter mTodayPlanAdapter;
    private FutplanAdapter mFutPlanAdapter;
    /**
     * Total of today's pre-sale quantities shown in tvPlanTotalQuantity. It is reset to zero
     * before each sum.
     */
    private int mCanSaleQuantity;
    @ViewInject(R.id.ll_todayplan)
    private LinearLayout llTodayPlan;
    @ViewInject(R.id.tv_plantotalquantity)
    private TextView tvPlanTotalQuantity;

    /** For the system, which makes the fragment again when its screen is made again. */
    public NeedPlanFragment() {
    }

    public NeedPlanFragment(AdapterViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this page's root view as pager position 1; SellDetailFragment registers
        // position 0.
        // A fragment that the system made again finds the pager on its screen.
        if (mViewPager == null) {
            mViewPager = (AdapterViewPager) getActivity().findViewById(R.id.viewpager);
        }
        mViewPager.setObjectForPosition(mMainView, 1);
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        // The id must be stored before initData builds the requests. This throws if getArguments()
        // returns null.
        mNeedId = getArguments().getString("id");
    }

    @Override
    public void initViews() {
        // The adapters must exist before initData runs, because both response callbacks call
        // updateAdapter on them.
        mTodayPlanAdapter = new TodayPlanAdapter(getActivity());
        lvTdyPlan.setAdapter(mTodayPlanAdapter);
        mFutPlanAdapter = new FutplanAdapter(getActivity());
        lvFutplan.setAdapter(mFutPlanAdapter);
    }

    @Override
    public void initViewsListener() {
    }

    @Override
    public void initData() {
        // Starts both loads one after the other without waiting. Their callbacks may come back in
        // either order, which is harmless because each touches only its own views.
        getNeedTdyplanData();
        getNeedFutplanData();
    }

    private void getNeedTdyplanData() {
        GetNeedDetailParam param = new GetNeedDetailParam();
        param.setNeedId(mNeedId);
        addAsyncTask(NeedInfoAPI.getInstance()
                .getNeedTdyplanInfo(getActivity(), param, new HttpTask.RequestListener<List<BuyItemBean>>() {
                    @Override
                    public void onSuccess(String response) {
                        List<BuyItemBean> listData = JSON.parseArray(response, BuyItemBean.class);
                        // A null or empty list leaves the adapter, the section's visibility and
                        // the shown total as they were.
                        if (listData != null && listData.size() > 0) {
                            mTodayPlanAdapter.updateAdapter(listData);
                            llTodayPlan.setVisibility(View.VISIBLE);
                            mCanSaleQuantity = 0;
                            for (BuyItemBean item : listData) {
                                // Adds each item's pre-sale quantity to the field, counted afresh on
                                // each load. For example, items with 30 and 20 show "50".
                                mCanSaleQuantity += item.getCanPreSaleQuantity();
                            }
                            tvPlanTotalQuantity.setText(mCanSaleQuantity + "");
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String errorMsg) {
                        // Shows a fixed message only. No retry is made, and today's section keeps
                        // whatever state it had.
                        ToastUtils.showShortToast(getActivity(),"\u6536\u8d2d\u8be6\u60c5\u5f53\u65e5\u6536\u8d2d\u4fe1\u606f\u67e5\u8be2\u5931\u8d25");
                    }
                }));
    }

    private void getNeedFutplanData() {
        GetNeedDetailParam param = new GetNeedDetailParam();
        param.setNeedId(mNeedId);
        addAsyncTask(NeedInfoAPI.getInstance()
                .getNeedFutplanInfo(getActivity(), param, new HttpTask.RequestListener<List<FutPlanBean>>() {
                    @Override
                    public void onSuccess(String response) {
                        List<FutPlanBean> listData = JSON.parseArray(response, FutPlanBean.class);
                        if (listData != null && listData.size() > 0) {
                            mFutPlanAdapter.updateAdapter(listData);
                            // Only the list itself is made visible here, whereas today's plan
                            // shows its wrapping layout.
                            lvFutplan.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String errorMsg) {
                        ToastUtils.showShortToast(getActivity(),"\u6536\u8d2d\u8be6\u60c5\u672a\u6765\u6536\u8d2d\u4fe1\u606f\u67e5\u8be2\u5931\u8d25");
                    }
                }));
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_need_plan;
    }

}
