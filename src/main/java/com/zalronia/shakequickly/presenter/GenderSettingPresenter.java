/*
 * Sends a gender change for a user id through VideoModel.setGender and relays the outcome to the
 * view given at construction. onResponse goes to the view's onSuccess and onFailure to its
 * onFailure, each only while the view reference is non-null. An exception raised while the request
 * is being built is printed and dropped, so neither view callback fires in that case.
 */
package com.zalronia.shakequickly.presenter;

import com.zalronia.shakequickly.common.contract.GenderSettingContract;
import com.zalronia.shakequickly.common.http.IHttpResult;
import com.zalronia.shakequickly.model.VideoModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GenderSettingPresenter implements GenderSettingContract.IGenderSettingPresenter {

    private GenderSettingContract.IGenderSettingView mGenderView;

    private VideoModel mModel;

    public GenderSettingPresenter(GenderSettingContract.IGenderSettingView view) {
        mGenderView = view;
        mModel = new VideoModel();
    }

    @Override
    public void setGender(String id, int gender) {
        try {
            mModel.setGender(id, gender, new IHttpResult<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (mGenderView != null) {
                        mGenderView.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    if (mGenderView != null) {
                        mGenderView.onFailure(throwable);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
