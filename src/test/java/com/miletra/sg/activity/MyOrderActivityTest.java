/*
 * Covers the My tab's order counts and the My orders screen, whose pager holds one list per tab: 0
 * all orders, 1 awaiting payment, 2 awaiting delivery, 3 awaiting receipt and 4 settled. Tests
 * change orders on the test server through order before opening the screens, then read row texts,
 * row buttons, goods lines, dialogs and toasts. Every list shows the newest order numbers first,
 * ten to a page. Scrolling to the end of the all-orders list loads the remaining three of the
 * thirteen orders. Delivery, appending tracking numbers and deletion go through dialogs, and the
 * tests then check both the list and the server's record.
 */
package com.miletra.sg.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miletra.sg.R;
import com.miletra.sg.api.response.MyOrderListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My tab, My orders and its rows: delivery, deletion and an order's detail.
 */
public class MyOrderActivityTest extends ListTest {
    @Test
    public void theMyTabShowsTheCountsAndOpensMyOrdersOnEachTab() {
        MainActivity main = myTab();
        int[] icons = {R.id.iv_my_unpay, R.id.iv_my_undelivery, R.id.iv_my_unreceive, R.id.iv_my_settlemented};
        String counts = "";
        for (int icon : icons) {
            // The count sits in the second child of each icon's parent, so the four counts join as
            // "1 2 2 2 ".
            counts += ((TextView) ((ViewGroup) main.findViewById(icon).getParent()).getChildAt(1)).getText() + " ";
        }
        assertEquals("1 2 2 2 ", counts);
        for (int i = 0; i < ENTRIES.length; i++) {
            // Each entry opens a new My orders screen whose pager starts on the page with the same
            // index as the entry.
            main.findViewById(ENTRIES[i]).performClick();
            MyOrderActivity orders = next(main, MyOrderActivity.class);
            assertEquals(i, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        }
    }

    @Test
    public void eachTabListsItsOrdersPagedWithGoodsAmountsAndCountdown() {
        MyOrderActivity orders = myOrders(0);
        final RecyclerView all = list(orders, 0);
        // The first page holds ten of the thirteen orders.
        assertEquals(10, all.getAdapter().getItemCount());
        scrollToEnd(all);
        waitUntil("the second page", () -> all.getAdapter().getItemCount() == 13);
        // The oldest orders close the list, after the second page has been added.
        assertTrue(rows(all).endsWith("P202401010002 已关闭（到期未发货）\nP202401010001 已关闭（到期未收货）\n"));
        assertEquals("P202401010013 待付款\n", rows(list(orders, 1)));
        // Tab 2 lists only the two orders awaiting delivery, newest first.
        assertEquals("P202401010011 待发货\nP202401010010 待发货\n", rows(list(orders, 2)));
        assertEquals("P202401010009 待收货\nP202401010008 待收货\n", rows(list(orders, 3)));
        assertEquals("P202401010005 已结算\nP202401010004 已结算\n", rows(list(orders, 4)));

        View row = row(list(orders, 2), 0);
        ListView goods = (ListView) row.findViewById(R.id.listView);
        assertEquals(1, goods.getAdapter().getCount());
        View line = goods.getAdapter().getView(0, null, goods);
        // One goods line per product: its code, the total quantity, and a price range across
        // sizes.
        assertEquals("NK-AZP-001 ×3 419.00~429.00", text(line, R.id.tv_productcode) + " "
                + text(line, R.id.tv_goodsquantity) + " " + text(line, R.id.tv_buyprice));
        // The order's total goods amount and its deposit.
        assertEquals("¥1267.00 ¥380.10", text(row, R.id.tv_total_goodsamount) + " " + text(row, R.id.tv_total_goodsdeposit));
        // 45 hours to the delivery limit, less the time the test took
        String countdown = text(row, R.id.cv_countdownView);
        // The "44:5" prefix allows from 44:50:00 to 44:59:59, that is, up to ten minutes passed
        // during the test.
        assertTrue(countdown, countdown.startsWith("44:5") || countdown.equals("45:00:00"));
    }

    @Test
    public void eachStatusShowsItsTextAndTheButtonsItOffers() {
        // The delivery limit of one order awaiting receipt has passed, the other's has not.
        order("P202401010009").put("deliveryLimitTime", hours(-24));
        order("P202401010008").put("deliveryLimitTime", hours(48));
        // With the limits set above, row 4 (P202401010009, whose limit has passed) offers only the
        // detail button, while row 5 (P202401010008) also offers to append a tracking number.
        final RecyclerView all = list(myOrders(0), 0);
        scrollToEnd(all);
        waitUntil("the second page", () -> all.getAdapter().getItemCount() == 13);
        StringBuilder s = new StringBuilder();
        // Each row becomes one line: its status, a space, then the texts that buttons gives for
        // that row.
        for (int i = 0; i < 13; i++) {
            View row = row(all, i);
            s.append(text(row, R.id.tv_orderstatus)).append(' ').append(buttons(row)).append('\n');
        }
        // Only unpaid and undelivered orders show a countdown, and only closed and settled orders
        // offer deletion.
        assertEquals("待付款 倒计时 去付款 查看详情\n"
                + "待审批 查看详情\n"
                + "待发货 倒计时 发货 查看详情\n"
                + "待发货 倒计时 发货 查看详情\n"
                + "待收货 查看详情\n"
                + "待收货 追加物流单号 查看详情\n"
                + "待结算 查看详情\n"
                + "已关闭（出价审批拒绝） 删除订单 查看详情\n"
                + "已结算 删除订单 查看详情\n"
                + "已结算 删除订单 查看详情\n"
                + "已关闭（到期未付款） 删除订单 查看详情\n"
                + "已关闭（到期未发货） 删除订单 查看详情\n"
                + "已关闭（到期未收货） 删除订单 查看详情\n", s.toString());
    }

    @Test
    public void theCountdownRunsToThePayLimitAndEndsThere() {
        // 8 / 3600.0 of an hour, about eight seconds, so the countdown ends within the test.
        order("P202401010013").put("payLimitTime", hours(8 / 3600.0));
        // A delivery limit already passed shows no countdown.
        order("P202401010010").put("deliveryLimitTime", hours(-1));
        final RecyclerView all = list(myOrders(0), 0);
        // Row 3 is P202401010010, whose passed delivery limit leaves only its two buttons.
        assertEquals("发货 查看详情", buttons(row(all, 3)));
        final View row = row(all, 0);
        // Between two and eight seconds remain when the row is read.
        assertTrue(text(row, R.id.cv_countdownView), text(row, R.id.cv_countdownView).matches("00:00:0[2-8]"));
        // When the countdown reaches zero its layout is hidden and the text stays at 00:00:00.
        waitUntil("the end of the countdown", () -> row.findViewById(R.id.ll_countdownview).getVisibility() == View.GONE);
        assertEquals("00:00:00", text(row, R.id.cv_countdownView));
    }

    @Test
    public void anOrdersGoodsAreMergedByProductCode() {
        JSONObject o = order("P202401010011");
        // Beside its sizes 41 (2 at 419.00) and 42 (1 at 429.00): another product, and size 40 at 399.00.
        o.getJSONArray("provDetail").add(order("P202401010010").getJSONArray("provDetail").get(0));
        o.getJSONArray("provDetail").add(order("P202401010013").getJSONArray("provDetail").get(0));
        // Tab 2, awaiting delivery; its row 0 is P202401010011.
        View row = row(list(myOrders(2), 2), 0);
        ListView goods = (ListView) row.findViewById(R.id.listView);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            View line = goods.getAdapter().getView(i, null, goods);
            lines.add(text(line, R.id.tv_productcode) + " " + text(line, R.id.tv_goodsquantity) + " " + text(line, R.id.tv_buyprice));
        }
        // Sorted, so the check does not depend on the adapter's order.
        Collections.sort(lines);
        // NK-AZP-001 merges 2 + 1 + 3 = 6, with the added size 40 line supplying the other three,
        // and its price range runs from the lowest price, 399.00, to the highest, 429.00.
        // AD-UB-002 has a single price, so it shows no range.
        assertEquals("[AD-UB-002 ×4 469.00, NK-AZP-001 ×6 399.00~429.00]", lines.toString());
    }

