package com.alnotix.android.common.ui;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.content.pm.PackageManager;

/**
 * Written in the shape PermissionsDispatcher's processor gives it, on the support library.
 */
final class RegistActivityPermissionsDispatcher {
  private static final int REQUEST_FILLPHONENUMBER = 0;

  private static final String[] PERMISSION_FILLPHONENUMBER = new String[] {"android.permission.READ_PHONE_STATE"};

  private RegistActivityPermissionsDispatcher() {
  }

  static void fillPhoneNumberWithCheck(RegistActivity target) {
    if (hasSelfPermissions(target, PERMISSION_FILLPHONENUMBER)) {
      target.fillPhoneNumber();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_FILLPHONENUMBER, REQUEST_FILLPHONENUMBER);
    }
  }

  static void onRequestPermissionsResult(RegistActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_FILLPHONENUMBER:
      if (verifyPermissions(grantResults)) {
        target.fillPhoneNumber();
      }
      break;
      default:
      break;
    }
  }

  private static boolean hasSelfPermissions(RegistActivity target, String... permissions) {
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(target, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  private static boolean verifyPermissions(int... grantResults) {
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
