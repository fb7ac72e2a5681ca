// Stand-in for the QQ open SDK's UserInfo (not served; a sign-in service): answers with a profile made from the token's
// openId; the avatar is an app drawable URI, so nothing is fetched.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nickname is a fixed prefix plus the openId's last four characters (all of it if shorter),
 * and the gender is fixed. An empty or missing openId gives error -1 instead.
 */
public class UserInfo {
    private final Context mContext;
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mContext = context;
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = mToken == null ? null : mToken.getOpenId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(openId)) {
                    listener.onError(new UiError(-1, "未登录", null));
                    return;
                }
                String avatar = "android.resource://" + mContext.getPackageName() + "/drawable/ic_launcher_round";
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", 0);
                    result.put("msg", "");
                    result.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
                    result.put("gender", "男");
                    result.put("figureurl_qq_1", avatar);
                    result.put("figureurl_qq_2", avatar);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(result);
            }
        });
    }
}
