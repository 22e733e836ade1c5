package com.miletra.sg.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;
import com.miletra.sg.activity.MainActivity;
import com.miletra.sg.widget.CustomViewPager;
import com.miletra.sg.widget.RequestStateView;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeFragmentTest extends BuyingTest {

    private MainActivity main;
    private RecyclerView list;

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) main.findViewById(R.id.recycler_view);
    }

    private void waitForFirst(final String name) {
        waitUntil("first row " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && name.equals(column(list, R.id.tv_productname).get(0));
            }
        });
    }

    private void waitForRows(final int count) {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    private JSONObject need(int index) {
        return server.db.getJSONArray("needs").getJSONObject(index);
    }

    @Test
    public void browseSortSwitchRefreshAndLoadMore() {
        // Six more needs make two pages of ten.
        for (int i = 7; i <= 12; i++) {
            JSONObject copy = need(1).clone();
            copy.put("id", "n" + i);
            server.db.getJSONArray("needs").add(copy);
        }
        openHome();
        waitForRows(10);
        waitForFirst("ADIDAS Stan Smith 小白鞋");
        assertEquals(2, ((CustomViewPager) main.findViewById(R.id.banner)).getViewCount());

        main.findViewById(R.id.ll_sort_provprice).performClick();
        waitForFirst("李宁 韦德之道 篮球鞋");
        main.findViewById(R.id.ll_sort_provprice).performClick();
        waitForFirst("PUMA Suede 经典板鞋");

        main.findViewById(R.id.iv_layout).performClick();
        waitUntil("one row a line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildAt(0).getWidth() == list.getWidth();
            }
        });
        main.findViewById(R.id.iv_layout).performClick();
        waitUntil("two rows a line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildAt(0).getWidth() < list.getWidth() / 2;
            }
        });

        need(2).put("productName", "PUMA Suede 经典板鞋 补货");
        ViewGroup refresh = (ViewGroup) main.findViewById(R.id.refreshLayout);
        drag(refresh, 100, 500);
        waitForFirst("PUMA Suede 经典板鞋 补货");

        final NestedScrollView scroll = (NestedScrollView) refresh.getChildAt(0);
        waitUntil("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                scroll.fullScroll(View.FOCUS_DOWN);
                return list.getAdapter().getItemCount() == 12;
            }
        });
        TextView footer = null;
        for (View child : rows(refresh)) {
            if (child instanceof ClassicsFooter) {
                footer = (TextView) child;
            }
        }
        final TextView end = footer;
        waitUntil("the end of the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                scroll.fullScroll(View.FOCUS_DOWN);
                return end.isShown();
            }
        });
        assertEquals("没有更多数据了", end.getText().toString());
        idle(300);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("李宁 韦德之道 篮球鞋", column(list, R.id.tv_productname).get(11));
    }

    @Test
    public void aColumnStartsAtItsOwnOrderAndFlipsWhenTappedAgain() {
        openHome();
        waitForFirst("ADIDAS Stan Smith 小白鞋");
        // The date column is the active one from the start: a tap flips it.
        main.findViewById(R.id.ll_sort_provdate).performClick();
        waitForFirst("李宁 韦德之道 篮球鞋");
        main.findViewById(R.id.ll_sort_provquantity).performClick();
        waitForFirst("NIKE Air Zoom Pegasus 跑鞋");
        assertTrue(main.findViewById(R.id.iv_sort_provquantity).isShown());
        assertTrue(!main.findViewById(R.id.iv_sort_provdate).isShown());
        main.findViewById(R.id.ll_sort_provquantity).performClick();
        waitForFirst("李宁 韦德之道 篮球鞋");
        main.findViewById(R.id.ll_sort_provdate).performClick();
        waitForFirst("ADIDAS Stan Smith 小白鞋");
    }

    @Test
    public void aRowShowsItsStateDepositAndPrices() {
        need(5).put("maxBuyPrice", "299.0");
        openHome();
        waitForRows(6);
        waitForFirst("ADIDAS Stan Smith 小白鞋");
        // By start date: n6 and n5 closed, n2 and n1 buying, n3 and n4 coming.
        assertEquals(Arrays.asList("299.00", "349.00~369.00", "459.00~479.00", "399.00~429.00", "259.00~279.00", "599.00~639.00"),
                column(list, R.id.tv_buyprice));
        assertEquals(Arrays.asList("定金20.0%", "定金20.0%", "定金30.0%"), shown(R.id.tv_depositercent));
        View closed = list.getChildAt(1);
        View buying = list.getChildAt(3);
        View coming = list.getChildAt(4);
        assertTrue(closed.findViewById(R.id.iv_offer_shopcart).isShown());
        assertTrue(!closed.findViewById(R.id.iv_add_shopcart).isShown());
        assertTrue(buying.findViewById(R.id.iv_add_shopcart).isShown());
        assertEquals("120", text(buying, R.id.tv_inprogress_cansalequantity));
        assertTrue(!coming.findViewById(R.id.iv_add_shopcart).isShown() && !coming.findViewById(R.id.iv_offer_shopcart).isShown());
        assertEquals(need(2).getString("startDate"), text(coming, R.id.tv_coming_startdate));
    }

    private java.util.List<String> shown(int id) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(id).isShown()) {
                texts.add(text(row, id));
            }
        }
        return texts;
    }

    @Test
    public void aListThatCannotLoadShowsTheFailedView() {
        server.stop();
        openHome();
        final RequestStateView state = (RequestStateView) main.findViewById(R.id.request_state_view);
        waitUntil("the failed view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.isShowFailedState();
            }
        });
        assertTrue(!list.isShown());
    }
}
