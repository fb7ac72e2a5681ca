/*
 * Shows the signed-in user's avatar and nickname or phone number, and offers gender setting,
 * feedback and logout, with all server work going through the MyCenterContract presenter. initData
 * registers for EventBus and loads user info; the reply saves profile fields into MyApplication
 * and redraws the header. When LoginActivity posts event 1006 after a login, the info is loaded
 * again. A successful logout clears the saved user info and shows the logged-out header.
 */
package com.zalronia.shakequickly.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalronia.shakequickly.GlideApp;
import com.zalronia.shakequickly.MyApplication;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;
import com.zalronia.shakequickly.common.base.BaseObjectEntity;
import com.zalronia.shakequickly.common.base.Constant;
import com.zalronia.shakequickly.common.bean.UserData;
import com.zalronia.shakequickly.common.contract.MyCenterContract;
import com.zalronia.shakequickly.common.http.ApiConfig;
import com.zalronia.shakequickly.common.utils.EventBusUtils;
import com.zalronia.shakequickly.common.utils.EventMessage;
import com.zalronia.shakequickly.presenter.MyCenterPresenter;
import com.zalronia.shakequickly.view.custom.CircleImageView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MyCenterActivity extends BaseActivity implements MyCenterContract.IMyCenterView,View.OnClickListener{

    private MyCenterContract.IMyCenterPresenter mPresenter;

    private CircleImageView mPhoto;
    private TextView mNickName;
    private TextView mGender;
    private TextView mFeedback;
    private Button mLogout;

    public static void enterMyCenterActivity(Activity activity){
        activity.startActivity(new Intent(activity,MyCenterActivity.class));
    }

    @Override
    protected void initView() {
        mPresenter = new MyCenterPresenter(this);
        mPhoto = findView(R.id.activity_my_center_photo);
        mNickName = findView(R.id.activity_my_center_nickName);
        mGender = findView(R.id.activity_my_center_gender);
        mFeedback = findView(R.id.activity_my_center_feedback);
        mLogout = findView(R.id.activity_my_center_logout);

        mPhoto.setOnClickListener(this);
        mGender.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so login events posted while
        // LoginActivity is on top still reach this screen.
        EventBusUtils.register(this);
        getUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_my_center_photo:
                // Tapping the photo opens login only when not logged in; a tap while logged in
                // does nothing.
                if(MyApplication.isLogin()){
                    return;
                }
                LoginActivity.enterLoginActivity(this);
                break;
            case R.id.activity_my_center_gender:
                // Passes the id that onUserInfoSuccess saved.
                GenderSettingActivity.enterGenderSettingActivity(this,MyApplication.getId());
                break;
            case R.id.activity_my_center_feedback:
                FeedbackActivity.enterFeedbackActivity(this);
                break;
            case R.id.activity_my_center_logout:
                // Logout is sent only when a saved authorization exists, which
                // LoginActivity.onLoginSuccess stores.
                if(TextUtils.isEmpty(MyApplication.getAuthorization())){
                    return;
                }
                logout();
                break;
        }
    }

    @Override
    public void onUserInfoSuccess(Response<BaseObjectEntity<UserData>> response) {
        // The HTTP status is checked through ApiConfig before the body; a failing status leaves
        // the header unchanged.
        if (ApiConfig.isSuccess(response.code())) {
            BaseObjectEntity<UserData> body = response.body();
            if (body != null) {
                if (body.isResult()) {
                    UserData userData = body.getData();
                    if (userData != null) {
                        // These values are stored before drawing so that other screens, such as
                        // gender settings opened with getId, read the current user.
                        MyApplication.saveUserId(userData.getUserId());
                        MyApplication.saveId(userData.getId());
                        MyApplication.saveGender(userData.getGender());
                        MyApplication.saveMobile(userData.getMobile());
                        MyApplication.savePassword(userData.getPassword());

                        // The phone number is passed as the display name, and setPhotoAndNickName
                        // uses it only for mobile logins.
                        setPhotoAndNickName(true, userData.getMobile(), userData.getAvatarUrl());
                    }
                } else {
                    // A false result is shown as the logged-out header.
                    setPhotoAndNickName(false, null, null);
                }
            }
        }
    }

    @Override
    public void onUserInfoFailure(Throwable error) {
        LogUtils.e("获取用户信息错误：" + "error=" + error.toString());
    }

    @Override
    public void onLogoutSuccess(Response<ResponseBody> response) {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody.string());
                boolean result = jsonObject.getBoolean("result");

                // Local user info is cleared only when the server confirms; a false result or a
                // parse error keeps the current state.
                if (result) {
                    MyApplication.clearUserInfo();
                    setPhotoAndNickName(false, null, null);
                    ToastUtils.showShort("退出登录成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLogoutFailure(Throwable error) {
        LogUtils.e("退出登录失败：" + "error=" + error.toString());
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; any EventMessage
     * arrives here, and only code 1006 triggers a reload.
     */
    @Subscribe
    public void event(EventMessage eventMessage) {
        if (eventMessage.getCode() == 1006) {
            getUserInfo();
        }
    }

    /**
     * 设置用户头像和昵称
     *
     * @param isLogin     是否登录
     * @param phoneNumber 手机号码
     * @param photo 照片URL
     */
    private void setPhotoAndNickName(boolean isLogin, String phoneNumber, String photo) {
        if (isLogin) {
            // Mobile logins show the phone number and the default icon; other login types show the
            // nickname LoginActivity saved and load the avatar URL with Glide.
            if (MyApplication.getLoginType() == Constant.LOGIN_TYPE_MOBILE) {
                mNickName.setText(phoneNumber);
                mPhoto.setImageResource(R.drawable.ic_launcher_round);
            } else {
                mNickName.setText(MyApplication.getNickName());
                GlideApp.with(this)
                        .load(photo)
                        .into(mPhoto);
            }
        } else {
            mNickName.setText("点击登录");
            mPhoto.setImageResource(R.drawable.ic_launcher_round);
        }

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // mPresenter is created in initView; the check only skips the request if it is missing.
        if (mPresenter != null) {
            mPresenter.getUserInfo();
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        if (mPresenter != null) {
            mPresenter.logout();
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_center;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
