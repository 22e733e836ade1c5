/*
 * Adds a type entry to GetParam's timestamped query map.
 */
package com.miletra.sg.api.request;

public class NewMessageCountParam extends GetParam {
    
    public void setType(String type) {
        put("type", type);
    }
}
