package com.miletra.sg.dialog;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;
import com.miletra.sg.activity.LoginActivity;
import com.miletra.sg.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Tests the add-to-cart dialog opened from a Home row's cart icon. openFromRow stores the dialog
 * and its size list in fields that quantity and both tests read, so it must run first. The first
 * test sets quantities, sees an over-plan amount capped, confirms, and finds the lines in the
 * cart. The second shows that a guest is sent to log in with the dialog kept open, and that a
 * confirm with no quantity is refused.
 */
public class AddShopCartDialogTest extends BuyingTest {

    private Dialog dialog;
    private ListView sizes;

    /** Taps the cart icon of that need's row on Home and waits for the dialog's sizes. */
    private void openFromRow(MainActivity main, String name) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitUntil("the needs", () -> list.getChildCount() == 6);
        row(list, R.id.tv_productname, name).findViewById(R.id.iv_add_shopcart).performClick();
        // The latest dialog is the one the tap just opened; the poll then waits until all three
        // size rows are bound, before any quantity lookup.
        dialog = ShadowDialog.getLatestDialog();
        sizes = (ListView) dialog.findViewById(R.id.listView);
        waitUntil("the sizes", () -> sizes.getChildCount() == 3);
    }

    private EditText quantity(String size) {
        return (EditText) row(sizes, R.id.tv_goodssize, size).findViewById(R.id.et_number);
    }

    @Test
    public void addSizesToTheCartAndSeeThemThere() {
        MainActivity main = login();
        openFromRow(main, "NIKE Air Zoom Pegasus 跑鞋");
        waitForText(dialog.getWindow().getDecorView(), R.id.tv_depositercent, "定金30.0%");
        // These planned quantities for sizes 40, 41 and 42 are the upper limits for the amounts
        // entered.
        assertEquals(Arrays.asList("50", "60", "40"), column(sizes, R.id.tv_planquantity));
        quantity("40").setText("2");
        // Typing 99 for size 41 is capped at its planned quantity, 60.
        quantity("41").setText("99");
        assertEquals("60", quantity("41").getText().toString());
        // One tap on increase for size 42, whose field is empty, gives 1, as the cart shows below.
        row(sizes, R.id.tv_goodssize, "42").findViewById(R.id.iv_increase).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForToast("添加购物车成功，供货商品在购物车等您下单哦");
        assertFalse(dialog.isShowing());

        main.findViewById(R.id.fl_tab_shopcart).performClick();
        ListView cart = (ListView) main.findViewById(R.id.listView);
        waitForColumn(cart, R.id.tv_productcode, "NK-AZP-001");
        // The title counts products, not size lines: three sizes of one product show as 1.
        assertEquals("购物车(1)", text(main, R.id.tv_title));
        ViewGroup lines = (ViewGroup) row(cart, R.id.tv_productcode, "NK-AZP-001").findViewById(R.id.ll_buylist);
        assertEquals(Arrays.asList("40", "41", "42"), column(lines, R.id.tv_goodssize));
        assertEquals(Arrays.asList("2", "60", "1"), column(lines, R.id.et_number));
    }

    @Test
    public void aGuestLogsInFirstAndNoQuantityIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openFromRow(main, "ADIDAS UltraBoost 跑鞋");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The login screen receives the tag "addShopCart", naming the action that sent the guest
        // there.
        assertEquals("addShopCart", next(main, LoginActivity.class).getIntent().getStringExtra("tag"));
        assertTrue(dialog.isShowing());

        login();
        // With the user now logged in, the same dialog's confirm passes the login check and is
        // refused for the empty quantities instead.
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForToast("请填写收购数量");
        assertTrue(dialog.isShowing());
        assertTrue(cart().isEmpty());
    }
}
