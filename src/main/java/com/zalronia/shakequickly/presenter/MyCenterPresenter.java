/*
 * Serves the personal centre screen through VideoModel. getUserInfo fetches user data and logout
 * calls the model's logout endpoint, and each relays its result to its own success/failure pair on
 * the view. Neither request carries a user id or any other argument. Both methods skip the request
 * when the model is null and check the view for null before every callback.
 */
package com.zalronia.shakequickly.presenter;

import com.zalronia.shakequickly.common.base.BaseObjectEntity;
import com.zalronia.shakequickly.common.bean.UserData;
import com.zalronia.shakequickly.common.contract.MyCenterContract;
import com.zalronia.shakequickly.common.http.IHttpResult;
import com.zalronia.shakequickly.model.VideoModel;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MyCenterPresenter implements MyCenterContract.IMyCenterPresenter {

    private MyCenterContract.IMyCenterView mView;

    private VideoModel mModel;

    public MyCenterPresenter(MyCenterContract.IMyCenterView view) {
        mView = view;
        mModel = new VideoModel();
    }

    @Override
    public void getUserInfo() {
        if (mModel != null) {
            // Only IOException is caught, matching getUserInfo's throws clause. An unchecked
            // exception from building the request therefore propagates to whoever called this
            // method.
            try {
                mModel.getUserInfo(new IHttpResult<BaseObjectEntity<UserData>>() {
                    @Override
                    public void onResponse(Call<BaseObjectEntity<UserData>> call, Response<BaseObjectEntity<UserData>> response) {
                        if (mView != null) {
                            mView.onUserInfoSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectEntity<UserData>> call, Throwable throwable) {
                        if (mView != null) {
                            mView.onUserInfoFailure(throwable);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void logout() {
        if (mModel != null) {
            // Catches Exception here because VideoModel.logout declares Exception rather than
            // IOException.
            try {
                mModel.logout(new IHttpResult<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (mView != null) {
                            mView.onLogoutSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        if (mView != null) {
                            mView.onLogoutFailure(throwable);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
