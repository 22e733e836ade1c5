/*
 * Lists orders with an empty status filter, set as the base fragment's type before the base view
 * setup runs.
 */
package com.miletra.sg.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 全部订单
 */

public class MyOrderAllFragment extends MyOrderBaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mType = "";
        super.onViewCreated(view, savedInstanceState);
    }
}
