// Stand-in for AndroidUtilCode's PermissionUtils (the library is not served for android.support): asks the system for the permissions not yet granted through an activity of its own and calls back with the user's answer; shows no dialog of its own.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PermissionUtils {
    private static PermissionUtils sInstance;
    private final List<String> mPermissions = new ArrayList<>();
    private final List<String> mPermissionsRequest = new ArrayList<>();
    private FullCallback mFullCallback;

    private PermissionUtils(String... permissions) {
        // This stub keeps the names exactly as given. AndroidUtilCode expands permission-group
        // names and drops permissions that the manifest does not declare.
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
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionsRequest.add(permission);
            }
        }
        if (mPermissionsRequest.isEmpty()) {
            if (mFullCallback != null) mFullCallback.onGranted(mPermissions);
            return;
        }
        sInstance = this;
        Intent intent = new Intent(Utils.getApp(), PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    private void onRequestPermissionsResult(Activity activity) {
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : mPermissionsRequest) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) deniedForever.add(permission);
            }
        }
        if (mFullCallback == null) return;
        if (denied.isEmpty()) {
            mFullCallback.onGranted(mPermissions);
        } else {
            mFullCallback.onDenied(deniedForever, denied);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /** Shows nothing itself: the system asks the user, the answer goes to the request's callback. */
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The system request starts at once, with no rationale step first. AndroidUtilCode can
            // call a rationale callback before it asks.
            requestPermissions(sInstance.mPermissionsRequest.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            sInstance.onRequestPermissionsResult(this);
            finish();
        }
    }
}
