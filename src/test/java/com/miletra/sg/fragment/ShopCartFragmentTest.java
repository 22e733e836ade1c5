/*
 * Drives the cart tab of the main screen: each test fills the cart through the BuyingTest helpers,
 * opens the tab with openCart, then ticks products, types quantities or deletes, and checks the
 * totals bar, the title and the saved cart. openCart has to run first, because it sets the
 * activity, tab view and list that every other helper reads. Deletion always goes through the
 * confirmation dialog in deleteSelected.
 */
package com.miletra.sg.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;
import com.miletra.sg.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every product of the cart is on it. */
@Config(qualifiers = "h900dp")
public class ShopCartFragmentTest extends BuyingTest {

    /**
     * These three are set by openCart and stay null until it runs, so a test opens the cart before
     * it uses any row helper.
     */
    private MainActivity main;
    private View tab;
    private ListView list;

    private void openCart(String... codes) {
        main = login();
        main.findViewById(R.id.fl_tab_shopcart).performClick();
        // The tag has to match the one the cart fragment was added under; FragmentManager gives
        // null for an unknown tag, and the next call would then fail.
        tab = main.getSupportFragmentManager().findFragmentByTag("ShopCartFragment").getView();
        list = (ListView) tab.findViewById(R.id.listView);
        // Waits until the product-code column shows these codes, so that the later row lookups
        // find their rows.
        waitForColumn(list, R.id.tv_productcode, codes);
    }

    private View product(String code) {
        return row(list, R.id.tv_productcode, code);
    }

    private ViewGroup lines(String code) {
        return (ViewGroup) product(code).findViewById(R.id.ll_buylist);
    }

    private EditText quantity(String code, String size) {
        // Goes from the product row to its group of buy lines, then to the line whose size column
        // equals size, and returns that line's number field.
        return (EditText) row(lines(code), R.id.tv_goodssize, size).findViewById(R.id.et_number);
    }

    /** The amount, the deposit (null when hidden) and the order button. */
    private void assertTotals(String amount, String deposit, String order) {
        assertEquals(amount, text(tab, R.id.tv_totalbuyprice));
        assertEquals(deposit, tab.findViewById(R.id.tv_totaldeposit).isShown() ? text(tab, R.id.tv_totaldeposit) : null);
        assertEquals(order, text(tab, R.id.btn_order));
        // The order button is expected to be enabled exactly when the count in its label is not
        // zero: "去下单(3)" expects enabled, "去下单(0)" disabled.
        assertEquals(!order.endsWith("(0)"), tab.findViewById(R.id.btn_order).isEnabled());
    }

