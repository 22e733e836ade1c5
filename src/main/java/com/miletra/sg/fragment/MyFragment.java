/*
 * Shows the user's profile header and order shortcut rows, with a count badge over four of the
 * order icons, and opens another screen when a row is tapped. initViews creates the four badges on
 * their icons, initViewsListener sends the clicks of the header, profile image and rows to
 * onClick, and initData starts the user detail request. On success the JSON reply is parsed and
 * updateView writes the user name and the nonzero counts into the label and badges. The badge
 * fields are shared between initViews and updateView, so the badges have to exist before a reply
 * arrives.
 */
package com.miletra.sg.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.activity.AddressManagerActivity;
import com.miletra.sg.activity.ChangePersonalInfoActivity;
import com.miletra.sg.activity.MyOrderActivity;
import com.miletra.sg.activity.SettingActivity;
import com.miletra.sg.api.UserAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.response.UserDetialBean;

import net.cc.qbaseframework.coreannotation.ViewInject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 我的
 */

public class MyFragment extends CustomFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_head)
    private LinearLayout llHead;
    @ViewInject(R.id.iv_headprofile)
    private ImageView ivHeadProfile;
    @ViewInject(R.id.tv_username)
    private TextView tvUserName;

    @ViewInject(R.id.ll_myorder)
    private LinearLayout llMyOrder;
    @ViewInject(R.id.ll_my_unpay)
    private LinearLayout llMyUnpay;
    @ViewInject(R.id.iv_my_unpay)
    private ImageView ivMyUnpay;
    @ViewInject(R.id.ll_my_undelivery)
    private LinearLayout llMyUndelivery;
    @ViewInject(R.id.iv_my_undelivery)
    private ImageView ivMyUndelivery;
    @ViewInject(R.id.ll_my_unreceive)
    private LinearLayout llMyUnreceive;
    @ViewInject(R.id.iv_my_unreceive)
    private ImageView ivMyUnreceive;
    @ViewInject(R.id.ll_my_settlemented)
    private LinearLayout llMySettlemented;
    @ViewInject(R.id.iv_my_settlemented)
    private ImageView ivMySettlemented;
    @ViewInject(R.id.ll_my_returnaddress)
    private LinearLayout llMyReturnaddress;
    @ViewInject(R.id.ll_setting)
    private LinearLayout llSetting;

    /**
     * Badges drawn over the order status icons. initViews creates them and updateView fills them,
     * each from one count in the user detail reply.
     */
    private Badge badgeUnPay;
    private Badge badgeUnDelivery;
    private Badge badgeUnReceive;
    private Badge badgeSettlemented;

    @Override
    public void initViews() {
        // Each badge binds to its icon and sits at the icon's top end corner. It uses the accent
        // color for its text and for a one-unit stroke on a white background. The four chains
        // differ only in the icon they bind to.
        badgeUnPay = new QBadgeView(getActivity()).bindTarget(ivMyUnpay).setBadgeTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent)).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_ffffff)).stroke(ContextCompat.getColor(getActivity(), R.color.colorAccent), 1, true);
        badgeUnDelivery = new QBadgeView(getActivity()).bindTarget(ivMyUndelivery).setBadgeTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent)).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_ffffff)).stroke(ContextCompat.getColor(getActivity(), R.color.colorAccent), 1, true);
        badgeUnReceive = new QBadgeView(getActivity()).bindTarget(ivMyUnreceive).setBadgeTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent)).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_ffffff)).stroke(ContextCompat.getColor(getActivity(), R.color.colorAccent), 1, true);
        badgeSettlemented = new QBadgeView(getActivity()).bindTarget(ivMySettlemented).setBadgeTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent)).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_ffffff)).stroke(ContextCompat.getColor(getActivity(), R.color.colorAccent), 1, true);
    }

    @Override
    public void initViewsListener() {
        // The header row and its profile image share this fragment as click listener, and onClick
        // tells them apart by view id.
        llHead.setOnClickListener(this);
        ivHeadProfile.setOnClickListener(this);

        llMyOrder.setOnClickListener(this);
        llMyUnpay.setOnClickListener(this);
        llMyUndelivery.setOnClickListener(this);
        llMyUnreceive.setOnClickListener(this);
        llMySettlemented.setOnClickListener(this);
        llMyReturnaddress.setOnClickListener(this);
        llSetting.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Each initData call sends one request for the user's name and order counts.
        getUserDetailInfo();
    }

    @Override
    public void onClick(View v) {
        // Each order row maps to a status code string that showMyOrder passes on. The plain order
        // row passes an empty string, as MyOrderAllFragment does. The status rows pass the same
        // codes that the unpay, undelivery, unreceive and settlemented fragments set.
        switch (v.getId()) {
            case R.id.ll_head://跳转到个人资料修改界面
                changePersonalInfo();
                break;
            case R.id.iv_headprofile:
                break;
            case R.id.ll_myorder://我的订单
                showMyOrder("");
                break;
            case R.id.ll_my_unpay://待支付
                showMyOrder("10");
                break;
            case R.id.ll_my_undelivery://待发货
                showMyOrder("20");
                break;
            case R.id.ll_my_unreceive://待收货
                showMyOrder("30");
                break;
            case R.id.ll_my_settlemented://已结算
                showMyOrder("50");
                break;
            case R.id.ll_my_returnaddress://退货地址
                showMyReturnAddress();
                break;
            case R.id.ll_setting://设置
                showSetting();
                break;
        }
    }

    /**
     * 跳转到个人资料修改信息
     */
    private void changePersonalInfo() {
        startActivity(new Intent(getActivity(), ChangePersonalInfoActivity.class));
    }

    /**
     * 显示我的订单
     */
    private void showMyOrder(String type) {
        // The status code goes under the "type" extra, so whatever reads it must use that key.
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 显示我的退货地址
     */
    private void showMyReturnAddress() {
        startActivity(new Intent(getActivity(), AddressManagerActivity.class));
    }

    /**
     * 显示设置界面
     */
    private void showSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * 更新页面数据
     */
    private void updateView(UserDetialBean data) {
        // Writes the user name first, then each count to its badge. A count of zero skips
        // setBadgeText, so that badge is not given new text. For example, a pay count of 3 sets
        // the unpay badge text to "3".
        tvUserName.setText(data.getUser().getUsername());
        if (data.getPay() != 0) {
            badgeUnPay.setBadgeText(data.getPay() + "");
        }
        if (data.getDelivery() != 0) {
            badgeUnDelivery.setBadgeText(data.getDelivery() + "");
        }
        if (data.getReceiving() != 0) {
            badgeUnReceive.setBadgeText(data.getReceiving() + "");
        }
        if (data.getSettled() != 0) {
            badgeSettlemented.setBadgeText(data.getSettled() + "");
        }
    }

    /**
     * 获取个人信息
     */
    public void getUserDetailInfo() {
        // The request is registered through addAsyncTask. The listener parses the raw JSON string
        // into UserDetialBean itself, and a null parse result leaves the view unchanged.
        // updateView uses the badges from initViews, so it relies on initViews having run first.
        addAsyncTask(UserAPI.getInstance().getUserDetailInfo(getActivity(), new HttpTask.RequestListener<UserDetialBean>() {
            @Override
            public void onSuccess(String result) {
                UserDetialBean data = JSON.parseObject(result, UserDetialBean.class);
                if (data != null) {
                    updateView(data);
                }
            }

            @Override
            public void onFailed(int errorNo, String errorMessage) {
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }
}
