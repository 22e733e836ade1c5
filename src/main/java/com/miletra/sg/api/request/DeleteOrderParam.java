/*
 * Request body holding one provOrderId, with timestamp accessors inherited from PostParam.
 */
package com.miletra.sg.api.request;

public class DeleteOrderParam extends PostParam {
    
    private String provOrderId;

    public String getProvOrderId() {
        return provOrderId;
    }

    public void setProvOrderId(String provOrderId) {
        this.provOrderId = provOrderId;
    }
    
}
