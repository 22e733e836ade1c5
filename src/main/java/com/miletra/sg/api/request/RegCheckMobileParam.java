/*
 * Adds a mobile entry to GetParam's timestamped query map.
 */
package com.miletra.sg.api.request;

public class RegCheckMobileParam extends GetParam {

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }
}
