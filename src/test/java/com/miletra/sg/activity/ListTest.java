package com.miletra.sg.activity;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miletra.sg.AppTest;
import com.miletra.sg.R;
import com.miletra.sg.fragment.MyOrderAllFragment;
import com.miletra.sg.fragment.MyOrderSettlementedFragment;
import com.miletra.sg.fragment.MyOrderUndeliveryFragment;
import com.miletra.sg.fragment.MyOrderUnpayFragment;
import com.miletra.sg.fragment.MyOrderUnreceiveFragment;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens My orders as the My tab does, and reads and drives the lists of My orders and of the
 * messages as a user does.
 */
public abstract class ListTest extends AppTest {
    /** The My tab's entries, in the order of My orders' tabs. */
    static final int[] ENTRIES = {R.id.ll_myorder, R.id.ll_my_unpay, R.id.ll_my_undelivery,
            R.id.ll_my_unreceive, R.id.ll_my_settlemented};
    private static final Class<?>[] TABS = {MyOrderAllFragment.class, MyOrderUnpayFragment.class,
            MyOrderUndeliveryFragment.class, MyOrderUnreceiveFragment.class, MyOrderSettlementedFragment.class};
    private static final int[] BUTTONS = {R.id.tv_topay, R.id.tv_todelivery, R.id.tv_append_express,
            R.id.tv_delete_order, R.id.tv_show_orderdetail};

    /** Logs in, opens the My tab and waits for the supplier's name. */
    MainActivity myTab() {
        final MainActivity main = login();
        main.findViewById(R.id.fl_tab_my).performClick();
        waitUntil("the supplier's name", () -> "supplier01".equals(text(main, R.id.tv_username)));
        return main;
    }

    /** My orders as the My tab's entry (0 all ... 4 settled) opens it. */
    MyOrderActivity myOrders(int entry) {
        MainActivity main = myTab();
        main.findViewById(ENTRIES[entry]).performClick();
        return next(main, MyOrderActivity.class);
    }

    /** The list of a tab of My orders, once it has loaded rows. */
    RecyclerView list(MyOrderActivity orders, int tab) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == TABS[tab]) {
                final RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
                waitUntil("the orders", () -> list.getAdapter().getItemCount() > 0);
                return list;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Row i, scrolled onto the screen. */
    View row(final RecyclerView list, final int i) {
        list.scrollToPosition(i);
        waitUntil("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The row of this order. */
    View row(RecyclerView list, String id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (id.equals(text(row(list, i), R.id.tv_prov_orderid))) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Each row's order number and status text, a line each. */
    String rows(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            s.append(text(row, R.id.tv_prov_orderid)).append(' ').append(text(row, R.id.tv_orderstatus)).append('\n');
        }
        return s.toString();
    }

    /** The countdown and the buttons that a row shows. */
    static String buttons(View row) {
        String s = row.findViewById(R.id.ll_countdownview).getVisibility() == View.VISIBLE ? "倒计时" : "";
        for (int id : BUTTONS) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                s += " " + text(row, id);
            }
        }
        return s.trim();
    }

    /** Pulls the list down, as a user does to refresh it. */
    void pullDown(RecyclerView list) {
        View layout = (View) list.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Scrolls to the end of the list, as a user does to load the next page. */
    void scrollToEnd(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 100000);
    }

    /** Scrolls back a little and to the end again, as a user does to ask again for the next page. */
    void scrollAgain(RecyclerView list) {
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
    }

    /** Lets the second pass after which a list that shows its last page marks it so. */
    void lastPage() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Asks for the next page while the store under the key is broken (the server answers an error),
     * then once it is empty (an empty page): the rows shown stay.
     */
    void nextPageFailsThenComesBackEmpty(final RecyclerView list, JSONObject store, String key) {
        int rows = list.getAdapter().getItemCount();
        store.put(key, "?");
        scrollToEnd(list);
        waitUntil("the failed page", () -> footer(list) == null);
        assertNull(state((View) list.getParent(), R.id.query_failed_text));
        store.put(key, new JSONArray());
        scrollAgain(list);
        waitUntil("the empty page", () -> !"正在加载...".equals(footer(list)));
        assertEquals(rows, list.getAdapter().getItemCount());
        assertNull(state((View) list.getParent(), R.id.no_data_text));
    }

    /** The delivery dialog that a row's button opened. */
    Dialog deliveryDialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog.findViewById(android.R.id.content), R.id.tv_title));
        return dialog;
    }

    /** Types the company and the codes into the first rows of the dialog, and confirms. */
    void deliver(Dialog dialog, String company, String... codes) {
        ((EditText) dialog.findViewById(R.id.et_express_company)).setText(company);
        final ListView rows = (ListView) dialog.findViewById(R.id.listView);
        waitUntil("the code rows", () -> rows.getChildCount() >= codes.length);
        for (int i = 0; i < codes.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_express_code)).setText(codes[i]);
        }
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** The text of a state view (no_data_text, query_failed_text) when it is shown. */
    static String state(View screen, int id) {
        View v = screen.findViewById(id);
        return v.isShown() ? ((TextView) v).getText().toString() : null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    JSONObject order(String id) {
        for (Object o : server.db.getJSONArray("suppliers").getJSONObject(0).getJSONArray("orders")) {
            if (id.equals(((JSONObject) o).getString("provOrderId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The server's time in hours from now, as its orders hold it. */
    static String hours(double h) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + (long) (h * 3600000)));
    }
}
