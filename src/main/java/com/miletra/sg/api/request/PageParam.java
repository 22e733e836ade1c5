/*
 * Paged query map; page and limit are stored as decimal strings, so 2 becomes "2".
 */
package com.miletra.sg.api.request;

public class PageParam extends GetParam {

    public void setPage(int page) {
        put("page", "" + page);
    }

    public void setLimit(int limit) {
        put("limit", "" + limit);
    }
}