    @Test
    public void deliverAnOrderThenAddTrackingNumbers() {
        MyOrderActivity orders = myOrders(2);
        final RecyclerView undelivered = list(orders, 2);
        row(undelivered, "P202401010011").findViewById(R.id.tv_todelivery).performClick();
        Dialog dialog = deliveryDialog("发货");
        dialog.findViewById(R.id.iv_add_expresscode).performClick();
        // The server ends up with only SF0001 and SF0002 from this call, so the empty codes among
        // those given are not submitted.
        deliver(dialog, "顺丰速运", "SF0001", "", "", "SF0002");
        waitForToast("发货成功");
        assertFalse(dialog.isShowing());
        // The delivered order leaves tab 2, so the list drops from two rows to one.
        waitUntil("the order to leave the list", () -> undelivered.getAdapter().getItemCount() == 1);
        assertEquals("P202401010010 待发货\n", rows(undelivered));

        ((ViewGroup) orders.findViewById(R.id.tabs)).getChildAt(3).performClick();
        final RecyclerView unreceived = list(orders, 3);
        // Tab 3 has already loaded, so only a pull-down refresh brings in the newly delivered
        // order, taking it from two rows to three.
        pullDown(unreceived);
        waitUntil("the order in the list awaiting receipt", () -> unreceived.getAdapter().getItemCount() == 3);
        View row = row(unreceived, "P202401010011");
        assertEquals("待收货 追加物流单号 查看详情", text(row, R.id.tv_orderstatus) + " " + buttons(row));
        row.findViewById(R.id.tv_append_express).performClick();
        deliver(deliveryDialog("追加物流单号"), "顺丰速运", "SF0003");
        waitForToast("物流单号追加成功");
        // The server's record keeps all three codes in the order they were given.
        assertEquals("[SF0001, SF0002, SF0003]", order("P202401010011").getJSONArray("deliveryDetail").stream()
                .map(d -> ((JSONObject) d).getString("expressCode")).collect(Collectors.toList()).toString());
    }

