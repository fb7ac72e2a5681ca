/*
 * Personal-center contract: the presenter loads the current user's info and logs out, both without
 * arguments, and the view gets a success and a failure callback for each.
 */
package com.zalronia.shakequickly.common.contract;

import com.zalronia.shakequickly.common.base.BaseObjectEntity;
import com.zalronia.shakequickly.common.bean.UserData;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 个人中心
 */
public interface MyCenterContract {

    interface IMyCenterView {
        void onUserInfoSuccess(Response<BaseObjectEntity<UserData>> response);

        void onUserInfoFailure(Throwable error);

        void onLogoutSuccess(Response<ResponseBody> response);

        void onLogoutFailure(Throwable error);
    }

    interface IMyCenterPresenter {
        void getUserInfo();

        void logout();
    }
}
