/*
 * Lists orders with status filter "10", set as the base fragment's type before the base view setup
 * runs.
 */
package com.miletra.sg.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 待支付订单
 */
public class MyOrderUnpayFragment extends MyOrderBaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mType = "10";
        super.onViewCreated(view, savedInstanceState);
    }
}
