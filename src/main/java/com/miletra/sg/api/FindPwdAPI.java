/*
 * Sends the password-recovery form. findPwdSave POSTs a FindPwdParam to the forget endpoint and
 * reports the outcome through the caller's listener. The object comes from a lazily created
 * singleton.
 */
package com.miletra.sg.api;

import android.content.Context;
import android.os.AsyncTask;

import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.FindPwdParam;

/**
 * Description:  找回密码接口
 */
public class FindPwdAPI extends API {

    /**
     * Created on the first getInstance call.
     */
    private static FindPwdAPI mInstance;

    public static FindPwdAPI getInstance() {
        if (null == mInstance) {
            mInstance = new FindPwdAPI();
        }
        return mInstance;
    }

    private FindPwdAPI() {
    }

    public AsyncTask<Void, Void, Object> findPwdSave(Context context,
                                                     FindPwdParam param,
                                                     HttpTask.RequestListener listener) {
        return new HttpTask.Builder(context, getUrl("/prov/forget/save"), param).setRequestType("POST").setReqListener(listener).build();
    }
}
