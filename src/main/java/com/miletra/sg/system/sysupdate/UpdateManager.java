/*
 * Keeps the newest version found on the server and shows a dialog offering it. App.initialize
 * hands the version in through setLastVersion before it sets App.isNeedUpdate. So showUpdateDialog
 * is to be called only once that flag is true; otherwise mLastVersion is still null when the
 * dialog builds its message.
 */
package com.miletra.sg.system.sysupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.miletra.sg.api.response.VersionBean;

/**
 * 版本更新提示
 */
public class UpdateManager {

    private static UpdateManager mInstance;

    /**
     * The newest version found by the check in App.initialize.
     */
    private VersionBean mLastVersion;

    public static UpdateManager getInstance() {
        if (null == mInstance) {
            mInstance = new UpdateManager();
        }
        return mInstance;
    }

    private UpdateManager() {
    }

    public void setLastVersion(VersionBean lastVersion) {
        this.mLastVersion = lastVersion;
    }

    /**
     * Names the new version; confirming opens its download address in the browser.
     */
    public void showUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + mLastVersion.getVersionName() + "，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The address is read when the button is pressed, not when the dialog is
                        // built, so a version set in between is the one opened.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLastVersion.getDownloadUrl())));
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    // Dismissing needs no action, since the dialog closes by itself when a button
                    // is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
