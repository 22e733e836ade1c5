/*
 * Wraps login and logout. Both return an HttpTask whose listener is typed for a UserLoginBean, and
 * both are reached through a lazily created singleton.
 */
package com.miletra.sg.api;

import android.content.Context;
import android.os.AsyncTask;

import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.GetParam;
import com.miletra.sg.api.request.LoginParam;
import com.miletra.sg.api.response.UserLoginBean;

/**
 * Description:  登录接口
 */
public class LoginAPI extends API {

    private static LoginAPI mInstance;

    public static LoginAPI getInstance() {
        if (null == mInstance) {
            mInstance = new LoginAPI();
        }
        return mInstance;
    }

    private LoginAPI() {
    }

    public AsyncTask<Void, Void, Object> login(Context context,
                                               LoginParam param,
                                               HttpTask.RequestListener<UserLoginBean> listener) {
        // The credentials travel in the POST built from LoginParam.
        return new HttpTask.Builder(context, getUrl("/prov/app/login"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> logout(Context context,
                                                HttpTask.RequestListener<UserLoginBean> listener) {
        // Logout takes no caller parameters, so an empty GetParam fills the parameter slot.
        return new HttpTask.Builder(context, getUrl("/prov/logout"), new GetParam()).setRequestType("GET").setReqListener(listener).build();
    }
}
