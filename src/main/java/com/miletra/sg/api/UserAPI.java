/*
 * Wraps the account endpoints: reading base and detailed profile information, managing return
 * addresses, updating personal info and changing the password. Each method returns an HttpTask
 * built from a getUrl path, a parameter object, a method and a listener. Both profile reads are
 * GETs with an empty GetParam, and every change is a POST. Return addresses use four separate
 * paths for save, update, delete and choosing the default.
 */
package com.miletra.sg.api;

import android.content.Context;
import android.os.AsyncTask;

import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.ChangePersonalInfoParam;
import com.miletra.sg.api.request.ChangePwdParam;
import com.miletra.sg.api.request.GetParam;
import com.miletra.sg.api.request.ReturnAddressAddOrUpdateParam;
import com.miletra.sg.api.request.ReturnAddressDeleteParam;
import com.miletra.sg.api.request.ReturnAddressSetDefaultParam;
import com.miletra.sg.api.response.UserBaseBean;
import com.miletra.sg.api.response.UserDetialBean;

/**
 * Description:  用户相关接口
 */
public class UserAPI extends API {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserAPI mInstance;

    public static UserAPI getInstance() {
        if (null == mInstance) {
            mInstance = new UserAPI();
        }
        return mInstance;
    }

    private UserAPI() {
    }

    public AsyncTask<Void, Void, Object> getUserBaseInfo(Context context,
                                                         HttpTask.RequestListener<UserBaseBean> listener) {
        // Base info maps to UserBaseBean, and the provInfo read below maps to UserDetialBean.
        return new HttpTask.Builder(context, getUrl("/prov/suppliers/info"), new GetParam()).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getUserDetailInfo(Context context,
                                                           HttpTask.RequestListener<UserDetialBean> listener) {
        return new HttpTask.Builder(context, getUrl("/prov/suppliers/provInfo"), new GetParam()).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> returnAddressSave(Context context,
                                                           ReturnAddressAddOrUpdateParam param,
                                                           HttpTask.RequestListener<String> listener) {
        // Save and update share ReturnAddressAddOrUpdateParam. Only save types its listener for a
        // String reply; update uses a raw listener.
        return new HttpTask.Builder(context, getUrl("/prov/suppliers/address/save"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> returnAddressUpdate(Context context,
                                                             ReturnAddressAddOrUpdateParam param,
                                                             HttpTask.RequestListener listener) {
        return new HttpTask.Builder(context, getUrl("/prov/suppliers/address/update"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> returnAddressDelete(Context context,
                                                             ReturnAddressDeleteParam param,
                                                             HttpTask.RequestListener listener) {
        // Delete and set-default each take their own parameter class and POST it to their own
        // path.
        return new HttpTask.Builder(context, getUrl("/prov/suppliers/address/delete"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> returnAddressSetDefault(Context context,
                                                                 ReturnAddressSetDefaultParam param,
                                                                 HttpTask.RequestListener listener) {
        return new HttpTask.Builder(context, getUrl("/prov/suppliers/address/default"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> changePersonalInfo(Context context,
                                                            ChangePersonalInfoParam param,
                                                            HttpTask.RequestListener listener) {
        // Profile edits POST ChangePersonalInfoParam to the suppliers update path.
        return new HttpTask.Builder(context, getUrl("/prov/suppliers/update"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> changePwd(Context context,
                                                   ChangePwdParam param,
                                                   HttpTask.RequestListener listener) {
        // The password change is the only call in this class outside /prov; it goes to
        // /sys/user/password.
        return new HttpTask.Builder(context, getUrl("/sys/user/password"), param).setRequestType("POST").setReqListener(listener).build();
    }
}
