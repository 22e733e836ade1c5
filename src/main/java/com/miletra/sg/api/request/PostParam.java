/*
 * Base for object request bodies; getT builds current epoch milliseconds at each call, ignoring
 * the value setT stores.
 */
package com.miletra.sg.api.request;

import java.io.Serializable;
import java.util.Date;

public class PostParam implements Serializable {

    // 当前时间时间戳
    private String t;

    public String getT() {
        return "" + new Date().getTime();
    }

    public void setT(String t) {
        this.t = t;
    }
}
