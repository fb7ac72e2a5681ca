/*
 * Receives WeChat SDK callbacks. A successful share becomes an event-bus message with code 1002; a
 * successful login starts a two-step HTTP flow. For login, the authorization code is exchanged for
 * tokens, which are kept in fields, and the tokens are then used to fetch the user's profile,
 * which is posted with code 1001. For cancel, denial, share and any other response the activity
 * finishes at once. For login it stays open until each network callback path has finished it.
 */
package com.zalronia.shakequickly.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalronia.shakequickly.common.bean.WeChatInfoData;
import com.zalronia.shakequickly.common.http.ApiConfig;
import com.zalronia.shakequickly.common.utils.EventBusUtils;
import com.zalronia.shakequickly.common.utils.EventMessage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信事件处理
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Compared with resp.getType() to tell login responses from share responses.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    private IWXAPI api;
    /**
     * Filled by the token response and read by getUserInfo. refreshToken and expiresIn are only
     * stored.
     */
    String accessToken;
    String openid;

    String refreshToken;
    Long expiresIn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        // Delivers the launching intent to onReq or onResp, with this activity as the handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, then reuses the api created in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 微信发送的请求将回调到该方法
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 发送到微信请求的响应结果
     */
    @Override
    public void onResp(BaseResp resp) {
        // Error codes other than these three have no case, so like denial and cancel they reach
        // finish without posting an event.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //用户拒绝授权
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
                break;
            case BaseResp.ErrCode.ERR_OK: //用户同意
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //用户换取access_token的code
                        String code = ((SendAuth.Resp) resp).code;
                        // Returning here skips finish below, and the network callbacks call finish
                        // instead.
                        getAccessToken(code);
                        // 登录请求结束后再关闭
                        return;
                    case RETURN_MSG_TYPE_SHARE:
                        EventMessage eventsMessage = new EventMessage();
                        // 微信分享事件码
                        eventsMessage.setCode(1002);
                        eventsMessage.setData("微信分享成功");
                        EventBusUtils.sendEvent(eventsMessage);
                        //发送成功
                        break;
                }
                // ERR_OK responses of any other type just finish.
                break;
        }
        finish();
    }

    /**
     * 获取access_token
     *
     * @param code 请求码
     */
    private void getAccessToken(String code) {
        //组装参数
        Map<String, String> map = new HashMap<>();
        // The app secret is sent from the client together with the one-time code.
        map.put("appid", WECHAT_APP_ID);
        map.put("secret", WECHAT_APP_SECRET);
        map.put("code", code);
        map.put("grant_type", "authorization_code");

        //网络请求
        ApiConfig.getInstance().weChatGetToken(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for unsuccessful HTTP statuses. A missing JSON key
                // throws, the exception is caught, and both cases end at finish.
                ResponseBody body = response.body();
                if (body != null) {
                    LogUtils.i("获取access_token成功");
                    try {
                        JSONObject jsonObject = new JSONObject(body.string());
                        accessToken = jsonObject.getString("access_token");
                        openid = jsonObject.getString("openid");
                        refreshToken = jsonObject.getString("refresh_token");
                        expiresIn = jsonObject.getLong("expires_in");
                        // Returning skips the finish below, so the activity stays open until the
                        // user-info callback finishes it.
                        getUserInfo();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("获取access_token失败：error=" + t.toString());
                finish();
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("openid", openid);

        ApiConfig.getInstance().weChatGetUserInfo(map).enqueue(new Callback<WeChatInfoData>() {
            @Override
            public void onResponse(Call<WeChatInfoData> call, Response<WeChatInfoData> response) {
                LogUtils.i("获取微信用户信息成功");
                WeChatInfoData wechatInfo = response.body();
                // The body can be null on an error status, and error code 40003 is only logged. In
                // both cases sendMessage still posts it, so subscribers may get null or error
                // data.
                if (wechatInfo != null && wechatInfo.getErrcode() == 40003) {
                    LogUtils.e("无效的openid");
                }
                sendMessage(wechatInfo);
                finish();
            }

            @Override
            public void onFailure(Call<WeChatInfoData> call, Throwable t) {
                LogUtils.e("获取微信用户信息失败：error=" + t.toString());
                finish();
            }
        });
    }

    /**
     * 发送微信用户数据
     *
     * @param wechatInfo 用户数据
     */
    private void sendMessage(WeChatInfoData wechatInfo) {
        // Subscribers tell this login event, code 1001, apart from the share event, code 1002, by
        // its code.
        EventMessage eventsMessage = new EventMessage();
        eventsMessage.setData(wechatInfo);
        // 微信登录成功事件码
        eventsMessage.setCode(1001);
        EventBusUtils.sendEvent(eventsMessage);
    }

}
