/*
 * Wraps the message centre endpoints: a paged message list, a count of new messages and a call
 * that marks all messages read. Each method joins its path to the base URL with getUrl and returns
 * an HttpTask. The two reads use GET and the bulk update uses POST.
 */
package com.miletra.sg.api;

import android.content.Context;
import android.os.AsyncTask;

import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.AllMessageReadParam;
import com.miletra.sg.api.request.MessageListParam;
import com.miletra.sg.api.request.NewMessageCountParam;
import com.miletra.sg.api.response.MessageListBean;
import com.miletra.sg.api.response.NewMessageCountBean;
import com.miletra.sg.api.response.PageBean;

import java.util.List;

/**
 * Description:  消息中心接口
 */
public class MessageAPI extends API {
    /**
     * Null until getInstance first runs; the same object is returned afterwards.
     */
    private static MessageAPI mInstance;

    public static MessageAPI getInstance() {
        if (mInstance == null) {
            mInstance = new MessageAPI();
        }
        return mInstance;
    }

    private MessageAPI() {
    }

    public AsyncTask<Void, Void, Object> getMessageList(Context context,
                                                        MessageListParam param,
                                                        HttpTask.RequestListener<PageBean<List<MessageListBean>>> listener) {
        // The listener receives a PageBean whose content is a list of MessageListBean.
        return new HttpTask.Builder(context, getUrl("/base/message/list"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getNewMessageCount(Context context,
                                                            NewMessageCountParam param,
                                                            HttpTask.RequestListener<NewMessageCountBean> listener) {
        // The count query takes its own parameter object and maps the reply to
        // NewMessageCountBean.
        return new HttpTask.Builder(context, getUrl("/base/message/listNewMsgCount"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> updateAllMessageRead(Context context,
                                                              AllMessageReadParam param,
                                                              HttpTask.RequestListener listener) {
        // The listener is raw-typed because no response bean is mapped for this update.
        return new HttpTask.Builder(context, getUrl("/base/message/updateAllRead"), param).setRequestType("POST").setReqListener(listener).build();
    }
}
