/*
 * Tests of the return-address manager, opened from the main screen's "my" tab, against the
 * supplier's seeded addresses: 张三, marked default, and 李四. The tests delete down to an empty list,
 * move the default, delete behind a confirmation dialog, and edit an address on the add-or-update
 * screen.
 */
package com.miletra.sg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressManagerActivityTest extends BuyingTest {

    @Test
    public void deletingTheLastAddressEmptiesTheList() {
        // One address left, and none marked default.
        supplier().getJSONArray("address").remove(0);
        MainActivity main = login();
        main.findViewById(R.id.fl_tab_my).performClick();
        main.findViewById(R.id.ll_my_returnaddress).performClick();
        ListView list = (ListView) next(main, AddressManagerActivity.class).findViewById(R.id.listView);
        waitForColumn(list, R.id.tv_returncontact, "李四");
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        // Checks the adapter count instead of a column, since no rows are left to read.
        waitUntil("no address", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void setTheDefaultDeleteAnotherAndEditOne() {
        MainActivity main = login();
        main.findViewById(R.id.fl_tab_my).performClick();
        main.findViewById(R.id.ll_my_returnaddress).performClick();
        AddressManagerActivity manager = next(main, AddressManagerActivity.class);
        ListView list = (ListView) manager.findViewById(R.id.listView);
        waitForColumn(list, R.id.tv_default_desc, "默认地址", "设为默认");
        assertEquals("张三", text(list.getChildAt(0), R.id.tv_returncontact));
        // The default address's row hides its delete button; the other rows show it.
        assertFalse(list.getChildAt(0).findViewById(R.id.tv_delete).isShown());
        assertTrue(list.getChildAt(1).findViewById(R.id.tv_delete).isShown());

        list.getChildAt(1).findViewById(R.id.rb_setdefalut).performClick();
        waitForToast("设置默认退货地址成功");
        // The default marker moves to the second row, so the first row (张三) can now be deleted.
        waitForColumn(list, R.id.tv_default_desc, "设为默认", "默认地址");

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除该地址吗？", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitForColumn(list, R.id.tv_returncontact, "李四");

        list.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        AddressAddOrUpdateActivity edit = next(manager, AddressAddOrUpdateActivity.class);
        assertEquals("修改退货地址", text(edit, R.id.tv_title));
        assertEquals("13900139000", text(edit, R.id.et_return_contactmobile));
        assertEquals("江苏省苏州市姑苏区", text(edit, R.id.tv_return_area));
        assertEquals("人民路 20 号", text(edit, R.id.et_return_address_detail));
        EditText contact = (EditText) edit.findViewById(R.id.et_return_contact);
        // A name of only whitespace counts as empty.
        contact.setText(" ");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // Checked without waiting, because the empty-name toast is already shown when the menu
        // click returns.
        assertEquals("联系人姓名不能为空", ShadowToast.getTextOfLatestToast());
        contact.setText("李小四");
        ((EditText) edit.findViewById(R.id.et_return_address_detail)).setText("人民路 22 号");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        waitForColumn(list, R.id.tv_returncontact, "李小四");
        // The list line joins the unchanged area with the edited detail, and the address stays the
        // default.
        assertEquals("江苏省苏州市姑苏区人民路 22 号", text(list.getChildAt(0), R.id.tv_return_address));
        assertEquals("默认地址", text(list.getChildAt(0), R.id.tv_default_desc));
    }
}
