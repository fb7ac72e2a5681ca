/*
 * Abstract base activity that fixes the setup order for its subclasses and wraps a few BarUtils
 * and ScreenUtils calls. onCreate saves the restore bundle, gets the SPUtils and CacheUtils
 * singletons and calls the optional begin() hook. It then sets the layout from setContentViewId()
 * and runs initView() followed by initData(), so views exist before data is loaded into them. An
 * opt-in double-back-to-exit mode is driven by setDoubleClickToExit, onKeyDown and the mIsExit
 * flag.
 */
package com.zalronia.shakequickly.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CacheUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity {

    protected final String TAG = this.getClass().getSimpleName();
    protected SPUtils spUtils;
    protected CacheUtils cacheUtils;

    private Bundle savedInstanceState;
    private boolean isDoubleClickToExit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        spUtils = SPUtils.getInstance();
        cacheUtils = CacheUtils.getInstance();
        // begin() runs before setContentView, so an override can change window settings that must
        // be in place before content is added.
        begin();
        setContentView(setContentViewId());
        initView();
        initData();

    }

    protected <T extends View> T findView(int viewId) {
        return findViewById(viewId);
    }


    protected Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    protected void setWindowStatusBarColor(Activity activity, int colorResId) {
    }

    protected void setStatusBarColor(Activity activity, @ColorInt int color) {

        BarUtils.setStatusBarColor(activity, color);
    }

    protected void setStatusBarVisibility(Activity activity, boolean isVisible) {

        BarUtils.setStatusBarVisibility(activity, isVisible);
    }

    protected boolean isStatusBarVisible(Activity activity) {

        return BarUtils.isStatusBarVisible(activity);
    }

    protected int getStatusBarHeight() {

        return BarUtils.getStatusBarHeight();
    }


    protected void setFullScreen(Activity activity) {

        ScreenUtils.setFullScreen(activity);
    }

    protected int getScreenWidth() {

        return ScreenUtils.getScreenWidth();
    }

    protected int getScreenHeight() {

        return ScreenUtils.getScreenHeight();
    }

    protected int getScreenRotation(Activity activity) {

        return ScreenUtils.getScreenRotation(activity);
    }

    protected float getScreenDensity() {

        return ScreenUtils.getScreenDensity();
    }

    protected int getScreenDensityDpi() {

        return ScreenUtils.getScreenDensityDpi();
    }

    protected boolean isTablet() {

        return ScreenUtils.isTablet();
    }

    protected void setDoubleClickToExit(boolean isEnable) {
        isDoubleClickToExit = isEnable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only when the mode is enabled. Returning true
        // consumes the key, so the default back handling does not also close the activity.
        if (isDoubleClickToExit && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                finish();
            } else {
                ToastUtils.showLong("再按一次退出");
                mIsExit = true;
                // Example: a back press at 0 s shows the toast and sets mIsExit, and a second
                // press at 2 s finishes the activity. If the second press comes after 3 s, the
                // flag has been reset and the toast shows again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 3000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    protected abstract int setContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    protected void begin() {
    }

    /**
     * Set by the first back press and cleared by the delayed task, and read only when
     * double-back-to-exit is enabled.
     */
    private boolean mIsExit;

    public void setParams(int tag, Object... args) {
    }


}
