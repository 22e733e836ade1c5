/*
 * Tests the offer order screen for a need, run under an h900dp screen qualifier. openOffer logs
 * in, waits for six needs on Home, opens the NIKE Air Force 1 detail and its offer button, then
 * waits for the size rows 40, 41 and 42. offer types a size's price through type and sets its
 * quantity directly. submitted presses the order button, waits for My orders, and returns the
 * supplier's first order as "size price xquantity" lines. Tests check input limits, totals,
 * deposit, values kept through a new layout pass, and per-size prices.
 */
package com.miletra.sg.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h900dp")
public class OfferOrderActivityTest extends BuyingTest {

    private OfferOrderActivity offer;
    private ListView sizes;

    /** From Home, the closed need's detail, then its offer button. */
    private void openOffer() {
        MainActivity main = login();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Six child views means the needs are laid out.
        waitUntil("the needs", () -> list.getChildCount() == 6);
        row(list, R.id.tv_productname, "NIKE Air Force 1 板鞋").performClick();
        ProvideActivity detail = next(main, ProvideActivity.class);
        waitUntil("the offer button", () -> detail.findViewById(R.id.btn_offer_shopcart).isShown());
        detail.findViewById(R.id.btn_offer_shopcart).performClick();
        offer = next(detail, OfferOrderActivity.class);
        sizes = (ListView) offer.findViewById(R.id.listView);
        waitForColumn(sizes, R.id.tv_goodssize, "40", "41", "42");
    }

    private View size(String size) {
        return row(sizes, R.id.tv_goodssize, size);
    }

    private void offer(String size, String price, String quantity) {
        // The price goes through type, so the field judges each key as it is typed, which the
        // price limits below rely on.
        type((EditText) size(size).findViewById(R.id.et_offerprice), price);
        ((EditText) size(size).findViewById(R.id.et_number)).setText(quantity);
    }

    /** Submits, and returns the lines of the order the server took: size, price and quantity. */
    private List<String> submitted() {
        offer.findViewById(R.id.btn_offer_order).performClick();
        next(offer, MyOrderActivity.class);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = supplier().getJSONArray("orders").getJSONObject(0);
        // The server stores the new order with status 00.
        assertEquals("00", order.getString("orderStatus"));
        List<String> lines = new ArrayList<>();
        for (Object o : order.getJSONArray("provDetail")) {
            JSONObject line = (JSONObject) o;
            lines.add(line.getString("goodsSize") + " " + line.getString("buyPrice") + " x" + line.getString("goodsQuantity"));
        }
        return lines;
    }

    @Test
    public void offerPricesAndQuantitiesThenSubmit() {
        openOffer();
        // The deposit rate, 20.0%, shows once the screen has loaded.
        waitForText(offer.getWindow().getDecorView(), R.id.tv_depositercent, "定金20.0%");
        assertEquals("NK-AF1-005", text(offer, R.id.tv_productcode));
        assertEquals(Arrays.asList("¥799.00", "¥799.00", "¥799.00"), column(sizes, R.id.tv_buyprice));
        // Each price field starts at its size's buy price.
        assertEquals(Arrays.asList("799.0", "799.0", "799.0"), column(sizes, R.id.et_offerprice));
        // The order button stays disabled until some size has a quantity.
        assertFalse(offer.findViewById(R.id.btn_offer_order).isEnabled());

        EditText price = (EditText) size("40").findViewById(R.id.et_offerprice);
        // A key that would put the price over the buy price, or a third decimal, is not taken.
        type(price, "900");
        // The third key would make 900, above the buy price of 799, so it is dropped and 90 stays.
        assertEquals("90", price.getText().toString());
        type(price, "650.555");
        // A third decimal is refused, leaving 650.55.
        assertEquals("650.55", price.getText().toString());
        // Totals of prices with cents are shown in cents.
        offer("40", "688.8", "2");
        offer("42", "720.35", "3");
        // 688.80 × 2 = 1377.60 plus 720.35 × 3 = 2161.05 gives 3538.65, and 20% of that is 707.73.
        assertEquals("¥3538.65", text(offer, R.id.tv_totalbuyprice));
        assertEquals("定金：¥707.73", text(offer, R.id.tv_totaldeposit));
        // The button counts the pieces, 2 + 3 = 5.
        assertEquals("提交订单(5)", text(offer, R.id.btn_offer_order));
        assertTrue(offer.findViewById(R.id.btn_offer_order).isEnabled());

        // Size 41 has no quantity, so it is not submitted; prices are sent with two decimals.
        assertEquals(Arrays.asList("40 688.80 x2", "42 720.35 x3"), submitted());
    }

    @Test
    public void whatIsSubmittedIsWhatTheSizesShowAfterTheListIsLaidOutAgain() {
        openOffer();
        offer("40", "600", "1");
        offer("41", "650", "2");
        offer("42", "700", "3");
        // A new layout pass, as when the keyboard resizes the window, measures the rows again.
        sizes.requestLayout();
        idle(100);
        // The typed prices and quantities survive the new layout pass unchanged.
        assertEquals(Arrays.asList("600", "650", "700"), column(sizes, R.id.et_offerprice));
        assertEquals(Arrays.asList("1", "2", "3"), column(sizes, R.id.et_number));
        // 600 + 650 × 2 + 700 × 3 = 4000; a whole total is shown as "4000.0", not in cents.
        assertEquals("¥4000.0", text(offer, R.id.tv_totalbuyprice));
        assertEquals(Arrays.asList("40 600.00 x1", "41 650.00 x2", "42 700.00 x3"), submitted());
    }

    @Test
    public void eachSizeShowsItsOwnPriceWhenAnEarlierSizeCostsMore() {
        // The third offer plan's retail price of 699.00 shows on size 42 only, while sizes 40 and
        // 41 keep 799.0.
        need(4).getJSONArray("offerPlans").getJSONObject(2).put("retailPrice", "699.00");
        openOffer();
        assertEquals(Arrays.asList("799.0", "799.0", "699.0"), column(sizes, R.id.et_offerprice));
    }
}
