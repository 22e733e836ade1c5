/*
 * Helpers for the browse and buy tests, built on AppTest's waitUntil. They find rows and texts in
 * lists, drive views with taps, key-by-key typing and drags, and read or seed the test server's
 * JSON data (needs, the first supplier and its cart) before the screens load it.
 */
package com.miletra.sg;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the browse and buy jobs. */
public abstract class BuyingTest extends AppTest {

    /**
     * Waits through waitUntil, which keeps running the main looper until the given real-time
     * milliseconds have passed, so posts and frames still run during the wait.
     */
    protected void idle(long ms) {
        final long end = System.currentTimeMillis() + ms;
        waitUntil("time to pass", () -> System.currentTimeMillis() > end);
    }

    protected void waitForText(View root, int id, String text) {
        waitUntil("\"" + text + "\"", () -> root.findViewById(id) != null && text.equals(text(root, id)));
    }

    /** Waits until the rows of the list show these texts in the views with this id. */
    protected void waitForColumn(ViewGroup list, int id, String... texts) {
        // Compares the whole column in order, so an extra or missing row keeps it waiting until
        // the timeout.
        waitUntil(Arrays.toString(texts), () -> list.isShown() && column(list, id).equals(Arrays.asList(texts)));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static List<View> rows(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        // Only the views currently in the group; for a ListView these are the rows that have been
        // laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static List<String> column(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(id) != null) {
                texts.add(text(row, id));
            }
        }
        return texts;
    }

    protected static View row(ViewGroup list, int id, String text) {
        for (View row : rows(list)) {
            if (row.findViewById(id) != null && text.equals(text(row, id))) {
                return row;
            }
        }
        // Rows without a view of this id are skipped; the error is raised only when no row shows
        // the text.
        throw new AssertionError("no row shows " + text);
    }

    /** Pressed while it clicks, as under a finger. */
    protected static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /** Key by key, so input filters see each key. */
    protected static void type(EditText field, String text) {
        // Clears the field, then appends one character per edit, so each character reaches the
        // field's input filters as a separate insertion and, for example, a third decimal digit
        // can be dropped on its own.
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    protected static void drag(View v, float fromY, float toY) {
        // Twelve events share one down time: a down at x 100, ten moves at equal steps 10 ms
        // apart, then an up at 120 ms. Dragging from 500 to 100 gives moves at 460, 420, … 100.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    protected static void returnResult(Activity from, Activity finished) {
        // Hands the finished screen's result code and data to the opener's onActivityResult.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected JSONObject need(int index) {
        return server.db.getJSONArray("needs").getJSONObject(index);
    }

    /** Copies of a need on the server, with the ids n{from} to n{to}. */
    protected void copyNeed(int index, int from, int to) {
        // Both ends are inclusive: from 3 to 5 adds n3, n4 and n5, all copied from the same need.
        for (int i = from; i <= to; i++) {
            JSONObject copy = need(index).clone();
            copy.put("id", "n" + i);
            server.db.getJSONArray("needs").add(copy);
        }
    }

    protected JSONObject supplier() {
        return server.db.getJSONArray("suppliers").getJSONObject(0);
    }

    protected JSONArray cart() {
        return supplier().getJSONArray("cart");
    }

    /** A cart line of a need's size, as adding it to the cart leaves it on the server. */
    protected void cartLine(String id, int need, String size, int quantity) {
        JSONObject n = need(need);
        // Adds one line for each plan whose goodsSize matches. No match adds nothing, and several
        // matches add several lines with the same id.
        for (Object o : n.getJSONArray("todayPlan")) {
            JSONObject plan = (JSONObject) o;
            if (size.equals(plan.getString("goodsSize"))) {
                // true keeps the keys in insertion order.
                JSONObject line = new JSONObject(true);
                for (String k : new String[]{"productCode", "productName", "imageUrl", "depositPercent"}) {
                    line.put(k, n.get(k));
                }
                line.put("id", id);
                line.put("needId", n.getString("id"));
                line.put("planId", plan.getString("planId"));
                line.put("goodsSize", size);
                line.put("buyPrice", plan.getString("buyPrice"));
                // acquiredQuantity is taken from the plan's planQuantity.
                line.put("acquiredQuantity", plan.getIntValue("planQuantity"));
                line.put("goodsQuantity", quantity);
                cart().add(line);
            }
        }
    }
}
