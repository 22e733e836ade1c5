/*
 * Reads demand records from the needinfo endpoints: a paged list, goods suggestions, and a detail
 * view split across several calls. The five detail methods all take the same GetNeedDetailParam
 * type, so one parameter object can feed the base info, images, Tdyplan, Futplan and offer plan
 * requests. Each of those requests maps its reply to its own response type. Every request here is
 * a GET built through HttpTask, with the path joined by getUrl.
 */
package com.miletra.sg.api;

import android.content.Context;
import android.os.AsyncTask;

import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.GetNeedDetailParam;
import com.miletra.sg.api.request.GetNeedListParam;
import com.miletra.sg.api.request.NeedSuggestionListParam;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.api.response.FutPlanBean;
import com.miletra.sg.api.response.NeedBaseNean;
import com.miletra.sg.api.response.NeedGoodsInfoBean;
import com.miletra.sg.api.response.NeedImageBean;
import com.miletra.sg.api.response.NeedListBean;
import com.miletra.sg.api.response.PageBean;

import java.util.List;

/**
 * Description:  需求相关接口
 */
public class NeedInfoAPI extends API {
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static NeedInfoAPI mInstance;

    public static NeedInfoAPI getInstance() {
        if (mInstance == null) {
            mInstance = new NeedInfoAPI();
        }
        return mInstance;
    }

    private NeedInfoAPI() {
    }

    public AsyncTask<Void, Void, Object> getNeedInfoList(Context context,
                                                         GetNeedListParam param,
                                                         HttpTask.RequestListener<PageBean<List<NeedListBean>>> listener) {
        // Paged results arrive as a PageBean of NeedListBean.
        return new HttpTask.Builder(context, getUrl("/prov/needinfo/list"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getNeedSuggestionList(Context context,
                                                               NeedSuggestionListParam param,
                                                               HttpTask.RequestListener<List<NeedGoodsInfoBean>> listener) {
        // Suggestions come back as a plain list of NeedGoodsInfoBean, without a PageBean wrapper.
        return new HttpTask.Builder(context, getUrl("/prov/needinfo/queryGoodInfos"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getNeedBaseInfo(Context context,
                                                         GetNeedDetailParam param,
                                                         HttpTask.RequestListener<NeedBaseNean> listener) {
        // Base details map to a single NeedBaseNean object rather than a list.
        return new HttpTask.Builder(context, getUrl("/prov/needinfo/queryInfo"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getNeedImagesInfo(Context context,
                                                           GetNeedDetailParam param,
                                                           HttpTask.RequestListener<List<NeedImageBean>> listener) {
        // Images map to a list of NeedImageBean.
        return new HttpTask.Builder(context, getUrl("/prov/needinfo/queryImagesInfo"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getNeedTdyplanInfo(Context context,
                                                            GetNeedDetailParam param,
                                                            HttpTask.RequestListener<List<BuyItemBean>> listener) {
        // The Tdyplan and offer plan queries both map to lists of BuyItemBean, so both replies
        // share the same item shape.
        return new HttpTask.Builder(context, getUrl("/prov/needinfo/queryTdyplanInfo"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getNeedFutplanInfo(Context context,
                                                            GetNeedDetailParam param,
                                                            HttpTask.RequestListener<List<FutPlanBean>> listener) {
        // The Futplan query maps to FutPlanBean instead.
        return new HttpTask.Builder(context, getUrl("/prov/needinfo/queryFutplanInfo"), param).setRequestType("GET").setReqListener(listener).build();
    }

    public AsyncTask<Void, Void, Object> getNeedOfferPlanInfo(Context context,
                                                              GetNeedDetailParam param,
                                                              HttpTask.RequestListener<List<BuyItemBean>> listener) {
        return new HttpTask.Builder(context, getUrl("/prov/needinfo/queryOfferPlanInfo"), param).setRequestType("GET").setReqListener(listener).build();
    }
}
