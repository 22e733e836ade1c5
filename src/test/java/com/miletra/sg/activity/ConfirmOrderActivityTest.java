/*
 * Tests the order confirmation screen reached from the cart tab. They check the totals and the
 * deposit in cents with rounding, choosing a return address through AddressSelectActivity, and
 * submitting into My orders. They also check that an order with no return address is refused.
 * orderFromCart seeds three cart lines and confirm logs in, ticks one product and opens the
 * screen. confirm sets the main and cart fields, which the tests read afterwards.
 */
package com.miletra.sg.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A 900dp-tall screen lets the lists lay out more rows at once.
 */
@Config(qualifiers = "h900dp")
public class ConfirmOrderActivityTest extends BuyingTest {

    private MainActivity main;
    private ListView cart;

    /** Puts three lines in the cart, then orders the product. */
    private ConfirmOrderActivity orderFromCart(String code) {
        // Cart lines c1 and c3 are sizes 40 and 42 of product 0 (NK-AZP-001); c2 is product 1
        // (AD-UB-002).
        cartLine("c1", 0, "40", 3);
        // A price with cents: the totals are shown in cents.
        cart().getJSONObject(0).put("buyPrice", "459.10");
        cartLine("c2", 1, "39", 1);
        cartLine("c3", 0, "42", 1);
        return confirm(code);
    }

    /** Ticks the product in the cart tab and taps the order button. */
    private ConfirmOrderActivity confirm(String code) {
        main = login();
        main.findViewById(R.id.fl_tab_shopcart).performClick();
        cart = (ListView) main.findViewById(R.id.listView);
        // The cart loads asynchronously, so the product code must appear before its row can be
        // ticked.
        waitUntil(code, () -> column(cart, R.id.tv_productcode).contains(code));
        // Only this product is ticked, so the other product's line stays in the cart.
        row(cart, R.id.tv_productcode, code).findViewById(R.id.cb_check).performClick();
        main.findViewById(R.id.btn_order).performClick();
        ConfirmOrderActivity confirm = next(main, ConfirmOrderActivity.class);
        // The contact name appearing marks the screen as loaded.
        waitForText(confirm.getWindow().getDecorView(), R.id.tv_userrealname, "张三");
        return confirm;
    }

    @Test
    public void pickAReturnAddressSubmitAndSeeTheOrder() {
        ConfirmOrderActivity confirm = orderFromCart("NK-AZP-001");
        waitForText(confirm.getWindow().getDecorView(), R.id.tv_receive_address, server.db.getString("receiverAddress"));
        assertEquals("13800138000", text(confirm, R.id.tv_mobile));
        // The default return address is preselected.
        assertEquals("浙江省杭州市西湖区文三路 100 号", text(confirm, R.id.tv_returnddress));
        View product = row((ListView) confirm.findViewById(R.id.listView), R.id.tv_productcode, "NK-AZP-001");
        assertEquals(Arrays.asList("40", "42"), column((ListView) product.findViewById(R.id.listView), R.id.tv_goodssize));
        assertEquals("4", text(product, R.id.tv_totalquantity));
        assertEquals("¥541.89", text(product, R.id.tv_totaldeposit));
        View totals = (View) confirm.findViewById(R.id.tv_totalbuyprice).getParent();
        assertEquals("¥1806.3", text(totals, R.id.tv_totalbuyprice));
        assertEquals("定金：¥541.89", text(totals, R.id.tv_totaldeposit));
        // The button counts pieces, not lines: 3 of size 40 plus 1 of size 42 make 4.
        assertEquals("提交订单(4)", text(confirm, R.id.btn_submit_order));

        confirm.findViewById(R.id.ll_return_address).performClick();
        AddressSelectActivity select = next(confirm, AddressSelectActivity.class);
        ListView addresses = (ListView) select.findViewById(R.id.listView);
        waitForColumn(addresses, R.id.tv_returncontact, "张三", "李四");
        // The default address is listed first and marked with a prefix.
        assertEquals("[默认地址]浙江省杭州市西湖区文三路 100 号", text(addresses.getChildAt(0), R.id.tv_return_address));
        row(addresses, R.id.tv_returncontact, "李四").performClick();
        assertTrue(select.isFinishing());
        // The selection only reaches the confirm screen once the picker's result is handed back to
        // it.
        returnResult(confirm, select);
        assertEquals("李四", text(confirm, R.id.tv_returncontact));
        assertEquals("江苏省苏州市姑苏区人民路 20 号", text(confirm, R.id.tv_returnddress));

        confirm.findViewById(R.id.btn_submit_order).performClick();
        MyOrderActivity orders = next(confirm, MyOrderActivity.class);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // Submitting opens My orders straight away, with a success toast, and closes the confirm
        // screen.
        assertTrue(confirm.isFinishing());
        // The newest order is first in the supplier's store, and its id must head the "全部" list.
        String id = supplier().getJSONArray("orders").getJSONObject(0).getString("provOrderId");
        assertEquals("李四", supplier().getJSONArray("orders").getJSONObject(0).getString("returnContacts"));
        // The first page, "全部".
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_view);
        waitUntil("the new order first", () -> list.getChildCount() > 0 && id.equals(text(list.getChildAt(0), R.id.tv_prov_orderid)));
        assertEquals("待发货", text(list.getChildAt(0), R.id.tv_orderstatus));

        // The cart holds only what was not ordered.
        waitForColumn(cart, R.id.tv_productcode, "AD-UB-002");
        // Only c2, the unticked product, stays in the store's cart.
        assertEquals(1, cart().size());
    }

    @Test
    public void aDepositOfHalfACentRoundsUp() {
        cartLine("c1", 0, "40", 1);
        // One pair at 3.95: 30% is 1.185, which the screen shows as 1.19, so a half cent rounds
        // up.
        cart().getJSONObject(0).put("buyPrice", "3.95");
        ConfirmOrderActivity confirm = confirm("NK-AZP-001");
        View product = row((ListView) confirm.findViewById(R.id.listView), R.id.tv_productcode, "NK-AZP-001");
        assertEquals("¥1.19", text(product, R.id.tv_totaldeposit));
        assertEquals("定金：¥1.19", text((View) confirm.findViewById(R.id.tv_totalbuyprice).getParent(), R.id.tv_totaldeposit));
    }

    @Test
    public void anOrderWithoutAReturnAddressIsRefused() {
        // Clearing the default flag on the first address leaves no return address preselected.
        supplier().getJSONArray("address").getJSONObject(0).put("isDefault", "0");
        ConfirmOrderActivity confirm = orderFromCart("AD-UB-002");
        assertEquals("", text(confirm, R.id.tv_returnddress));
        confirm.findViewById(R.id.btn_submit_order).performClick();
        waitForToast("请选择退货地址");
        assertFalse(confirm.isFinishing());
        // All three cart lines remain because no order was placed.
        assertEquals(3, cart().size());
    }
}
