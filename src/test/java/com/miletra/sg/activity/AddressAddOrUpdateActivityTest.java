/*
 * Tests of adding a return address, reached from the address-select screen after logging in as the
 * seeded supplier. The setup waits for the two seeded contacts before tapping add. save presses
 * the menu item and waits for a toast, and pick waits until the picker lists exactly the given
 * areas before tapping one. Some tests first append areas to the server's area table; Shanghai,
 * whose one city has the same name, drives the picks that end early.
 */
package com.miletra.sg.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;
import com.miletra.sg.widget.addresspicker.AddressPicker;
import com.miletra.sg.widget.addresspicker.AddressProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressAddOrUpdateActivityTest extends BuyingTest {

    private AddressSelectActivity select;
    private AddressAddOrUpdateActivity add;

    @Before
    public void openAddFromTheSelectScreen() {
        login();
        select = Robolectric.buildActivity(AddressSelectActivity.class).setup().get();
        // The seeded addresses; the new one is expected to appear third.
        waitForColumn((ListView) select.findViewById(R.id.listView), R.id.tv_returncontact, "张三", "李四");
        select.findViewById(R.id.ll_add_address).performClick();
        add = next(select, AddressAddOrUpdateActivity.class);
        assertEquals("添加退货地址", text(add, R.id.tv_title));
    }

    private void save(String toast) {
        shadowOf(add).clickMenuItem(R.id.action_save);
        waitForToast(toast);
    }

    private Dialog openPicker() {
        add.findViewById(R.id.ll_return_area).performClick();
        // ShadowDialog returns the dialog shown most recently, which here is the area picker.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the picker to list these areas and taps the chosen one. */
    private void pick(Dialog picker, String choice, String... areas) {
        ListView list = (ListView) picker.findViewById(R.id.listView);
        waitForColumn(list, R.id.textView, areas);
        // The choice must be one of the areas; its index is also its row, because the list shows
        // exactly these areas.
        int position = Arrays.asList(areas).indexOf(choice);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void addAnAddressWithTheAreaPicker() {
        // Each save reports the first missing or bad field, in the order contact, mobile, area,
        // detail; the 10-digit mobile is rejected and the 11-digit one is accepted.
        save("联系人姓名不能为空");
        ((EditText) add.findViewById(R.id.et_return_contact)).setText("王五");
        ((EditText) add.findViewById(R.id.et_return_contactmobile)).setText("1370013700");
        save("联系电话格式不正确");
        ((EditText) add.findViewById(R.id.et_return_contactmobile)).setText("13700137000");
        save("请选择地区");

        Dialog picker = openPicker();
        pick(picker, "浙江省", "浙江省", "江苏省");
        pick(picker, "杭州市", "杭州市", "宁波市");
        pick(picker, "滨江区", "西湖区", "滨江区");
        // Picking a district ends the pick and closes the dialog.
        assertFalse(picker.isShowing());
        assertEquals("浙江省杭州市滨江区", text(add, R.id.tv_return_area));
        save("详细地址不能为空");
        ((EditText) add.findViewById(R.id.et_return_address_detail)).setText("江南大道 8 号");
        save("添加成功");
        assertTrue(add.isFinishing());

        ListView list = (ListView) select.findViewById(R.id.listView);
        waitForColumn(list, R.id.tv_returncontact, "张三", "李四", "王五");
        assertEquals("浙江省杭州市滨江区江南大道 8 号", text(list.getChildAt(2), R.id.tv_return_address));
        // The new address also appears on the manager screen opened from the select screen's menu.
        shadowOf(select).clickMenuItem(R.id.action_state);
        AddressManagerActivity manager = next(select, AddressManagerActivity.class);
        waitForColumn((ListView) manager.findViewById(R.id.listView), R.id.tv_returncontact, "张三", "李四", "王五");
    }

    private void addAreas(String[]... areas) {
        for (String[] a : areas) {
            JSONObject area = new JSONObject();
            area.put("id", a[0]);
            area.put("pId", a[1]);
            area.put("areaName", a[2]);
            server.db.getJSONArray("areas").add(area);
        }
    }

    @Test
    public void aPickEndingAtTheProvinceSavesNoCityOrDistrict() {
        // Shanghai's only city has the same name and has no districts below it.
        addAreas(new String[]{"310000", "0", "上海市"}, new String[]{"310100", "310000", "上海市"});
        Dialog picker = openPicker();
        pick(picker, "浙江省", "浙江省", "江苏省", "上海市");
        pick(picker, "杭州市", "杭州市", "宁波市");
        pick(picker, "滨江区", "西湖区", "滨江区");
        // Reopening the picker starts again at the provinces, and picking Shanghai replaces the
        // whole earlier pick.
        pick(openPicker(), "上海市", "浙江省", "江苏省", "上海市");
        waitForText(add.getWindow().getDecorView(), R.id.tv_return_area, "上海市");
        ((EditText) add.findViewById(R.id.et_return_contact)).setText("王五");
        ((EditText) add.findViewById(R.id.et_return_contactmobile)).setText("13700137000");
        ((EditText) add.findViewById(R.id.et_return_address_detail)).setText("南京路 1 号");
        save("添加成功");
        JSONObject saved = supplier().getJSONArray("address").getJSONObject(2);
        // The saved fields join to just 上海市, with no city or district text.
        assertEquals("上海市", saved.getString("returnProvince") + saved.getString("returnCity") + saved.getString("returnArea"));
    }

    @Test
    public void aSavedAddressWithSingleEntryLevelsIsReportedOnce() {
        addAreas(new String[]{"310000", "0", "上海市"}, new String[]{"310100", "310000", "上海市"}, new String[]{"310101", "310100", "黄浦区"});
        List<String> picks = new ArrayList<>();
        // The listener is attached after setDefaultAddress and must still hear the default pick
        // exactly once.
        AddressPicker picker = new AddressPicker(add, "选择退货地区", new AddressProvider(add));
        picker.setDefaultAddress("310000", "310100", "310101");
        picker.setOnAddressSelectedListener((province, city, district) -> picks.add(province.getAreaName()));
        // The district tab showing 黄浦区 means the defaults have loaded through all three levels
        // before the count is checked.
        waitForText(picker.getView(), R.id.tv_district, "黄浦区");
        assertEquals(Arrays.asList("上海市"), picks);
    }

    @Test
    public void thePickerGoesBackALevelEndsEarlyAtASingleEntryAndCloses() {
        addAreas(new String[]{"310000", "0", "上海市"}, new String[]{"310100", "310000", "上海市"});
        Dialog picker = openPicker();
        pick(picker, "浙江省", "浙江省", "江苏省", "上海市");
        pick(picker, "杭州市", "杭州市", "宁波市");
        // The district level is reached before going back.
        waitForColumn((ListView) picker.findViewById(R.id.listView), R.id.textView, "西湖区", "滨江区");
        // From the districts, the province tab lists the provinces again.
        picker.findViewById(R.id.tv_province).performClick();
        pick(picker, "上海市", "浙江省", "江苏省", "上海市");
        // Shanghai has one city: the pick ends there.
        waitUntil("the picker to close", () -> !picker.isShowing());
        assertEquals("上海市", text(add, R.id.tv_return_area));

        Dialog again = openPicker();
        // A pick abandoned with the close button leaves the earlier area unchanged.
        pick(again, "江苏省", "浙江省", "江苏省", "上海市");
        again.findViewById(R.id.ib_close).performClick();
        assertFalse(again.isShowing());
        assertEquals("上海市", text(add, R.id.tv_return_area));
    }
}
