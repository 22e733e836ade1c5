/*
 * Paged query map that adds a type entry alongside page and limit.
 */
package com.miletra.sg.api.request;

public class MessageListParam extends PageParam {

    public void setType(String type) {
        put("type", type);
    }
}
