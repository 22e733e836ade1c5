/*
 * Adds a productKey entry to GetParam's timestamped query map.
 */
package com.miletra.sg.api.request;

public class NeedSuggestionListParam extends GetParam {
    
    public void setProductKey(String key) {
        put("productKey", key);
    }
}