    private void deleteSelected() {
        tab.findViewById(R.id.btn_delete).performClick();
        // The delete button only asks; nothing is removed until the positive button of this dialog
        // is clicked.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除选中商品吗？", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void selectChangeAQuantityAndDelete() {
        cartLine("c1", 0, "40", 2);
        // A price with cents: the totals are shown in cents.
        cart().getJSONObject(0).put("buyPrice", "459.10");
        cartLine("c2", 1, "39", 1);
        cartLine("c3", 0, "42", 1);
        openCart("NK-AZP-001", "AD-UB-002");
        assertEquals("购物车(2)", text(tab, R.id.tv_title));
        // The lines of one product make one group, whatever their order in the cart.
        assertEquals(Arrays.asList("40", "42"), column(lines("NK-AZP-001"), R.id.tv_goodssize));
        // The quantities are in the same order as the sizes: 2 for size 40 and 1 for size 42.
        assertEquals(Arrays.asList("2", "1"), column(lines("NK-AZP-001"), R.id.et_number));
        // Nothing is ticked yet, so the amount is zero, the deposit is hidden and the order button
        // is disabled.
        assertTotals("¥0.0", null, "去下单(0)");

        product("NK-AZP-001").findViewById(R.id.cb_check).performClick();
        // Both lines of the product count: 2 × 459.10 + 1 × 429.0 = 1347.2 for 3 pieces, where
        // 429.0 for size 42 follows from this total; the deposit 404.16 is 30% of 1347.2.
        assertTotals("¥1347.2", "定金：¥404.16", "去下单(3)");
        quantity("NK-AZP-001", "40").setText("3");
        // Size 40 now has 3 pieces: 3 × 459.10 + 429.0 = 1806.3 for 4 pieces, and 30% of that is
        // 541.89. The totals change at once, while the save has to be waited for.
        assertTotals("¥1806.3", "定金：¥541.89", "去下单(4)");
        waitUntil("the quantity saved", () -> cart().getJSONObject(0).getIntValue("goodsQuantity") == 3);

        // The action_state menu item puts the bar into delete mode: the delete button shows and
        // the order button hides.
        shadowOf(main).clickMenuItem(R.id.action_state);
        assertTrue(tab.findViewById(R.id.btn_delete).isShown());
        assertFalse(tab.findViewById(R.id.btn_order).isShown());
        deleteSelected();
        // Only the ticked product is removed; the other stays and the title count drops to 1.
        waitForColumn(list, R.id.tv_productcode, "AD-UB-002");
        assertEquals("购物车(1)", text(tab, R.id.tv_title));
        assertEquals(1, cart().size());

        product("AD-UB-002").findViewById(R.id.cb_check).performClick();
        deleteSelected();
        waitForText(tab, R.id.no_data_text, "您的购物车空空如也，赶紧去选择商品供货吧!");
        assertTrue(cart().isEmpty());
    }

    @Test
    public void theAllBoxSelectsEveryProductAndAProductWithoutDepositAddsNone() {
        // Need 1 gets a deposit percent of 0; the totals below show that the AD-UB-002 line adds
        // to the amount but never to the deposit.
        need(1).put("depositPercent", 0);
        cartLine("c1", 1, "40", 2);
        cartLine("c2", 0, "41", 1);
        openCart("AD-UB-002", "NK-AZP-001");
        product("AD-UB-002").findViewById(R.id.cb_check).performClick();
        // 938.0 for 2 pieces, with no deposit, so the deposit line stays hidden.
        assertTotals("¥938.0", null, "去下单(2)");
        tap(tab.findViewById(R.id.cb_allcheck));
        // Everything is ticked: 938.0 + 419.0 = 1357.0 for 3 pieces; the deposit 125.7 is 30% of
        // the 419.0 of NK-AZP-001 alone.
        assertTotals("¥1357.0", "定金：¥125.7", "去下单(3)");
        // The totals are checked at once, but the box of the other row is waited for before the
        // test goes on.
        waitUntil("both products ticked", () -> ((CheckBox) product("NK-AZP-001").findViewById(R.id.cb_check)).isChecked());
        product("AD-UB-002").findViewById(R.id.cb_check).performClick();
        // Unticking a single product clears the all box.
        assertFalse(((CheckBox) tab.findViewById(R.id.cb_allcheck)).isChecked());
        assertTotals("¥419.0", "定金：¥125.7", "去下单(1)");
        tap(tab.findViewById(R.id.cb_allcheck));
        // The all box was cleared just before, so the first tap ticks every product and the second
        // unticks them all, which brings the totals back to zero.
        tap(tab.findViewById(R.id.cb_allcheck));
        assertTotals("¥0.0", null, "去下单(0)");
    }

    @Test
    public void aQuantityTheServerRefusesIsReported() {
        cartLine("c1", 0, "40", 2);
        openCart("NK-AZP-001");
        // Emptying the cart data after the screen is shown leaves the row visible with no cart
        // line behind it, so the save that the next typed quantity starts is refused with this
        // message.
        cart().clear();
        quantity("NK-AZP-001", "40").setText("5");
        waitForToast("该商品已不在收购清单中");
    }
}
