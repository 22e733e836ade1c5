// Stand-in for net.cc.qbaseframework.coreutils.NetworkDetectUtils from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.coreutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for net.cc.qbaseframework.coreutils.NetworkDetectUtils (outside library), written from
 * its callers in the app. Needs the ACCESS_NETWORK_STATE permission.
 */
public final class NetworkDetectUtils {

    private NetworkDetectUtils() {
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isConnectivityActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
