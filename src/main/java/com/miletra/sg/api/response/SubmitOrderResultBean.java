/*
 * Carries two String values, provOrderId and payNeed, each stored and returned as given with no
 * checks, and null until its setter runs.
 */
package com.miletra.sg.api.response;

import java.io.Serializable;

public class SubmitOrderResultBean implements Serializable{

    private String provOrderId;
    private String payNeed;

    public String getProvOrderId() {
        return provOrderId;
    }

    public void setProvOrderId(String provOrderId) {
        this.provOrderId = provOrderId;
    }

    public String getPayNeed() {
        return payNeed;
    }

    public void setPayNeed(String payNeed) {
        this.payNeed = payNeed;
    }
}
