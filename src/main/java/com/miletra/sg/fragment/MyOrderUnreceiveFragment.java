/*
 * Lists orders with status filter "30", set as the base fragment's type before the base view setup
 * runs.
 */
package com.miletra.sg.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 待收货订单
 */
public class MyOrderUnreceiveFragment extends MyOrderBaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mType = "30";
        super.onViewCreated(view, savedInstanceState);
    }
}
