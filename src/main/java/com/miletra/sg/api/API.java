/*
 * Builds a full endpoint URL by putting the configured base URL in front of the relative API path.
 */
package com.miletra.sg.api;

import com.miletra.sg.system.BaseUrl;

public class API {
    public String getUrl(String api) {
        return BaseUrl.getApiBaseUrl() + api;
    }
}
