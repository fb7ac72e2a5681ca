// Stand-in for the QQ open SDK's Tencent (not served; a sign-in service): answers login and share as QQ does on success,
// with values made from what it was given (nothing is fetched), on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per app id and replaces it when the application context changes. Login and
 * share return at once without opening QQ or asking the user, so a listener only ever gets
 * onComplete or onError.
 */
public class Tencent {
    private static final Map<String, Tencent> sInstances = new HashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();

    private final Context mContext;
    private final QQToken mQQToken;

    private Tencent(String appId, Context context) {
        mContext = context;
        mQQToken = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Tencent tencent = sInstances.get(appId);
        if (tencent == null || tencent.mContext != appContext) {
            tencent = new Tencent(appId, appContext);
            sInstances.put(appId, tencent);
        }
        return tencent;
    }

    /** Signs in at once: onComplete gets ret 0, openid (MD5 of appId + ":" + package, upper hex), a new access_token, expires_in. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject result = new JSONObject();
        try {
            // Unlike QQ, the openId depends only on the app id and package, so every sign-in of
            // the same app gives the same openId.
            String openId = md5Hex(mQQToken.getAppId() + ":" + activity.getPackageName()).toUpperCase();
            String accessToken = randomHex(16);
            result.put("ret", 0);
            result.put("openid", openId);
            result.put("access_token", accessToken);
            result.put("expires_in", "7776000");
            mQQToken.setOpenId(openId);
            mQQToken.setAccessToken(accessToken, "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        postComplete(listener, result);
        return 0;
    }

    public void setOpenId(String openId) {
        mQQToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mQQToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mQQToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** The stand-in answers directly, so there is no activity result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }

    private static void share(Bundle params, final IUiListener listener) {
        // Only a missing bundle, targetUrl or title is checked, giving error -6. Nothing is
        // actually sent anywhere.
        if (params == null || TextUtils.isEmpty(params.getString("targetUrl")) || TextUtils.isEmpty(params.getString("title"))) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onError(new UiError(-6, "参数错误", "传入参数不可以为空"));
                }
            });
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        postComplete(listener, result);
    }

    private static void postComplete(final IUiListener listener, final Object result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(result);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return toHex(digest);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        sRandom.nextBytes(buffer);
        return toHex(buffer);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
