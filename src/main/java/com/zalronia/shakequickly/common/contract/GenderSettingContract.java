/*
 * Pairs a presenter that sets a gender code for a user id with a view that receives either the raw
 * response or the error.
 */
package com.zalronia.shakequickly.common.contract;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 性别设置
 */
public interface GenderSettingContract {

    interface IGenderSettingView {
        void onSuccess(Response<ResponseBody> response);

        void onFailure(Throwable t);
    }

    interface IGenderSettingPresenter {
        void setGender(String id, int gender);
    }
}
