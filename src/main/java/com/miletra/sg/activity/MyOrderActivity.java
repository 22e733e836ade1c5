/*
 * Hosts five order lists in a ViewPager with a sliding tab strip, and opens a search screen with
 * no transition animation. The first tab shown comes from the optional "type" extra, which
 * getParams_2 reads and initViews looks up in TYPES. getParams_2 must therefore run before
 * initViews for the extra to take effect. The fragment list, tabNames and TYPES are parallel by
 * index.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.adapter.CustomFragmentPagerAdapter;
import com.miletra.sg.fragment.MyOrderAllFragment;
import com.miletra.sg.fragment.MyOrderSettlementedFragment;
import com.miletra.sg.fragment.MyOrderUndeliveryFragment;
import com.miletra.sg.fragment.MyOrderUnpayFragment;
import com.miletra.sg.fragment.MyOrderUnreceiveFragment;
import com.miletra.sg.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corebase.BaseFragment;

/**
 * 我的订单：全部、待支付、待发货、待收货、已结算
 */
public class MyOrderActivity extends CustomActivity implements View.OnClickListener {
    /**
     * The order status code of each tab, in tab order; the "type" extra selects the tab.
     */
    private static final String[] TYPES = {"", "10", "20", "30", "50"};

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_search)
    private TextView tvSearch;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    private String mType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_myorder;
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
        // No extra (after an order is submitted) opens all orders.
        mType = getIntent().getStringExtra("type");
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tvTitle.setText("我的订单");

        // The order here must match tabNames and TYPES, because the index found for the type extra
        // selects a page from this list.
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(new MyOrderAllFragment());
        fragments.add(new MyOrderUnpayFragment());
        fragments.add(new MyOrderUndeliveryFragment());
        fragments.add(new MyOrderUnreceiveFragment());
        fragments.add(new MyOrderSettlementedFragment());
        String[] tabNames = {"全部", "待支付", "待发货", "待收货", "已结算"};
        CustomFragmentPagerAdapter adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), this);
        adapter.setFragmentList(fragments, tabNames);
        // A limit equal to the page count keeps all five fragments alive once they are created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        // Maps the extra to a tab index. Null becomes "", which is index 0, and "30" gives 3. An
        // unknown code such as "40" gives -1, which Math.max turns into the first tab.
        viewPager.setCurrentItem(Math.max(0, Arrays.asList(TYPES).indexOf(mType == null ? "" : mType)));
    }

    @Override
    public void initViewsListener() {
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            startActivity(new Intent(this, MyOrderSearchActivity.class));
            // Passing zero for both animation resources turns off the transition into the search
            // screen.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the super call runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
