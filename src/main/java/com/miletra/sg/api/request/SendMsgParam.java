package com.miletra.sg.api.request;

/**
 * POST body asking for an SMS code to be sent to a mobile; the uuid ties the code to the
 * request that later sends it back.
 */
public class SendMsgParam extends PostParam {

    private String mobile;
    private String uuid;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
