/*
 * Backs the registration flow: requesting an SMS captcha, checking a user name or a mobile number,
 * and saving the registration. Each method returns an HttpTask with a raw-typed listener. The
 * captcha request and the final save are POSTs, and the two checks are GETs.
 */
package com.miletra.sg.api;

import android.content.Context;
import android.os.AsyncTask;

import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.RegCheckMobileParam;
import com.miletra.sg.api.request.RegCheckUserNameParam;
import com.miletra.sg.api.request.RegGetCaptchaParam;
import com.miletra.sg.api.request.RegParam;

/**
 * Description:  注册接口
 */
public class RegisterAPI extends API {

    /**
     * Null until the first getInstance call; the same object is returned afterwards.
     */
    private static RegisterAPI mInstance;

    public static RegisterAPI getInstance() {
        if (null == mInstance) {
            mInstance = new RegisterAPI();
        }
        return mInstance;
    }

    private RegisterAPI() {
    }

    public AsyncTask<Void, Void, Object> getSmsCaptcha(Context context,
                                                       RegGetCaptchaParam param,
                                                       HttpTask.RequestListener listener) {
        // The captcha goes through the register sendmsg path with RegGetCaptchaParam, a separate
        // path from the /prov/sendMsg used by CommonAPI.
        return new HttpTask.Builder(context, getUrl("/prov/register/sendmsg"), param).setReqListener(listener).setRequestType("POST").build();
    }

    public AsyncTask<Void, Void, Object> checkUserName(Context context,
                                                       RegCheckUserNameParam param,
                                                       HttpTask.RequestListener listener) {
        // The check result reaches the raw listener; no response bean is mapped here.
        return new HttpTask.Builder(context, getUrl("/prov/register/checkUserName"), param).setReqListener(listener).setRequestType("GET").build();
    }

    public AsyncTask<Void, Void, Object> checkMobile(Context context,
                                                     RegCheckMobileParam param,
                                                     HttpTask.RequestListener listener) {
        // The mobile check follows the same GET pattern as the user name check, using
        // RegCheckMobileParam.
        return new HttpTask.Builder(context, getUrl("/prov/register/checkMobile"), param).setReqListener(listener).setRequestType("GET").build();
    }

    public AsyncTask<Void, Void, Object> registry(Context context,
                                                  RegParam param,
                                                  HttpTask.RequestListener listener) {
        // The final submission POSTs the full RegParam.
        return new HttpTask.Builder(context, getUrl("/prov/register/save"), param).setReqListener(listener).setRequestType("POST").build();
    }
}
