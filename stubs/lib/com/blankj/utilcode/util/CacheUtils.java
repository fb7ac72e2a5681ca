// Stand-in for AndroidUtilCode's CacheUtils (the library is not served for android.support): a disk-cache holder over the app's cache dir; the app only calls getInstance().
package com.blankj.utilcode.util;

import android.content.Context;

import java.io.File;

public final class CacheUtils {
    private static CacheUtils sInstance;
    private final Context mApp;
    private final File mCacheDir;

    private CacheUtils(Context app) {
        mApp = app;
        mCacheDir = new File(app.getCacheDir(), "cacheUtils");
        mCacheDir.mkdirs();
    }

    public static synchronized CacheUtils getInstance() {
        Context app = Utils.getApp();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new CacheUtils(app);
        }
        return sInstance;
    }
}
