/*
 * Wraps the cart endpoints. Each method builds an HttpTask from a relative path joined to the base
 * URL by getUrl, a parameter object, an HTTP method and the caller's listener, then returns the
 * built AsyncTask. Callers get the object only through getInstance, which creates it on the first
 * call and returns that same object afterwards. The class keeps no per-request state.
 */
package com.miletra.sg.api;

import android.content.Context;
import android.os.AsyncTask;

import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.AddCartParam;
import com.miletra.sg.api.request.DeleteCartParam;
import com.miletra.sg.api.request.GetParam;
import com.miletra.sg.api.request.UpdateCartParam;
import com.miletra.sg.api.response.CartListBean;

import java.util.List;

/**
 * Description:  购物车接口
 */
public class CartAPI extends API {

    /**
     * Lazily created shared instance; it stays null until getInstance first runs.
     */
    private static CartAPI mInstance;

    public static CartAPI getInstance() {
        if (null == mInstance) {
            mInstance = new CartAPI();
        }
        return mInstance;
    }

    /**
     * Private, so every caller goes through getInstance.
     */
    private CartAPI() {
    }

    public AsyncTask<Void, Void, Object> addToCart(Context context,
                                                   AddCartParam param,
                                                   HttpTask.RequestListener listener) {
        // Add, update and delete each POST the caller's parameter object; only the list query uses
        // GET.
        return new HttpTask.Builder(context, getUrl("/prov/cart/save"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getCartList(Context context,
                                                     HttpTask.RequestListener<List<CartListBean>> listener) {
        // The list call takes no caller parameters, so a fresh GetParam fills the parameter slot;
        // the listener is typed to receive a list of CartListBean.
        return new HttpTask.Builder(context, getUrl("/prov/cart/list"), new GetParam()).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> updateCart(Context context,
                                                    UpdateCartParam param,
                                                    HttpTask.RequestListener listener) {
        return new HttpTask.Builder(context, getUrl("/prov/cart/update"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> deleteCart(Context context,
                                                    DeleteCartParam param,
                                                    HttpTask.RequestListener listener) {
        return new HttpTask.Builder(context, getUrl("/prov/cart/delete"), param).setRequestType("POST").setReqListener(listener).build();
    }
}
