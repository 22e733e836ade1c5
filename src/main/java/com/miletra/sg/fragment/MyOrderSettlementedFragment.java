/*
 * Lists orders with status filter "50", set as the base fragment's type before the base view setup
 * runs.
 */
package com.miletra.sg.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 已结算订单
 */

public class MyOrderSettlementedFragment extends MyOrderBaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mType = "50";
        super.onViewCreated(view, savedInstanceState);
    }
}
