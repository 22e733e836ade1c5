package com.miletra.sg.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;
import com.miletra.sg.activity.BrandSearchSelectActivity;
import com.miletra.sg.activity.MainActivity;
import com.miletra.sg.widget.CustomViewPager;
import com.miletra.sg.widget.RequestStateView;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the Home list of needs on the main screen against BuyingTest's server data: the offline
 * state, sorting, the layout switch, pull-to-refresh, pages of ten, the brand filter, a failed or
 * empty next page, and per-row states. openHome sets the main and list fields, which waitForFirst
 * and tap read, so each test calls it first. Tests change the server's data before or during a
 * test, and the screen shows the change on its next request.
 */
public class HomeFragmentTest extends BuyingTest {

    private MainActivity main;
    private RecyclerView list;

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) main.findViewById(R.id.recycler_view);
    }

    private void waitForFirst(String name) {
        // Each sort, refresh or filter reloads asynchronously, so this polls until rows are bound
        // and the first product name matches.
        waitUntil("first " + name, () -> list.getChildCount() > 0 && name.equals(column(list, R.id.tv_productname).get(0)));
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void offlineTheNoNetworkStateOpensTheWirelessSettings() {
        openHome();
        RequestStateView state = (RequestStateView) main.findViewById(R.id.request_state_view);
        // The state view is put into its network state and connectivity is removed, so the tap
        // finds no network and opens the wireless settings.
        state.showNetWorkStatus();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        state.findViewById(R.id.state_no_network).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void browseSortSwitchRefreshAndLoadMore() {
        // Six more needs make two pages of ten.
        copyNeed(1, 7, 12);
        openHome();
        waitForFirst("ADIDAS Stan Smith 小白鞋");
        // Twelve needs load as 10 on the first page and 2 on the second.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(2, ((CustomViewPager) main.findViewById(R.id.banner)).getViewCount());

        // The first tap on the price column sorts one way and the second flips it, so the first
        // row changes each time.
        tap(R.id.ll_sort_provprice);
        waitForFirst("李宁 韦德之道 篮球鞋");
        tap(R.id.ll_sort_provprice);
        waitForFirst("PUMA Suede 经典板鞋");

        tap(R.id.iv_layout);
        // After the layout switch, a row as wide as the list means one row per line.
        waitUntil("one row a line", () -> list.getChildAt(0).getWidth() == list.getWidth());

        // The rename happens on the server only, so the refreshed list shows the new name first.
        need(2).put("productName", "PUMA Suede 经典板鞋 补货");
        ViewGroup refresh = (ViewGroup) main.findViewById(R.id.refreshLayout);
        drag(refresh, 100, 500);
        waitForFirst("PUMA Suede 经典板鞋 补货");

        NestedScrollView scroll = (NestedScrollView) refresh.getChildAt(0);
        // Each poll scrolls to the bottom again until load more brings the count to 10 + 2 = 12.
        waitUntil("the second page", () -> {
            scroll.fullScroll(View.FOCUS_DOWN);
            return list.getAdapter().getItemCount() == 12;
        });
        ClassicsFooter footer = null;
        // The loop keeps the last ClassicsFooter among the refresh layout's children; end copies
        // it, because a lambda can capture only an effectively final variable.
        for (View child : rows(refresh)) {
            footer = child instanceof ClassicsFooter ? (ClassicsFooter) child : footer;
        }
        ClassicsFooter end = footer;
        waitUntil("the end of the list", () -> {
            scroll.fullScroll(View.FOCUS_DOWN);
            return end.isShown();
        });
        assertEquals("没有更多数据了", end.getText().toString());
        idle(300);
        // Even after idling, no further page has been added: still 12 items, with the last at
        // index 11.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("李宁 韦德之道 篮球鞋", column(list, R.id.tv_productname).get(11));

        // A brand chosen after load more shows its first page: four more needs make two of ADIDAS.
        copyNeed(1, 13, 16);
        tap(R.id.iv_select_brand);
        BrandSearchSelectActivity brands = next(main, BrandSearchSelectActivity.class);
        RecyclerView grid = (RecyclerView) brands.findViewById(R.id.recycler_view);
        // The brand grid shows four brands, and the second one is chosen. returnResult hands the
        // choice back to the main screen.
        waitUntil("the brands", () -> grid.getChildCount() == 4);
        grid.getChildAt(1).performClick();
        returnResult(main, brands);
        // The chosen brand resets the list to its first page of 10 rather than appending to the 12
        // already shown.
        waitUntil("the brand's first page", () -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aNextPageThatFailsOrComesBackEmptyLeavesTheNeedsShown() {
        copyNeed(1, 7, 12);
        openHome();
        waitForFirst("ADIDAS Stan Smith 小白鞋");
        View scroll = list;
        // Climbs from the list through its parents to the enclosing NestedScrollView.
        while (!(scroll instanceof NestedScrollView)) {
            scroll = (View) scroll.getParent();
        }
        NestedScrollView content = (NestedScrollView) scroll;
        // The server answers the next page with an error, then with an empty page.
        for (Object needs : new Object[]{"?", new JSONArray()}) {
            server.db.put("needs", needs);
            waitUntil("the next page asked for", () -> {
                // Scrolling up a little before scrolling to the end gives a fresh scroll to the
                // bottom on every poll.
                content.scrollBy(0, -10);
                content.fullScroll(View.FOCUS_DOWN);
                // The poll holds until the footer shows its loading text, which means the next
                // page has been requested.
                return "正在加载...".equals(footer(list));
            });
            waitUntil("its answer", () -> !"正在加载...".equals(footer(list)));
            assertTrue(list.isShown());
        }
        // Neither the error nor the empty page changes the rows: the list keeps its first 10.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aColumnStartsAtItsOwnOrderAndFlipsWhenTappedAgain() {
        openHome();
        waitForFirst("ADIDAS Stan Smith 小白鞋");
        // The date column is active from the start, so a tap flips it.
        tap(R.id.ll_sort_provdate);
        waitForFirst("李宁 韦德之道 篮球鞋");
        tap(R.id.ll_sort_provquantity);
        waitForFirst("NIKE Air Zoom Pegasus 跑鞋");
        // Once the quantity column is active, the date column's arrow is hidden; tapping date
        // again starts it at its own order, not flipped.
        assertFalse(main.findViewById(R.id.iv_sort_provdate).isShown());
        tap(R.id.ll_sort_provdate);
        waitForFirst("ADIDAS Stan Smith 小白鞋");
    }

    @Test
    public void aRowShowsItsStateDepositAndPrices() {
        // With maxBuyPrice set to 299.0, the first row in the list below shows the single price
        // 299.00 instead of a range.
        need(5).put("maxBuyPrice", "299.0");
        openHome();
        // By start date: n6 and n5 closed, n2 and n1 buying, n3 and n4 coming.
        waitForColumn(list, R.id.tv_buyprice, "299.00", "349.00~369.00", "459.00~479.00", "399.00~429.00", "259.00~279.00",
                "599.00~639.00");
        List<String> deposits = new ArrayList<>();
        // Only rows whose deposit view is visible are collected; three of the six rows show one.
        for (View row : rows(list)) {
            if (row.findViewById(R.id.tv_depositercent).isShown()) {
                deposits.add(text(row, R.id.tv_depositercent));
            }
        }
        assertEquals(Arrays.asList("定金20.0%", "定金20.0%", "定金30.0%"), deposits);
        // The child indices follow the start-date order in the comment above: index 1 is n5
        // (closed), 3 is n1 (buying) and 4 is n3 (coming).
        View closed = list.getChildAt(1);
        View buying = list.getChildAt(3);
        View coming = list.getChildAt(4);
        assertTrue(closed.findViewById(R.id.iv_offer_shopcart).isShown());
        assertFalse(closed.findViewById(R.id.iv_add_shopcart).isShown());
        assertTrue(buying.findViewById(R.id.iv_add_shopcart).isShown());
        assertEquals("120", text(buying, R.id.tv_inprogress_cansalequantity));
        assertFalse(coming.findViewById(R.id.iv_add_shopcart).isShown() || coming.findViewById(R.id.iv_offer_shopcart).isShown());
        // The coming row shows its start date, as stored in the server's need data.
        assertEquals(need(2).getString("startDate"), text(coming, R.id.tv_coming_startdate));
    }
}
