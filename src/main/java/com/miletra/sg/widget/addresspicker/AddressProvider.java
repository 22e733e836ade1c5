/*
 * Fetches one level of areas at a time by parent id through CommonAPI and hands each level to an
 * IAddressReceiver. Each provide method wraps getAreaList and copies the parsed list into a new
 * ArrayList, so a null parse reaches the receiver as an empty list. Provinces are requested with
 * the fixed parent id "0", and cities and districts with the id of the entry chosen one level up.
 */
package com.miletra.sg.widget.addresspicker;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.api.CommonAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.GetAreaListParam;
import com.miletra.sg.api.response.AddressBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.corelogger.Logger;

public class AddressProvider implements IAddressProvider {

    private Context mContext;

    public AddressProvider(Context context){
        this.mContext=context;
    }

    @Override
    public void provideProvinces(final IAddressReceiver<AddressBean> provincesReceiver) {
        getAreaList("0", new GetAddressResultCb() {
            @Override
            public void getAddressBeanList(List<AddressBean> list) {

                // Starting from an empty list means a null result is sent as an empty list, never
                // as null.
                List<AddressBean> sendList=new ArrayList<>();

                if(list!=null){
                    sendList.addAll(list);
                }

                provincesReceiver.send(new ArrayList<>(sendList));
            }
        });

    }

    @Override
    public void provideCitysWith(String provinceId, final IAddressReceiver<AddressBean> citysReceiver) {
        getAreaList(provinceId, new GetAddressResultCb() {
            @Override
            public void getAddressBeanList(List<AddressBean> list) {

                List<AddressBean> sendList=new ArrayList<>();

                if(list!=null){
                    sendList.addAll(list);
                }

                citysReceiver.send(new ArrayList<>(sendList));
            }
        });
    }

    @Override
    public void provideDistrictsWith(String cityId, final IAddressReceiver<AddressBean> districtsReceiver) {
        getAreaList(cityId, new GetAddressResultCb() {
            @Override
            public void getAddressBeanList(List<AddressBean> list) {
                List<AddressBean> sendList=new ArrayList<>();

                if(list!=null){
                    sendList.addAll(list);
                }

                districtsReceiver.send(new ArrayList<>(sendList));
            }
        });
    }
    interface GetAddressResultCb{
        void getAddressBeanList(List<AddressBean> list);
    }

    /**
     * Parses the response string as a JSON array of AddressBean and passes it to the callback. On
     * failure the error is only logged, so neither the callback nor the receiver is called.
     */
    private void getAreaList(String pId,final GetAddressResultCb callback){

        final GetAreaListParam param=new GetAreaListParam();
        param.setpId(pId);

        CommonAPI.getInstance().getAreaList(mContext, param, new HttpTask.RequestListener<List<AddressBean>>() {
            @Override
            public void onSuccess(String response) {
                List<AddressBean> list= JSON.parseArray(response,AddressBean.class);
                callback.getAddressBeanList(list);
            }

            @Override
            public void onFailed(int requestCode, String error) {
                Logger.logError("getAreaList",error);
            }
        }).execute();

    }
}
