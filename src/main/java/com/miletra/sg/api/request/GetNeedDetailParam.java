/*
 * Adds a needId entry to GetParam's timestamped query map.
 */
package com.miletra.sg.api.request;

public class GetNeedDetailParam extends GetParam {
    
    public void setNeedId(String needId) {
        put("needId", needId);
    }
}
