/*
 * Robolectric tests of the need detail screen, ProvideActivity, run against the backend data that
 * BuyingTest serves. Each test starts the screen with a need id in the "data" extra. It does this
 * either directly through open or by tapping a row on the main screen, then waits for the screen's
 * asynchronous loads before checking views. The tests cover the header fields, the banner and web
 * page, today's and future plan lists, surviving recreation, the banner stopping after destroy,
 * the bottom buttons per buy status, and the failure toasts for an unknown id.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;
import com.miletra.sg.widget.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

public class ProvideActivityTest extends BuyingTest {

    /**
     * Runs the whole activity setup with the id as the "data" extra. When a name is given, it
     * blocks until the product name view shows it, so callers get a loaded screen. A null name
     * skips that wait, which suits an id the server cannot find.
     */
    private ProvideActivity open(String needId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProvideActivity.class).putExtra("data", needId);
        ProvideActivity detail = Robolectric.buildActivity(ProvideActivity.class, intent).setup().get();
        if (name != null) {
            waitForText(detail.getWindow().getDecorView(), R.id.tv_productname, name);
        }
        return detail;
    }

    @Test
    public void aNeedsDetailItsPlanAndSellDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Rows bind asynchronously, so the test polls until all six needs are on screen before
        // searching one by name.
        waitUntil("the needs", () -> list.getChildCount() == 6);
        row(list, R.id.tv_productname, "NIKE Air Zoom Pegasus 跑鞋").performClick();
        ProvideActivity detail = next(main, ProvideActivity.class);
        waitForText(detail.getWindow().getDecorView(), R.id.tv_productname, "NIKE Air Zoom Pegasus 跑鞋");
        // The range spans the lowest and highest of today's plan prices asserted below, 399.00 and
        // 429.00.
        assertEquals("399.00~429.00", text(detail, R.id.tv_buyprice));
        assertEquals("零售价：¥899.00", text(detail, R.id.tv_retailprice));
        assertEquals("货号：NK-AZP-001", text(detail, R.id.tv_productcode));
        assertEquals("定金30.0%", text(detail, R.id.tv_depositercent));
        assertTrue(detail.findViewById(R.id.btn_add_shopcart).isShown());
        waitUntil("the images", () -> ((CustomViewPager) detail.findViewById(R.id.banner)).getViewCount() == 2);
        WebView web = (WebView) detail.findViewById(R.id.wv_detail);
        // The detail web view loads the sell-details page: the web base URL, then the path, then
        // the need id n1.
        assertEquals(server.webUrl + "/webapp/selldetails/n1", shadowOf(web).getLastLoadedUrl());

        ((ViewGroup) detail.findViewById(R.id.tabs)).getChildAt(1).performClick();
        // Tapping the second tab must move the pager to index 1, where the plan lists are.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        ListView today = (ListView) detail.findViewById(R.id.lv_tdyplan);
        waitForColumn(today, R.id.tv_goodssize, "40", "41", "42");
        assertEquals(Arrays.asList("¥399.00", "¥419.00", "¥429.00"), column(today, R.id.tv_buyprice));
        assertEquals(Arrays.asList("40", "50", "30"), column(today, R.id.tv_planquantity));
        // The total is the sum of the planned quantities above: 40 + 50 + 30 = 120.
        assertEquals("120", text(detail, R.id.tv_plantotalquantity));
        // The expected start dates are read from the server's stored need rather than written as
        // literals.
        JSONArray plans = need(0).getJSONArray("futPlans");
        ListView future = (ListView) detail.findViewById(R.id.lv_futplan);
        waitForColumn(future, R.id.tv_startdate, plans.getJSONObject(0).getString("startDate"), plans.getJSONObject(1).getString("startDate"));
        // Each future-plan row nests its own list of sizes; the second row, index 1, holds only
        // size 42 with 30 planned.
        ListView day2 = (ListView) future.getChildAt(1).findViewById(R.id.listView);
        assertEquals(Arrays.asList("42"), column(day2, R.id.tv_goodssize));
        assertEquals(Arrays.asList("30"), column(day2, R.id.tv_planquantity));
    }

    @Test
    public void aTurnedScreenShowsItsPlanAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProvideActivity.class).putExtra("data", "n1");
        ActivityController<ProvideActivity> detail = Robolectric.buildActivity(ProvideActivity.class, intent).setup();
        waitForText(detail.get().getWindow().getDecorView(), R.id.tv_plantotalquantity, "120");
        // recreate destroys the activity and builds a new instance, as a configuration change
        // does; the second wait checks that the new instance shows the plan total again.
        detail.recreate();
        waitForText(detail.get().getWindow().getDecorView(), R.id.tv_plantotalquantity, "120");
    }

    @Test
    public void aClosedDetailTurnsItsBannerNoMore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProvideActivity.class).putExtra("data", "n1");
        ActivityController<ProvideActivity> detail = Robolectric.buildActivity(ProvideActivity.class, intent).setup();
        CustomViewPager banner = (CustomViewPager) detail.get().findViewById(R.id.banner);
        waitUntil("the images", () -> banner.getViewCount() == 2);
        // After the full pause, stop and destroy sequence, six seconds of main-looper time run;
        // the banner must still be on page 0, so nothing may keep turning it after destroy.
        detail.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(0, banner.getCurrentPageIndex());
    }

    @Test
    public void theBottomButtonFollowsTheStatus() {
        // n3 has not started yet: only the not-begun button shows, with no add-to-cart button and
        // no deposit.
        ProvideActivity coming = open("n3", "PUMA Suede 经典板鞋");
        assertTrue(coming.findViewById(R.id.btn_not_begin).isShown());
        assertFalse(coming.findViewById(R.id.btn_add_shopcart).isShown());
        assertFalse(coming.findViewById(R.id.tv_depositercent).isShown());

        // Sets buyStatus to "4" on the server's stored need before the screen is opened; with that
        // status the whole operation bar stays hidden.
        need(3).put("buyStatus", "4");
        assertFalse(open("n4", "李宁 韦德之道 篮球鞋").findViewById(R.id.ll_operate).isShown());

        // Closed: an offer, for which a guest logs in first.
        ProvideActivity closed = open("n5", "NIKE Air Force 1 板鞋");
        assertTrue(closed.findViewById(R.id.btn_offer_shopcart).isShown());
        closed.findViewById(R.id.btn_offer_shopcart).performClick();
        // The login screen receives the tag "offerOrder", naming the action that sent the guest
        // there.
        assertEquals("offerOrder", next(closed, LoginActivity.class).getIntent().getStringExtra("tag"));
    }

    @Test
    public void aNeedThatCannotBeFoundSaysSo() {
        // The id n404 is unknown to the server, so no name wait is possible. The poll passes only
        // once all three toasts have shown, one for each of the screen's three requests.
        open("n404", null);
        waitUntil("three failure toasts", () -> showedToast("收购详情基本信息查询失败") && showedToast("收购详情当日收购信息查询失败")
                && showedToast("收购详情未来收购信息查询失败"));
    }
}
