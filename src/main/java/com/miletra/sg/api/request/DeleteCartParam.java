package com.miletra.sg.api.request;

import java.util.List;

/**
 * POST body naming the cart rows to delete.
 */
public class DeleteCartParam extends PostParam {

    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
