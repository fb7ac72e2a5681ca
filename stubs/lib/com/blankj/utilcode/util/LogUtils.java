// Stand-in for AndroidUtilCode's LogUtils (the library is not served for android.support): logs through android.util.Log while the switch is on.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    /**
     * Every message uses this fixed tag and is joined with single spaces. AndroidUtilCode by
     * default tags lines with the caller's file name and adds thread and call-site details.
     */
    private static final String TAG = "LogUtils";
    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void i(Object... contents) {
        if (CONFIG.mLogSwitch) Log.i(TAG, join(contents));
    }

    public static void d(Object... contents) {
        if (CONFIG.mLogSwitch) Log.d(TAG, join(contents));
    }

    public static void e(Object... contents) {
        if (CONFIG.mLogSwitch) Log.e(TAG, join(contents));
    }

    private static String join(Object... contents) {
        if (contents == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.valueOf(contents[i]));
        }
        return sb.toString();
    }

    public static final class Config {
        private volatile boolean mLogSwitch = true;

        private Config() {
        }

        public Config setLogSwitch(boolean logSwitch) {
            mLogSwitch = logSwitch;
            return this;
        }
    }
}
