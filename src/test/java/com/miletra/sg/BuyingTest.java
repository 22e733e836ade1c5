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
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the browse and buy jobs: reading what rows show, touching views as a finger does,
 * handing a picked result back, and the seeded supplier's cart on the server.
 */
public abstract class BuyingTest extends AppTest {

    /** Lets the app run for a while (requests, delayed posts). */
    protected void idle(long ms) {
        final long end = System.currentTimeMillis() + ms;
        waitUntil("time to pass", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Waits until the view with this id under root shows the text. */
    protected void waitForText(final View root, final int id, final String text) {
        waitUntil("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = root.findViewById(id);
                return v != null && text.equals(((TextView) v).getText().toString());
            }
        });
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows on screen of a list (header views included). */
    protected static List<View> rows(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of the view with this id in each row on screen that has one. */
    protected static List<String> column(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(id) != null) {
                texts.add(text(row, id));
            }
        }
        return texts;
    }

    /** The row on screen whose view with this id shows the text. */
    protected static View row(ViewGroup list, int id, String text) {
        for (View row : rows(list)) {
            if (row.findViewById(id) != null && text.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A tap: the view is pressed while it clicks, as under a finger. */
    protected static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /** Types into an empty field key by key, so input filters see each key. */
    protected static void type(EditText field, String text) {
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** A finger drag over the view from one height to another. */
    protected static void drag(View v, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    protected static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The seeded supplier's record on the server. */
    protected JSONObject supplier() {
        return server.db.getJSONArray("suppliers").getJSONObject(0);
    }

    protected JSONArray cart() {
        return supplier().getJSONArray("cart");
    }

    /** Puts a line in the supplier's cart on the server, as the add-to-cart call leaves it. */
    protected void cartLine(String id, String needId, String size, int quantity) {
        JSONObject need = null;
        for (Object o : server.db.getJSONArray("needs")) {
            if (needId.equals(((JSONObject) o).getString("id"))) {
                need = (JSONObject) o;
            }
        }
        JSONObject line = new JSONObject(true);
        for (String k : new String[]{"productCode", "productName", "imageUrl", "depositPercent"}) {
            line.put(k, need.get(k));
        }
        for (Object o : need.getJSONArray("todayPlan")) {
            JSONObject plan = (JSONObject) o;
            if (size.equals(plan.getString("goodsSize"))) {
                line.put("id", id);
                line.put("needId", needId);
                line.put("planId", plan.getString("planId"));
                line.put("goodsSize", size);
                line.put("buyPrice", plan.getString("buyPrice"));
                line.put("acquiredQuantity", plan.getIntValue("planQuantity"));
                line.put("goodsQuantity", quantity);
            }
        }
        cart().add(line);
    }
}
