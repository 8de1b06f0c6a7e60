/*
 * Stand-in for the maker's permission library (not served here): hands a permission request's
 * results to the receiver's callbacks, the granted and the denied permissions apart.
 */
package com.tools.permissions.library;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class DOPermissions {

    private static final DOPermissions INSTANCE = new DOPermissions();

    public static DOPermissions getInstance() {
        return INSTANCE;
    }

    public void setRequestPermission(Object receiver, int requestCode, String[] permissions, int[] grantResults) {
        if (!(receiver instanceof DOPermissionsCallbacks)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        DOPermissionsCallbacks callbacks = (DOPermissionsCallbacks) receiver;
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    public interface DOPermissionsCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
