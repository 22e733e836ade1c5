/*
 * Shows the registration agreement under a toolbar whose heading is set in tvTitle, with the
 * action bar's own title turned off. The agreement text comes from the layout, the screen loads no
 * data and sets no listeners, and the up arrow closes it.
 */
package com.miletra.sg.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.miletra.sg.R;

import net.cc.qbaseframework.coreannotation.ViewInject;

/**
 * 注册协议：只显示协议文字，是否同意由注册界面的勾选框决定
 */
public class RegisterProtocolActivity extends CustomActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_protocol;
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Turning off the built-in title leaves tvTitle as the only heading, so the two cannot
            // both show.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tvTitle.setText("注册协议");
    }

    @Override
    public void initViewsListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
