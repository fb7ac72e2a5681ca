/*
 * Device helpers built on Android's PackageManager, TelephonyManager and permission checks.
 * Permission requests only log their outcome. Two fixed package names are tested for installation.
 * The device identifier is read only after READ_PHONE_STATE is confirmed as granted.
 */
package com.zalronia.shakequickly.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;

/**
 * 手机相关：权限申请、客户端是否安装、设备号
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * 申请权限，只记录结果
     */
    public static void requestPermission(Activity activity, String... permissions) {
        // The result is only written to the log, so callers must check a permission again before
        // relying on it.
        PermissionUtils.permission(permissions).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                LogUtils.i("权限已授予：" + permissionsGranted);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                LogUtils.e("权限被拒绝：" + permissionsDenied + "，永久拒绝：" + permissionsDeniedForever);
            }
        }).request();
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeChatApkExist(Context context) {
        return isApkInstalled(context, "com.tencent.mm");
    }

    /**
     * 是否安装了QQ
     */
    public static boolean isQQApkExist(Context context) {
        return isApkInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isApkInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that becomes false. Flag 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取设备号，没有权限或取不到时返回 null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // This check runs first, so getDeviceId is never reached without the permission. The catch
        // below still covers a SecurityException that the system may raise anyway.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return null;
            }
            String imei = manager.getDeviceId();
            // An empty identifier is turned into null, so callers only have to test for null.
            return TextUtils.isEmpty(imei) ? null : imei;
        } catch (SecurityException e) {
            LogUtils.e("获取设备号失败：" + e.toString());
            return null;
        }
    }

    /**
     * 是否已获得读取设备号的权限
     */
    public static boolean canGetImei() {
        // Uses the application context from Utils.getApp, so no Context argument is needed.
        return ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
