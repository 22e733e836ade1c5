/*
 * Drives Home's message icon into the message centre, and from there into the reminder and notice
 * lists, reading drawables, counts and rows off the real views while the test server's db holds
 * the data. icon reads the resource id the menu item's drawable was made from, messageCentre
 * clicks that menu item, list waits for a given row count, and shown turns a count view into its
 * text, or empty while it is hidden. Tests that need other data change server.db before logging
 * in, so the screens load the changed data.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miletra.sg.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's message icon, the message centre, the reminders and the notices.
 */
public class MessageMainActivityTest extends ListTest {

    /** The drawable that Home's message icon shows. */
    static int icon(MainActivity main) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_message);
        // The drawable's source resource id is what lets the icon be compared with R.drawable
        // values.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** The message centre, opened from Home's message icon. */
    MessageMainActivity messageCentre(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_message);
        return next(main, MessageMainActivity.class);
    }

    RecyclerView list(final CustomActivity screen, final int rows) {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Rows arrive asynchronously, so this polls the adapter, and the description names the
        // expected count if the wait fails.
        waitUntil(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    static String shown(View count) {
        // A hidden count reads as empty, so the joined texts below give "11" for one unread notice
        // and one unread reminder.
        return count.getVisibility() == View.VISIBLE ? ((android.widget.TextView) count).getText().toString() : "";
    }

    @Test
    public void readingTheRemindersAndNoticesMakesHomesIconPlain() {
        final MainActivity main = login();
        waitUntil("the new message icon", () -> icon(main) == R.drawable.ic_message_new);
        final MessageMainActivity centre = messageCentre(main);
        final View notices = centre.findViewById(R.id.tv_notice_count);
        final View reminders = centre.findViewById(R.id.tv_remind_count);
        waitUntil("the unread counts", () -> (shown(notices) + shown(reminders)).equals("11"));

        centre.findViewById(R.id.ll_remind).performClick();
        RecyclerView list = list(next(centre, RemindMessageActivity.class), 2);
        // Row 0's type and description, joined by a space.
        assertEquals("已结算 订单 P202401010005 已结算，结算金额 ¥1257.00。",
                text(row(list, 0), R.id.tv_type) + " " + text(row(list, 0), R.id.tv_desc));
        // Opening the reminder list clears the centre's unread reminder count.
        waitUntil("no unread reminder", () -> shown(reminders).isEmpty());

        centre.findViewById(R.id.ll_notice).performClick();
        NoticeActivity noticeList = next(centre, NoticeActivity.class);
        list = list(noticeList, 3);
        assertEquals("春节期间收货安排", text(row(list, 0), R.id.tv_title));
        row(list, 0).findViewById(R.id.root_layout).performClick();
        NoticeDetailActivity detail = next(noticeList, NoticeDetailActivity.class);
        // The notice detail loads a page under server.webUrl that ends with the notice's id, t3.
        assertEquals(server.webUrl + "/webapp/notice/t3", shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        waitUntil("no unread notice", () -> shown(notices).isEmpty());
        // Home's icon turns plain only once both unread counts are gone.
        waitUntil("the plain message icon", () -> icon(main) == R.drawable.ic_message);
    }

    @Test
    public void remindersAndNoticesLoadTheirNextPageAtTheEndAndTheFirstOnAnUpdate() {
        JSONArray messages = server.db.getJSONArray("suppliers").getJSONObject(0).getJSONArray("messages");
        JSONArray notices = server.db.getJSONArray("notices");
        // Adds twelve reminders cloned from the third message (ids r0 to r11) and ten notices
        // cloned from the first (n0 to n9), so 2 + 12 = 14 reminders and 3 + 10 = 13 notices; each
        // first page holds ten.
        for (int i = 0; i < 12; i++) {
            JSONObject m = (JSONObject) messages.getJSONObject(2).clone();
            m.put("id", "r" + i);
            messages.add(m);
            if (i < 10) {
                JSONObject n = (JSONObject) notices.getJSONObject(0).clone();
                n.put("id", "n" + i);
                notices.add(n);
            }
        }
        MessageMainActivity centre = messageCentre(login());
        centre.findViewById(R.id.ll_remind).performClick();
        RemindMessageActivity reminders = next(centre, RemindMessageActivity.class);
        // Scrolling to the end of the first ten rows loads the rest, giving 14.
        scrollToEnd(list(reminders, 10));
        list(reminders, 14);
        lastPage();
        centre.findViewById(R.id.ll_notice).performClick();
        NoticeActivity noticeList = next(centre, NoticeActivity.class);
        scrollToEnd(list(noticeList, 10));
        list(noticeList, 13);
        lastPage();
        // A message update starts both lists again from their first page.
        LocalBroadcastManager.getInstance(centre).sendBroadcast(new Intent("miletra.sg.android.intent.action.ACTION_MESSAGE_UPDATE"));
        // After the broadcast each list is back to ten rows, and the helper is given the db object
        // and key that hold that list's data.
        nextPageFailsThenComesBackEmpty(list(reminders, 10), server.db.getJSONArray("suppliers").getJSONObject(0), "messages");
        nextPageFailsThenComesBackEmpty(list(noticeList, 10), server.db, "notices");
    }

    @Test
    public void withoutRemindersOrNoticesTheListsSaySo() {
        // Emptying both arrays makes each list show its no-data text instead of rows.
        server.db.getJSONArray("suppliers").getJSONObject(0).getJSONArray("messages").clear();
        server.db.getJSONArray("notices").clear();
        MessageMainActivity centre = messageCentre(login());
        centre.findViewById(R.id.ll_remind).performClick();
        final RemindMessageActivity reminders = next(centre, RemindMessageActivity.class);
        // state reads the text under no_data_text from the whole window, polled until the empty
        // list has been loaded.
        waitUntil("no reminders", () -> "暂无提醒消息".equals(state(reminders.getWindow().getDecorView(), R.id.no_data_text)));
        centre.findViewById(R.id.ll_notice).performClick();
        final NoticeActivity noticeList = next(centre, NoticeActivity.class);
        waitUntil("no notices", () -> "暂无系统公告".equals(state(noticeList.getWindow().getDecorView(), R.id.no_data_text)));
    }
}
