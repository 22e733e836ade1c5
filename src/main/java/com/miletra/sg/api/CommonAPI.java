/*
 * Groups endpoints shared across screens: SMS sending, area and banner lists, file upload, paged
 * notices, brands and the latest Android version lookup. Each request method except
 * getLastVersionInfo returns an HttpTask built from a getUrl path, a parameter object, a method
 * and a listener, and the result reaches the caller through that listener. getLastVersionInfo
 * instead calls OkHttpUtil.syncRequest and parses the reply itself, returning the parsed bean
 * directly rather than through a listener.
 */
package com.miletra.sg.api;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.GetAreaListParam;
import com.miletra.sg.api.request.GetParam;
import com.miletra.sg.api.request.PageParam;
import com.miletra.sg.api.request.PostParam;
import com.miletra.sg.api.request.SendMsgParam;
import com.miletra.sg.api.response.AddressBean;
import com.miletra.sg.api.response.BannerBean;
import com.miletra.sg.api.response.BrandBean;
import com.miletra.sg.api.response.DataBean;
import com.miletra.sg.api.response.FileBean;
import com.miletra.sg.api.response.NoticeListBean;
import com.miletra.sg.api.response.PageBean;
import com.miletra.sg.api.response.VersionBean;
import com.miletra.sg.system.manager.UserManager;

import java.util.List;

import net.cc.qbaseframework.corenet.okhttp.FormFile;
import net.cc.qbaseframework.corenet.okhttp.OkHttpUtil;

public class CommonAPI extends API {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static CommonAPI mInstance;

    public static CommonAPI getInstance() {
        if (null == mInstance) {
            mInstance = new CommonAPI();
        }
        return mInstance;
    }

    private CommonAPI() {
    }

    public AsyncTask<Void, Void, Object> sendMsg(Context context,
                                                 SendMsgParam param,
                                                 HttpTask.RequestListener listener) {
        return new HttpTask.Builder(context, getUrl("/prov/sendMsg"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getAreaList(Context context,
                                                     GetAreaListParam param,
                                                     HttpTask.RequestListener<List<AddressBean>> listener) {
        // GetAreaListParam supplies the query, and the listener receives a list of AddressBean.
        return new HttpTask.Builder(context, getUrl("/base/basearea/list"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getBannerList(Context context,
                                                       HttpTask.RequestListener<List<BannerBean>> listener) {
        return new HttpTask.Builder(context, getUrl("/base/basebroadcast/list"), new GetParam()).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> uploadFile(Context context, FormFile[] files,
                                                     HttpTask.RequestListener<FileBean> listener) {
        // No request type is set here; the files are attached through setUploadFiles. The token
        // from UserManager is read at call time and appended to the path as a query parameter.
        return new HttpTask.Builder(context, getUrl("/sys/oss/upload" + "?token=" + UserManager.getToken()), new GetParam()).setUploadFiles(files).setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getNoticeList(Context context,
                                                       PageParam param,
                                                       HttpTask.RequestListener<PageBean<List<NoticeListBean>>> listener) {
        // PageParam carries the paging values; the listener receives a PageBean wrapping a list of
        // NoticeListBean.
        return new HttpTask.Builder(context, getUrl("/prov/notices/pageList"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getBrandList(Context context,
                                                       HttpTask.RequestListener<List<BrandBean>> listener) {
        return new HttpTask.Builder(context, getUrl("/base/basebrands/list"), new GetParam()).setRequestType("GET").setReqListener(listener).build();
    }

    /**
     * Returns null unless the reply is a String whose envelope code is 0; in that case the
     * envelope's result is parsed a second time into a VersionBean.
     */
    public VersionBean getLastVersionInfo() {
        VersionBean versionBean = null;
        Object resultObj = OkHttpUtil.syncRequest("POST",
                getUrl("/sys/syspdaconfig/queryAndroidLastVersion"),
                null, new PostParam(), null);
        // Any non-String result skips parsing and leaves versionBean null.
        if (resultObj instanceof String) {
            // The reply is a DataBean envelope: code 0 marks success, and its result holds the
            // payload as JSON text for the second parse.
            DataBean dataBean = JSON.parseObject((String) resultObj, DataBean.class);
            if (dataBean.getCode() == 0) {
                versionBean = JSON.parseObject(dataBean.getResult(), VersionBean.class);
            }
        }
        return versionBean;
    }
}
