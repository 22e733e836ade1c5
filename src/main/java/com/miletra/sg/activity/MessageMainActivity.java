/*
 * Shows a message center with one row per message type, "0" and "1", each with an unread badge
 * fetched from the server when the screen loads. Tapping a row first asks the server to mark that
 * type read and then opens its list screen without waiting for the reply. When the read request
 * succeeds, the badge is fetched again and a local broadcast with the new-count action goes out.
 * All requests are registered through addAsyncTask, and failures are ignored, so a badge keeps
 * whatever it last showed.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.api.MessageAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.AllMessageReadParam;
import com.miletra.sg.api.request.NewMessageCountParam;
import com.miletra.sg.api.response.NewMessageCountBean;

import net.cc.qbaseframework.coreannotation.ViewInject;

/**
 * 消息中心：系统公告（消息类型0）和结算提醒（消息类型1），各带未读数
 */
public class MessageMainActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ll_notice)
    private LinearLayout llNotice;
    @ViewInject(R.id.tv_notice_count)
    private TextView tvNoticeCount;
    @ViewInject(R.id.ll_remind)
    private LinearLayout llRemind;
    @ViewInject(R.id.tv_remind_count)
    private TextView tvRemindCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_main;
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tvTitle.setText("消息中心");
    }

    @Override
    public void initViewsListener() {
        llNotice.setOnClickListener(this);
        llRemind.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both count requests run at once, and each callback writes only into the TextView it was
        // handed, so the order in which they return does not matter.
        getNewMessageCount("0", tvNoticeCount);
        getNewMessageCount("1", tvRemindCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_notice://系统公告
                // The read request is sent but not awaited, so its callback may run after the list
                // screen has already opened.
                readAll("0", tvNoticeCount);
                startActivity(new Intent(this, NoticeActivity.class));
                break;
            case R.id.ll_remind://结算提醒
                readAll("1", tvRemindCount);
                startActivity(new Intent(this, RemindMessageActivity.class));
                break;
        }
    }

    /**
     * 未读数为0时隐藏
     */
    private void getNewMessageCount(String type, final TextView tvCount) {
        NewMessageCountParam param = new NewMessageCountParam();
        param.setType(type);
        addAsyncTask(MessageAPI.getInstance().getNewMessageCount(this, param, new HttpTask.RequestListener<NewMessageCountBean>() {
            @Override
            public void onSuccess(String data) {
                // The count comes from the response body parsed as NewMessageCountBean: 3 shows
                // "3" and stays visible, while 0 sets the text to "0" but removes the view from
                // the layout.
                int count = JSON.parseObject(data, NewMessageCountBean.class).getCount();
                tvCount.setText(String.valueOf(count));
                tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }

            // On failure the badge keeps its previous text and visibility, which on first load are
            // the layout's defaults.
            @Override
            public void onFailed(int errorCode, String msg) {
            }
        }));
    }

    /**
     * 标记该类消息全部已读，再通知首页更新消息图标
     */
    private void readAll(final String type, final TextView tvCount) {
        AllMessageReadParam param = new AllMessageReadParam();
        param.setType(type);
        addAsyncTask(MessageAPI.getInstance().updateAllMessageRead(this, param, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String result) {
                // Fetching the count again, rather than setting 0 locally, shows whatever the
                // server now holds for this type.
                getNewMessageCount(type, tvCount);
                // Sent only after the server has accepted the read, so a receiver that queries
                // counts again sees the updated state.
                LocalBroadcastManager.getInstance(MessageMainActivity.this)
                        .sendBroadcast(new Intent("miletra.sg.android.intent.action.ACTION_MESSAGE_NEW_COUNT_UPDATE"));
            }

            @Override
            public void onFailed(int errorCode, String msg) {
            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen, and the super
        // call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
