/*
 * Runs one HTTP request on a background thread and reports its outcome to a RequestListener on the
 * main thread. The Builder gathers context, URL, parameters, method, headers, files and listener,
 * and build() makes a task that also carries the stored session token. doInBackground returns an
 * Integer error code when offline or when the URL has no http/https scheme; otherwise it returns
 * the raw OkHttpUtil result. onPostExecute parses String results as DataBean and dispatches on its
 * code: 0 is success, 401 ends the session and opens LoginActivity, and any other code is a
 * failure.
 */
package com.miletra.sg.api.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.MiletraApplication;
import com.miletra.sg.activity.LoginActivity;
import com.miletra.sg.api.response.DataBean;
import com.miletra.sg.system.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import net.cc.qbaseframework.corenet.okhttp.FormFile;
import net.cc.qbaseframework.corenet.okhttp.OkHttpUtil;
import net.cc.qbaseframework.corenet.okhttp.RequestCommonError;
import net.cc.qbaseframework.coreutils.NetworkDetectUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

public class HttpTask extends AsyncTask<Void, Void, Object> {
    /**
     * Compared with the code field in the parsed response body, not with the HTTP status of the
     * reply.
     */
    private static final int SESSION_TIMEOUT = 401;
    private Context mContext;
    private String mRequestType = "POST";
    private String mUrl;
    private Object mRequestParams;
    private Map<String, String> mHeadMap;
    private FormFile[] mUploadFiles;
    private RequestListener mReqListener;

    private HttpTask(Builder builder) {
        this.mContext = builder.mContext;
        if (builder.mRequestType != null) {
            this.mRequestType = builder.mRequestType;
        }
        this.mUrl = builder.mUrl;
        this.mRequestParams = builder.mRequestParams;
        this.mHeadMap = builder.mHeadMap;
        // Runs after the builder's headers are copied, so it replaces any "token" header added
        // through addHeadMap; with no stored token the headers stay as given.
        String token = UserManager.getToken();
        if (token != null) {
            // mHeadMap is the builder's own map, so the token is also written into the builder and
            // is seen by later builds from it.
            mHeadMap.put("token", token);
        }
        this.mUploadFiles = builder.mUploadFiles;
        this.mReqListener = builder.mReqListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... params) {
        // check network
        if (!NetworkDetectUtils.isConnectivityActive(mContext)) {
            return RequestCommonError.NO_NETWORK.getErrorCode();
        }
        // check url
        if (!mUrl.contains("http://") && !mUrl.contains("https://")) {
            return RequestCommonError.URL_ERROR.getErrorCode();
        }
        // request data
        Object responseObject = OkHttpUtil.syncRequest(mRequestType, mUrl, mHeadMap, mRequestParams, mUploadFiles);

        if (responseObject == null) {
            return null;
        }
        return responseObject;
    }

    @Override
    protected void onPostExecute(Object object) {
        // Without a listener the whole result is dropped, including the session-timeout handling
        // below.
        if (mReqListener == null) {
            return;
        }

        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }

        if (object == null) {
            object = RequestCommonError.UNKOWN_EXCEPTION.getErrorCode();
        }

        // Integer results are the local error codes; a result of any type other than Integer or
        // String reaches no callback.
        if (object instanceof Integer) {
            handleCommonError((Integer) object);
        } else if (object instanceof String) {
            DataBean dataBean = JSON.parseObject((String) object, DataBean.class);
            int code = dataBean.getCode();
            // Code 0 is success: the body's current time is stored application-wide before the
            // listener sees the result string.
            if (code == 0) {
                // set server current time
                MiletraApplication.serverCurrentTime = dataBean.getCurrentTime();
                // call success method
                mReqListener.onSuccess(dataBean.getResult());
            } else {
                String msg = dataBean.getMsg();
                // Session expiry is handled only here: the stored user is cleared, a short toast
                // is shown and LoginActivity starts, while the listener is not called.
                if (SESSION_TIMEOUT == code) {
                    UserManager.clearCurrentUser();
                    ToastUtils.showShortToast(mContext, "会话过期，请重新登录");
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Outside an Activity the login screen needs a task of its own.
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                } else {
                    mReqListener.onFailed(code, msg);
                }
            }
        }
    }

    /**
     * Looks the error code up as a string resource and passes the localized message to onFailed
     * with the same code.
     */
    private void handleCommonError(int errorCode) {
        mReqListener.onFailed(errorCode, mContext.getResources().getString(RequestCommonError.getErrorMsgRes(errorCode)));
    }


    /**
     * Both callbacks run on the main thread from onPostExecute; onSuccess gets the body's result
     * field as a string.
     */
    public interface RequestListener<T> {

        void onFailed(int errorCode, String msg);

        void onSuccess(String result);

    }

    public static class Builder {
        private Context mContext;
        private String mRequestType;
        private String mUrl;
        private Object mRequestParams;
        private Map<String, String> mHeadMap;
        private FormFile[] mUploadFiles;
        private RequestListener mReqListener;

        public Builder(Context context, String url, Object reqParams) {
            this.mContext = context;
            this.mUrl = url;
            this.mRequestParams = reqParams;
            this.mHeadMap = new HashMap<>();
        }

        public Builder setRequestType(String type) {
            this.mRequestType = type;
            return this;
        }

        public Builder addHeadMap(String key, String value) {
            this.mHeadMap.put(key, value);
            return this;
        }

        public Builder setUploadFiles(FormFile[] formFiles) {
            this.mUploadFiles = formFiles;
            return this;
        }

        public Builder setReqListener(RequestListener requestListener) {
            this.mReqListener = requestListener;
            return this;
        }

        /**
         * An AsyncTask instance can be executed only once, so each request needs its own build()
         * call.
         */
        public HttpTask build() {
            return new HttpTask(this);
        }

    }

}
