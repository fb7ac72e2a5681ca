// Stand-in for AndroidUtilCode's ScreenUtils (the library is not served for android.support, and the served 1.30.7 lacks isTablet): screen size, rotation, density.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getScreenWidth() {
        Point point = getRealSize();
        return point != null ? point.x : metrics().widthPixels;
    }

    public static int getScreenHeight() {
        Point point = getRealSize();
        return point != null ? point.y : metrics().heightPixels;
    }

    public static int getScreenRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    public static int getScreenDensityDpi() {
        return metrics().densityDpi;
    }

    public static boolean isTablet() {
        int size = Utils.getApp().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static DisplayMetrics metrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }

    private static Point getRealSize() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return null;
        Point point = new Point();
        // This is called with no API-level check. Below API 17, AndroidUtilCode uses getSize,
        // because getRealSize does not exist there.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
