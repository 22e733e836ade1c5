// Stand-in for permissions.dispatcher.PermissionUtils (PermissionsDispatcher).
package permissions.dispatcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查工具
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 是否已获得全部权限
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Unlike the library, which skips permissions unknown to the running SDK, this checks
        // every one.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求结果是否全部授予
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
