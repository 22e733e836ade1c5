package com.miletra.sg.api.request;

/**
 * POST body naming the return address that becomes the default.
 */
public class ReturnAddressSetDefaultParam extends PostParam {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
