// Stand-in for net.cc.qbaseframework.coreutils.SysFunctionUtils from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.coreutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * Stand-in for net.cc.qbaseframework.coreutils.SysFunctionUtils (outside library), written from its
 * callers in the app.
 */
public final class SysFunctionUtils {

    private SysFunctionUtils() {
    }

    /**
     * 从相册选择本地图片(type 0，调用方只用这一种)；结果的Uri在onActivityResult的data.getData()中
     */
    public static void getLocalMediaFile(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开网络设置
     */
    public static void openWirelessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
