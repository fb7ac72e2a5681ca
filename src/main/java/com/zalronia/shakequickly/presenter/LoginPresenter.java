/*
 * Connects the login screen to VideoModel for four requests: asking for a verification code,
 * logging in with phone and code, and logging in with a WeChat or QQ openId. The phone, WeChat and
 * QQ logins all report through the same onLoginSuccess/onLoginFailure pair, so the view cannot
 * tell from the callback which flow produced the result. Code requests have their own pair of
 * callbacks. Every callback checks the view for null. An exception while building a request is
 * printed and the view is not notified.
 */
package com.zalronia.shakequickly.presenter;

import com.zalronia.shakequickly.common.base.BaseObjectEntity;
import com.zalronia.shakequickly.common.bean.UserData;
import com.zalronia.shakequickly.common.contract.LoginContract;
import com.zalronia.shakequickly.common.http.IHttpResult;
import com.zalronia.shakequickly.model.VideoModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginPresenter implements LoginContract.ILoginPresenter {

    private VideoModel mModel;

    private LoginContract.ILoginView mView;

    public LoginPresenter(LoginContract.ILoginView view) {
        mView = view;
        mModel = new VideoModel();
    }

    @Override
    public void getCode(String mobile) {
        try {
            mModel.getCode(mobile, new IHttpResult<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (mView != null) {
                        mView.onGetCodeSuccess(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    if (mView != null) {
                        mView.onGetCodeFailure(throwable);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(String mobile, String code, String deviceId) {
        try {
            mModel.login(mobile, code, deviceId, new IHttpResult<BaseObjectEntity<UserData>>() {
                @Override
                public void onResponse(Call<BaseObjectEntity<UserData>> call, Response<BaseObjectEntity<UserData>> response) {
                    if (mView != null) {
                        mView.onLoginSuccess(response);
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectEntity<UserData>> call, Throwable throwable) {
                    if (mView != null) {
                        mView.onLoginFailure(throwable);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginWithWeChat(String openId, String avatarUrl, int gender, String deviceId) {
        // Unlike getCode and login, the WeChat and QQ paths skip the request entirely when mModel
        // is null, and then the view gets no callback.
        if (mModel != null) {
            try {
                mModel.loginWithWeChat(openId, avatarUrl, gender, deviceId, new IHttpResult<BaseObjectEntity<UserData>>() {
                    @Override
                    public void onResponse(Call<BaseObjectEntity<UserData>> call, Response<BaseObjectEntity<UserData>> response) {
                        if (mView != null) {
                            mView.onLoginSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectEntity<UserData>> call, Throwable throwable) {
                        if (mView != null) {
                            mView.onLoginFailure(throwable);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loginWithQQ(String openId, String avatarUrl, int gender, String deviceId) {
        if (mModel != null) {
            try {
                mModel.loginWithQQ(openId, avatarUrl, gender, deviceId, new IHttpResult<BaseObjectEntity<UserData>>() {
                    @Override
                    public void onResponse(Call<BaseObjectEntity<UserData>> call, Response<BaseObjectEntity<UserData>> response) {
                        if (mView != null) {
                            mView.onLoginSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectEntity<UserData>> call, Throwable throwable) {
                        if (mView != null) {
                            mView.onLoginFailure(throwable);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
