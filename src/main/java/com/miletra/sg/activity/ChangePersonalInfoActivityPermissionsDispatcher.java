/*
 * Runs addAliQrcode only when READ_EXTERNAL_STORAGE is held. If it is already granted, the call
 * happens at once; otherwise the permission is requested with code 0, and the activity's forwarded
 * answer triggers the call only when every result is granted.
 */
package com.miletra.sg.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChangePersonalInfoActivityPermissionsDispatcher {
    private static final int REQUEST_ADDALIQRCODE = 0;

    private static final String[] PERMISSION_ADDALIQRCODE = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private ChangePersonalInfoActivityPermissionsDispatcher() {
    }

    static void addAliQrcodeWithPermissionCheck(ChangePersonalInfoActivity target) {
        if (!PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDALIQRCODE)) {
            ActivityCompat.requestPermissions(target, PERMISSION_ADDALIQRCODE, REQUEST_ADDALIQRCODE);
        } else {
            target.addAliQrcode();
        }
    }

    /**
     * A denial, or any other request code, does nothing.
     */
    static void onRequestPermissionsResult(ChangePersonalInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ADDALIQRCODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.addAliQrcode();
                }
                break;
        }
    }
}
