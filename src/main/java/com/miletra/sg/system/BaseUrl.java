package com.miletra.sg.system;

import com.miletra.sg.BuildConfig;

/**
 * Base addresses of the backend, without a trailing slash. The Java system properties
 * miletra.api.url and miletra.web.url, when set, take the place of BuildConfig's; they are read on
 * every call, so a test can point the app at a local server at any time.
 */
public class BaseUrl {

    public static String getApiBaseUrl() {
        return System.getProperty("miletra.api.url", BuildConfig.BASE_APIURL);
    }

    public static String getWebBaseUrl() {
        return System.getProperty("miletra.web.url", BuildConfig.BASE_WEBURL);
    }
}
