/*
 * Paged query map that adds productKey and sort entries alongside page and limit.
 */
package com.miletra.sg.api.request;

public class GetNeedListParam extends PageParam {

    public void setProductKey(String productKey) {
        put("productKey", productKey);
    }

    public void setSort(String sort) {
        put("sort", sort);
    }
    
    
}
