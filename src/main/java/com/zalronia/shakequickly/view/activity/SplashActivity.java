/*
 * Shows the splash screen full screen and then moves on to MainActivity or GuideActivity. A
 * delayed or immediate Message posted to MyHandler carries the target chosen by theNextActivity,
 * and the handler starts that activity and finishes the splash. On a first start permissions are
 * requested, and either answer schedules the move after 3000 ms; otherwise the move is scheduled
 * at once. Tapping the skip text cancels the pending message and moves immediately.
 */
package com.zalronia.shakequickly.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;
import com.zalronia.shakequickly.common.base.Constant;
import com.zalronia.shakequickly.common.utils.CrashHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageView;
    private TextView mTextView;
    /**
     * Lets theNextActivity pick the guide screen, and when true makes initData skip the permission
     * request.
     */
    private boolean isNeedGuide = false;
    private final MyHandler handler = new MyHandler(this);

    private static final int START_ACTIVITY_MAIN = 1;
    private static final int START_ACTIVITY_GUIDE = 2;
    /**
     * The handler sets this once the next activity has started, so a late tap on the skip text
     * does nothing.
     */
    private boolean isNextActivityStarted = false;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void begin() {
        setFullScreen(this);
    }

    @Override
    protected void initView() {
        mImageView = findView(R.id.activity_splash_image_view);
        mTextView = findView(R.id.activity_splash_pass);

        mImageView.setOnClickListener(this);
        mTextView.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // isStartFirst defaults to true when never stored. When it is false, the move is scheduled
        // straight away. Otherwise permissions are requested, and the move is scheduled once the
        // user has answered.
        boolean isFirst = spUtils.getBoolean(Constant.IS_START_FIRST, true);
        if (isNeedGuide || !isFirst) {
            goToNextActivity(true);
            return;
        }
        //判断权限
        requestPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_splash_pass:
                if (isNextActivityStarted) {
                    return;
                }
                // The pending delayed message is removed by its what value before an immediate one
                // is sent, so the target is not started twice.
                handler.removeMessages(theNextActivity());
                goToNextActivity(false);
                break;
        }
    }

    private void goToNextActivity(boolean isdelayed) {
        // Message.obtain takes a message from the shared pool; what holds the target code that
        // MyHandler switches on.
        Message msg = Message.obtain();
        msg.what = theNextActivity();
        if (isdelayed) {
            handler.sendMessageDelayed(msg, 3000);
        } else {
            handler.sendMessage(msg);
        }
    }

    private static class MyHandler extends Handler {

        /**
         * A weak reference means a message still pending after the splash is gone finds a null
         * activity and does nothing, and the handler does not keep the activity alive.
         */
        private final WeakReference<SplashActivity> mActivity;

        public MyHandler(SplashActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case START_ACTIVITY_MAIN:
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.isNextActivityStarted = true;
                        activity.finish();
                        break;
                    case START_ACTIVITY_GUIDE:
                        activity.startActivity(new Intent(activity, GuideActivity.class));
                        activity.isNextActivityStarted = true;
                        activity.finish();
                        break;
                }
            }
        }
    }

    /**
     * When isNeedGuide is true, the stored first-start flag chooses the guide (true, also the
     * default) or main (false). When it is false, the flag is written as true and main is
     * returned.
     */
    private int theNextActivity() {
        boolean isFirst = spUtils.getBoolean(Constant.IS_START_FIRST, true);
        if (isNeedGuide) {
            if (isFirst) {
                return START_ACTIVITY_GUIDE;
            } else {
                return START_ACTIVITY_MAIN;
            }
        } else {
            spUtils.put(Constant.IS_START_FIRST, true);
            return START_ACTIVITY_MAIN;
        }
    }

    public void requestPermission(final Context context, String... permission) {
        //权限获取
        PermissionUtils util = PermissionUtils.permission(permission);
        // Both outcomes do the same thing: they schedule the delayed move and initialise
        // CrashHandler with the given context.
        util.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                goToNextActivity(true);
                CrashHandler.getInstance().init(context);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // A refusal does not keep the user on the splash: the same as after a grant.
                goToNextActivity(true);
                CrashHandler.getInstance().init(context);
            }
        });
        // Nothing is scheduled until one of the callbacks above runs.
        util.request();
    }
}
