/*
 * Adds a userName entry to GetParam's timestamped query map.
 */
package com.miletra.sg.api.request;

public class RegCheckUserNameParam extends GetParam {

    public void setUserName(String userName) {
        put("userName", userName);
    }
}