    @Test
    public void aDeliveryAfterLoadMoreReloadsTheFirstPage() {
        final RecyclerView all = list(myOrders(0), 0);
        scrollToEnd(all);
        waitUntil("the second page", () -> all.getAdapter().getItemCount() == 13);
        row(all, "P202401010011").findViewById(R.id.tv_todelivery).performClick();
        deliver(deliveryDialog("发货"), "顺丰速运", "SF0001");
        waitForToast("发货成功");
        // A delivery made after load more reloads only the first page, so the list drops from
        // thirteen rows to ten, and the delivered order now shows as awaiting receipt.
        waitUntil("the first page again", () -> all.getAdapter().getItemCount() == 10);
        assertEquals("P202401010011 待收货", text(row(all, 2), R.id.tv_prov_orderid) + " " + text(row(all, 2), R.id.tv_orderstatus));
    }

    @Test
    public void deliveryAsksForACompanyAndACodeAndShowsTheServersRefusal() {
        row(list(myOrders(2), 2), 0).findViewById(R.id.tv_todelivery).performClick();
        Dialog dialog = deliveryDialog("发货");
        // A company name of only spaces counts as empty.
        deliver(dialog, "  ", "SF0001");
        assertEquals("物流公司不能为空", ShadowToast.getTextOfLatestToast());
        deliver(dialog, "顺丰速运", "");
        assertEquals("物流单号不能为空", ShadowToast.getTextOfLatestToast());
        // Closed on the server meanwhile.
        order("P202401010011").put("orderStatus", "92");
        deliver(dialog, "顺丰速运", "SF0001");
        waitForToast("该订单当前状态不能发货");
        // A refusal from the server shows the server's message and keeps the dialog open so it can
        // be retried.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ib_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteSettledOrdersAfterConfirming() {
        final RecyclerView settled = list(myOrders(4), 4);
        row(settled, 0).findViewById(R.id.tv_delete_order).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除该订单吗？", shadowOf(ask).getMessage().toString());
        // Cancelling deletes nothing, so the loop below still finds P202401010005 first.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        for (String id : new String[]{"P202401010005", "P202401010004"}) {
            // Each deletion removes row 0, which moves the next settled order up.
            assertEquals(id, text(row(settled, 0), R.id.tv_prov_orderid));
            row(settled, 0).findViewById(R.id.tv_delete_order).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast("订单删除成功");
            // Clears the toast, so the second wait needs a new success toast rather than the first
            // one.
            ShadowToast.reset();
        }
        assertEquals(0, settled.getAdapter().getItemCount());
        pullDown(settled);
        // The server no longer has settled orders, so the refresh shows the no-data text on the
        // list's parent.
        waitUntil("the list loaded again", () -> "无相关订单记录".equals(state((View) settled.getParent(), R.id.no_data_text)));
    }

    @Test
    public void aDeletedOrderStaysGoneAfterLoadMore() {
        final RecyclerView all = list(myOrders(0), 0);
        row(all, "P202401010005").findViewById(R.id.tv_delete_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("订单删除成功");
        // The row is removed on the spot, from ten rows to nine, without a reload.
        assertEquals(9, all.getAdapter().getItemCount());
        scrollToEnd(all);
        waitUntil("the second page", () -> all.getAdapter().getItemCount() > 9);
        // The next page must not bring the deleted order back.
        assertFalse(rows(all), rows(all).contains("P202401010005"));
    }

    @Test
    public void aNextPageThatFailsOrComesBackEmptyLeavesTheOrdersShown() {
        RecyclerView all = list(myOrders(0), 0);
        nextPageFailsThenComesBackEmpty(all, server.db.getJSONArray("suppliers").getJSONObject(0), "orders");
        assertEquals("没有更多数据了", footer(all));
    }

    @Test
    public void anOrdersDetailShowsItsGoodsDeliveriesPaymentsAndReturns() {
        MyOrderActivity orders = myOrders(4);
        RecyclerView settled = list(orders, 4);
        row(settled, "P202401010004").findViewById(R.id.tv_show_orderdetail).performClick();
        final MyOrderDetailActivity detail = next(orders, MyOrderDetailActivity.class);
        waitUntil("the detail", () -> detail.findViewById(R.id.sv_content).isShown());
        assertEquals("订单号：P202401010004", text(detail, R.id.tv_provorderid));
        String s = "";
        for (int list : new int[]{R.id.lv_provdetail, R.id.lv_deliverydetail, R.id.lv_paymentdetail, R.id.lv_returndetail}) {
            s += ((ListView) detail.findViewById(list)).getAdapter().getCount() + " ";
        }
        // One goods line, two deliveries, two payments and one return.
        assertEquals("1 2 2 1 ", s);
        ListView payments = (ListView) detail.findViewById(R.id.lv_paymentdetail);
        // The second payment is the refused one, and it carries a remark.
        View refused = payments.getAdapter().getView(1, null, payments);
        assertEquals("拒绝支付 鞋盒破损，已退货", text(refused, R.id.tv_paymentdetail_paymentstatus) + " "
                + text(refused, R.id.tv_paymentdetail_paymentremark));
        ListView returns = (ListView) detail.findViewById(R.id.lv_returndetail);
        View back = returns.getAdapter().getView(0, null, returns);
        ListView returned = (ListView) back.findViewById(R.id.listView_returndetail_goods);
        assertEquals("瑕疵", text(returned.getAdapter().getView(0, null, returned), R.id.tv_returndetail_returnreason));

        // An order gone from the server meanwhile: its message on the failed view.
        server.db.getJSONArray("suppliers").getJSONObject(0).getJSONArray("orders").remove(order("P202401010005"));
        row(settled, "P202401010005").findViewById(R.id.tv_show_orderdetail).performClick();
        final MyOrderDetailActivity gone = next(orders, MyOrderDetailActivity.class);
        // The detail screen shows the server's message in its failed view.
        waitUntil("the failed view", () -> "订单不存在".equals(state(gone.getWindow().getDecorView(), R.id.query_failed_text)));
    }

    @Test
    public void aReusedDetailRowShowsOnlyItsOwnRemarkAndReturnedGoods() {
        // An empty return record gives the return list a second row that has no goods.
        order("P202401010004").getJSONArray("returnDetail").add(new JSONObject());
        MyOrderActivity orders = myOrders(4);
        row(list(orders, 4), "P202401010004").findViewById(R.id.tv_show_orderdetail).performClick();
        final MyOrderDetailActivity detail = next(orders, MyOrderDetailActivity.class);
        waitUntil("the detail", () -> detail.findViewById(R.id.sv_content).isShown());
        ListView payments = (ListView) detail.findViewById(R.id.lv_paymentdetail);
        // Row 0 is drawn into the view already used for row 1, so a remark left over from the
        // refused payment must be hidden.
        View paid = payments.getAdapter().getView(0, payments.getAdapter().getView(1, null, payments), payments);
        assertEquals(View.GONE, paid.findViewById(R.id.ll_paymentdetail_paymentremark).getVisibility());
        ListView returns = (ListView) detail.findViewById(R.id.lv_returndetail);
        // Likewise, the empty return drawn into row 0's view must show none of the previous row's
        // goods.
        View none = returns.getAdapter().getView(1, returns.getAdapter().getView(0, null, returns), returns);
        assertEquals(0, ((ListView) none.findViewById(R.id.listView_returndetail_goods)).getCount());
    }

    @Test
    public void anOrderWithItsGoodsCanBeSerialized() throws Exception {
        MyOrderListBean bean = JSON.parseObject(order("P202401010004").toJSONString(), MyOrderListBean.class);
        assertEquals(1, bean.getProvDetail().size());
        // writeObject throws NotSerializableException if any object reachable from the bean cannot
        // be serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);
    }
}
