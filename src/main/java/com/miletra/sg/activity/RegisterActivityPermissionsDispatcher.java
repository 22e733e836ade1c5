/*
 * Gates the QR image picker behind storage read permission: it opens the picker at once if
 * granted, otherwise requests the permission with code 1 and opens the picker when a matching
 * result grants it.
 */
package com.miletra.sg.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class RegisterActivityPermissionsDispatcher {
  private static final int REQUEST_ADDALIQRCODE = 1;

  private static final String[] PERMISSION_ADDALIQRCODE = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};

  private RegisterActivityPermissionsDispatcher() {
  }

  static void addAliQrcodeWithPermissionCheck(RegisterActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDALIQRCODE)) {
      target.addAliQrcode();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ADDALIQRCODE, REQUEST_ADDALIQRCODE);
    }
  }

  static void onRequestPermissionsResult(RegisterActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ADDALIQRCODE:
      // A denial, or any other request code, does nothing.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.addAliQrcode();
      }
      break;
      default:
      break;
    }
  }
}
