// Stand-in for AndroidUtilCode's SPUtils (the library is not served for android.support): the app's default SharedPreferences, writes with apply().
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private static SPUtils sInstance;
    private final Context mApp;
    private final SharedPreferences mSp;

    private SPUtils(Context app) {
        mApp = app;
        // This stub stores values in the app's default preferences file, named from the package
        // name plus _preferences. AndroidUtilCode's getInstance() uses a file named spUtils, so
        // the two do not see each other's values.
        mSp = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** One instance per Application (a new Application, e.g. in a new test, gets a new one). */
    public static synchronized SPUtils getInstance() {
        Context app = Utils.getApp();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new SPUtils(app);
        }
        return sInstance;
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mSp.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return mSp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSp.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }
}
