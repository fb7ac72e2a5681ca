/*
 * Login screen contract. The presenter requests a code for a mobile number, then logs in with that
 * code or with a WeChat or QQ open id. The view has one success and one failure callback for
 * logging in, apart from the pair for the code request.
 */
package com.zalronia.shakequickly.common.contract;

import com.zalronia.shakequickly.common.base.BaseObjectEntity;
import com.zalronia.shakequickly.common.bean.UserData;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 登录
 */
public interface LoginContract {

    interface ILoginView {
        void onGetCodeSuccess(Response<ResponseBody> response);

        void onGetCodeFailure(Throwable error);

        void onLoginSuccess(Response<BaseObjectEntity<UserData>> response);

        void onLoginFailure(Throwable error);
    }

    interface ILoginPresenter {
        void getCode(String mobile);

        void login(String mobile, String code, String deviceId);

        void loginWithWeChat(String openId, String avatarUrl, int gender, String deviceId);

        void loginWithQQ(String openId, String avatarUrl, int gender, String deviceId);
    }
}
