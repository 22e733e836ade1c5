/*
 * Tests the order search reached from My orders. The search helper sets the keyword and fires the
 * keyboard's search action. An exact order number gives one row and an unknown one gives the
 * no-data text. A broad keyword pages like the order list, and a new keyword after load more
 * starts again from the first page.
 */
package com.miletra.sg.activity;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.miletra.sg.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyOrderSearchActivityTest extends ListTest {

    /** The search screen, opened from My orders. */
    MyOrderSearchActivity searchScreen() {
        MyOrderActivity orders = myOrders(0);
        orders.findViewById(R.id.tv_search).performClick();
        return next(orders, MyOrderSearchActivity.class);
    }

    static void search(MyOrderSearchActivity screen, String keyword) {
        EditText field = (EditText) screen.findViewById(R.id.et_keyword);
        field.setText(keyword);
        // The IME search action stands in for pressing the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchMyOrdersByOrderNumber() {
        final MyOrderSearchActivity screen = searchScreen();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        search(screen, "P202401010011");
        waitUntil("the order", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("P202401010011 待发货\n", rows(list));

        // No order number contains P209.
        search(screen, "P209");
        waitUntil("no orders", () -> "无相关订单记录".equals(state(screen.getWindow().getDecorView(), R.id.no_data_text)));
    }

    @Test
    public void aSearchMatchingMorePagesLoadsTheNextAtTheEndOfTheList() {
        MyOrderSearchActivity screen = searchScreen();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        search(screen, "P2024");
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(list);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 13);
        // The last of the thirteen rows is the oldest order.
        assertEquals("P202401010001", text(row(list, 12), R.id.tv_prov_orderid));
        // A new keyword after load more starts again from the first page.
        search(screen, "2024");
        waitUntil("the first page again", () -> list.getAdapter().getItemCount() == 10);
        // After the reset, the newest order is back at the top.
        assertEquals("P202401010013", text(row(list, 0), R.id.tv_prov_orderid));
    }
}
