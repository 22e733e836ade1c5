/*
 * Splits area loading into three levels, each answered through an IAddressReceiver rather than a
 * return value, so an implementation may deliver its list later and from another thread.
 */
package com.miletra.sg.widget.addresspicker;

import com.miletra.sg.api.response.AddressBean;

import java.util.List;

public interface IAddressProvider {

    interface IAddressReceiver<T> {
        /**
         * 返回数据列表
         * @param data
         */
        void send(List<T> data);
    }

    void provideProvinces(IAddressReceiver<AddressBean> provincesReceiver);

    void provideCitysWith(String provinceId, IAddressReceiver<AddressBean> citysReceiver);

    void provideDistrictsWith(String cityId, IAddressReceiver<AddressBean> districtsReceiver);
}
