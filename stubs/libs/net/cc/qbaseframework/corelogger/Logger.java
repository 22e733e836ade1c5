// Stand-in for net.cc.qbaseframework.corelogger.Logger from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.corelogger;

import android.util.Log;

/**
 * Stand-in for net.cc.qbaseframework.corelogger.Logger (outside library), written from its callers
 * in the app.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * msg may be null (a server message that was not sent).
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
