/*
 * Query map that, on construction, stores key "t" as current epoch milliseconds in decimal.
 */
package com.miletra.sg.api.request;

import java.util.Date;
import java.util.HashMap;

public class GetParam extends HashMap<String, String> {

    public GetParam() {
        put("t", "" + new Date().getTime());
    }
}
