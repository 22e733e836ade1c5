/*
 * Request body naming an order by provOrderId, with an express company and a list of express
 * codes, built on PostParam's timestamp.
 */
package com.miletra.sg.api.request;

import java.util.List;

public class DeliveryOrderParam extends PostParam {
    
    private String provOrderId;
    private String expressCompany;
    private List<String> expressCodes;

    public String getProvOrderId() {
        return provOrderId;
    }

    public void setProvOrderId(String provOrderId) {
        this.provOrderId = provOrderId;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public List<String> getExpressCodes() {
        return expressCodes;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setExpressCodes(List<String> expressCodes) {
        this.expressCodes = expressCodes;
    }
    
    
}
