/*
 * Adds a pId entry to GetParam's timestamped query map.
 */
package com.miletra.sg.api.request;

public class GetAreaListParam extends GetParam {
    
    public void setpId(String pId) {
        put("pId", pId);
    }
}
