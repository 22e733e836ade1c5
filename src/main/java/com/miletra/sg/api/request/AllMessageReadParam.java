package com.miletra.sg.api.request;

/**
 * POST body marking all messages of one type read.
 */
public class AllMessageReadParam extends PostParam {

    /** 消息类型*/
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
