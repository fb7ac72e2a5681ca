// Stand-in for AndroidUtilCode's PermissionUtils (the library is not served for android.support): reports the system's real permission state; shows no dialog.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PermissionUtils {
    private final List<String> mPermissions = new ArrayList<>();
    private FullCallback mFullCallback;

    private PermissionUtils(String... permissions) {
        if (permissions != null) Collections.addAll(mPermissions, permissions);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    public void request() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (mFullCallback == null) return;
        if (denied.isEmpty()) {
            mFullCallback.onGranted(granted);
        } else {
            mFullCallback.onDenied(new ArrayList<String>(), denied);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
