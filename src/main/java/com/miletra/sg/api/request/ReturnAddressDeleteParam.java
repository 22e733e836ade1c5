package com.miletra.sg.api.request;

import java.util.List;

/**
 * POST body naming the return addresses to delete.
 */
public class ReturnAddressDeleteParam extends PostParam {

    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
