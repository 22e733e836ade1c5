/*
 * Wraps the order endpoints: reading the ProvAddress, submitting regular and offer orders, listing
 * and viewing orders, and deleting or delivering them. Each method builds an HttpTask from a
 * getUrl path, a parameter object, a method and a listener. getMyOrderDetail alone puts its
 * identifier into the path instead of a parameter object.
 */
package com.miletra.sg.api;

import android.content.Context;
import android.os.AsyncTask;

import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.DeleteOrderParam;
import com.miletra.sg.api.request.DeliveryOrderParam;
import com.miletra.sg.api.request.GetParam;
import com.miletra.sg.api.request.MyOrderListParam;
import com.miletra.sg.api.request.SubmitOrderParam;
import com.miletra.sg.api.response.MyOrderDetailBean;
import com.miletra.sg.api.response.MyOrderListBean;
import com.miletra.sg.api.response.PageBean;
import com.miletra.sg.api.response.SubmitOrderResultBean;

import java.util.List;

/**
 * Description:  订单相关接口
 */
public class OrderAPI extends API {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static OrderAPI mInstance;

    public static OrderAPI getInstance() {
        if (null == mInstance) {
            mInstance = new OrderAPI();
        }
        return mInstance;
    }

    private OrderAPI() {
    }

    public AsyncTask<Void, Void, Object> getProvAddress(Context context,
                                                        HttpTask.RequestListener<String> listener) {
        // The listener is typed for a String, so the reply is delivered as text rather than mapped
        // to a bean.
        return new HttpTask.Builder(context, getUrl("/prov/order/getProvAddress"), new GetParam()).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> submitOrder(Context context,
                                                     SubmitOrderParam param,
                                                     HttpTask.RequestListener<SubmitOrderResultBean> listener) {
        // submitOrder and submitOfferOrder send the same SubmitOrderParam and expect the same
        // SubmitOrderResultBean; they differ only in the endpoint path.
        return new HttpTask.Builder(context, getUrl("/prov/order/save"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> submitOfferOrder(Context context,
                                                          SubmitOrderParam param,
                                                          HttpTask.RequestListener<SubmitOrderResultBean> listener) {
        return new HttpTask.Builder(context, getUrl("/prov/order/offer"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getMyOrderList(Context context,
                                                        MyOrderListParam param,
                                                        HttpTask.RequestListener<PageBean<List<MyOrderListBean>>> listener) {
        // MyOrderListParam supplies the query, and results arrive as a PageBean of
        // MyOrderListBean.
        return new HttpTask.Builder(context, getUrl("/prov/order/pageList"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getMyOrderDetail(Context context,
                                                          String orderId,
                                                          HttpTask.RequestListener<MyOrderDetailBean> listener) {
        // The id is concatenated directly as a path segment. An id of 42 gives
        // /prov/order/detail/42, and a null id gives the segment null.
        String api = "/prov/order/detail/" + orderId;
        // Because the id travels in the path, an empty GetParam fills the parameter slot.
        return new HttpTask.Builder(context, getUrl(api), new GetParam()).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> deleteOrder(Context context,
                                                      DeleteOrderParam param,
                                                      HttpTask.RequestListener listener) {
        // Deletion and delivery both POST their parameter objects and use raw-typed listeners.
        return new HttpTask.Builder(context, getUrl("/prov/order/delete"), param).setRequestType("POST").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> deliveryOrder(Context context,
                                                     DeliveryOrderParam param,
                                                     HttpTask.RequestListener listener) {
        return new HttpTask.Builder(context, getUrl("/prov/order/delivery"), param).setRequestType("POST").setReqListener(listener).build();
    }
}
