/*
 * Runs the sign-in screen, which offers SMS-code login by phone, WeChat login and QQ login, each
 * ending in a call on the LoginContract presenter, whose replies come back through the ILoginView
 * callbacks. Phone login checks the number, starts a 30-second resend countdown and asks for a
 * code; submitting sends phone, code and the device IMEI. WeChat results arrive as an EventBus
 * message, and QQ results come through the Tencent SDK listener fed from onActivityResult. Login
 * inputs are kept in fields so that, when READ_PHONE_STATE must first be granted, the permission
 * callbacks can repeat the same request. A successful login stores the token and user id, posts
 * event code 1006 and closes the screen.
 */
package com.zalronia.shakequickly.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zalronia.shakequickly.MyApplication;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;
import com.zalronia.shakequickly.common.base.BaseObjectEntity;
import com.zalronia.shakequickly.common.base.Constant;
import com.zalronia.shakequickly.common.bean.QQInfoData;
import com.zalronia.shakequickly.common.bean.UserData;
import com.zalronia.shakequickly.common.bean.WeChatInfoData;
import com.zalronia.shakequickly.common.contract.LoginContract;
import com.zalronia.shakequickly.common.utils.EventBusUtils;
import com.zalronia.shakequickly.common.utils.EventMessage;
import com.zalronia.shakequickly.common.utils.PhoneUtils;
import com.zalronia.shakequickly.common.utils.WeChatUtils;
import com.zalronia.shakequickly.presenter.LoginPresenter;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LoginActivity extends BaseActivity implements LoginContract.ILoginView, View.OnClickListener {

    private ImageView mBack;
    private EditText mPhone;
    private EditText mCode;
    private TextView mGetCode;
    private Button mCommit;
    private ImageView mWeChat;
    private ImageView mQQ;
    private TextView mUserContract;

    private LoginContract.ILoginPresenter mPresenter;

    private Tencent mTencent;

    private WeChatUtils mWeChatUtils;

    /**
     * Phone, code, openId, avatarUrl and gender are kept in fields rather than only passed along
     * because the permission callbacks run later and re-read them to repeat the login once
     * READ_PHONE_STATE is granted.
     */
    private String phone;
    private String code;
    private String avatarUrl;
    private String openId;
    private int gender;

    /**
     * Set true when the resend countdown starts and false in its onFinish; while it is true, taps
     * on the get-code view are ignored.
     */
    private boolean isTimerRunning = false;
    private CountDownTimer mDownTimer;

    /**
     * Static entry point; MyCenterActivity opens this screen this way when the user is not logged
     * in.
     */
    public static void enterLoginActivity(Activity activity){
        activity.startActivity(new Intent(activity,LoginActivity.class));
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so the WeChat result event below reaches
        // this instance only while it exists.
        EventBusUtils.register(this);

        // The presenter receives this activity as its view and reports results through the
        // ILoginView callbacks below.
        mPresenter = new LoginPresenter(this);

        mBack = findView(R.id.activity_login_back);

        // 初始化微信跳转
        mWeChatUtils = WeChatUtils.getInstance(this);
        // The Tencent instance is kept for the QQ flow: getQQAuthorization logs in through it, and
        // loginQQListener sets the returned openid and token on it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());

        mPhone = findView(R.id.activity_login_phone_num);
        mCode = findView(R.id.activity_login_code);
        mGetCode = findView(R.id.activity_login_get_code);
        mCommit = findView(R.id.activity_login_commit);
        mWeChat = findView(R.id.activity_login_weChat);
        mQQ = findView(R.id.activity_login_qq);
        mUserContract = findView(R.id.activity_login_user_contract);

        mBack.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mWeChat.setOnClickListener(this);
        mQQ.setOnClickListener(this);

        // 设置用户协议样式
        setUserContractStyle();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_back:
                finish();
                break;
            case R.id.activity_login_get_code: {
                // 如果计时器正在运行，则不能再次点击
                if (isTimerRunning) {
                    return;
                }

                // Uses a local variable, so the phone field is not changed here; only the commit
                // branch stores phone and code for a later retry.
                String phone = mPhone.getText().toString().trim();

                if (isPhoneCorrect(phone)) {
                    // The countdown starts whether or not the code request later succeeds, since
                    // onGetCodeFailure only logs.
                    startCountDownTime();
                    getVerificationCode(phone);
                }
                break;
            }
            case R.id.activity_login_commit:
                // Stored in fields, not locals, because permissionRequestCallBack reads them to
                // log in after READ_PHONE_STATE is granted.
                phone = mPhone.getText().toString().trim();
                code = mCode.getText().toString().trim();

                if (isPhoneCorrect(phone)) {
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showShort("请输入验证码");
                        return;
                    }
                    // The IMEI is sent to the server as the device id; a null result is handled by
                    // requesting the permission instead of logging in.
                    String imei = PhoneUtils.getIMEI(LoginActivity.this);

                    if (imei == null) {
                        // 如果未获取到，则申请权限后直接请求登录接口
                        PermissionUtils permission = PermissionUtils.permission("android.permission.READ_PHONE_STATE");
                        // On grant the callback repeats login with the saved phone and code; on
                        // denial nothing happens and the user must tap again.
                        permission.callback(permissionRequestCallBack);
                        permission.request();
                        return;
                    }

                    login(phone, code, imei);

                    // The login type is saved before the reply arrives; onLoginSuccess resets it
                    // to -1 when the server reports failure, and MyCenterActivity reads it to
                    // choose how to show the user.
                    MyApplication.saveLoginType(Constant.LOGIN_TYPE_MOBILE);
                }
                break;
            case R.id.activity_login_weChat:
                if (!PhoneUtils.isWeChatApkExist(this)) {
                    ToastUtils.showShort("未安装微信客户端");
                    return;
                }
                // No result comes back here; the WeChat profile arrives later as an EventBus
                // message handled by event().
                mWeChatUtils.callWeChat();
                break;
            case R.id.activity_login_qq:
                if (!PhoneUtils.isQQApkExist(this)) {
                    ToastUtils.showShort("未安装QQ客户端");
                    return;
                }
                getQQAuthorization();
                break;
        }
    }

    @Override
    public void onGetCodeSuccess(Response<ResponseBody> response) {
        // Only a true result field is logged; a false result, a missing field or an unreadable
        // body shows nothing to the user, because the catch only prints the stack trace.
        ResponseBody body = response.body();
        if (body != null) {
            try {
                JSONObject jsonObject = new JSONObject(body.string());
                boolean result = jsonObject.getBoolean("result");
                if (result) {
                    LogUtils.i("获取验证码成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetCodeFailure(Throwable error) {
        LogUtils.e("获取验证码错误：" + "error=" + error.toString());
    }

    @Override
    public void onLoginSuccess(Response<BaseObjectEntity<UserData>> response) {
        // A null body, which Retrofit returns for a non-2xx response, is ignored without any
        // message.
        BaseObjectEntity<UserData> body = response.body();
        if (body != null) {
            if (body.isResult()) {
                LogUtils.i("登录成功");

                UserData userData = body.getData();
                if (userData != null) {
                    // 保存登录信息
                    MyApplication.saveAuthorization(userData.getAccessToken());
                    MyApplication.saveUserId(userData.getUserId());

                    // 发送登录成功事件
                    EventMessage<UserData> eventMessage = new EventMessage<>();
                    // Code 1006 is the value MyCenterActivity.event() matches to reload user info;
                    // the message carries no data.
                    eventMessage.setCode(1006);
                    EventBusUtils.sendEvent(eventMessage);

                    // finish runs only when data is present, so a true result with null data
                    // leaves the screen open.
                    finish();
                }
            } else {
                // Undoes the login type saved when the request was sent, then shows the server's
                // error message.
                MyApplication.saveLoginType(-1);
                ToastUtils.showShort(body.getError().getMessage());
            }
        }
    }

    @Override
    public void onLoginFailure(Throwable error) {
        LogUtils.e("登录错误：" + "error=" + error.toString());
    }

    /**
     * Delivered on the main thread, so views and toasts can be touched directly; any EventMessage
     * reaches this method, and only code 1001 is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage<WeChatInfoData> eventMessage) {
        if (eventMessage.getCode() == 1001) {
            WeChatInfoData weChatInfoData = eventMessage.getData();
            if (weChatInfoData != null) {
                int errorCode = weChatInfoData.getErrcode();
                // Only errcode 40003 takes the failure branch; every other value goes on to the
                // login call.
                if(errorCode != 40003){  //申请成功
                    openId = weChatInfoData.getOpenid();
                    avatarUrl = weChatInfoData.getHeadimgurl();
                    gender = weChatInfoData.getSex();

                    MyApplication.saveNickName(weChatInfoData.getNickname());
                    MyApplication.saveLoginType(Constant.LOGIN_TYPE_WECHAT);

                    // openId, avatarUrl and gender were stored in fields just above, so
                    // requestPermission's grant callback can repeat this call.
                    loginWithWeChat(openId, avatarUrl, gender);

                }else {//申请失败
                    ToastUtils.showShort("授权失败");
                }
            }
        }
    }

    /**
     * Receives the QQ login result when onActivityResult hands it to Tencent.onActivityResultData;
     * it runs only after initView has created mTencent.
     */
    IUiListener loginQQListener = new IUiListener() {
        @Override
        public void onComplete(Object object) {
            try {
                // The token and expiry are set on mTencent so that getQQToken yields a token the
                // profile request can use.
                JSONObject jsonObject = (JSONObject) object;
                String openID = jsonObject.getString("openid");
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(token, expires);
                QQToken qqToken = mTencent.getQQToken();

                UserInfo userInfo = new UserInfo(getApplicationContext(), qqToken);
                // A second asynchronous request fetches the QQ profile; the server login call is
                // made only from its onComplete.
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        LogUtils.e(TAG,"QQ登录成功" + o.toString());
                        QQInfoData qqInfoData = new Gson().fromJson(o.toString(),QQInfoData.class);
                        if(qqInfoData != null){
                            MyApplication.saveNickName(qqInfoData.getNickname());
                            MyApplication.saveLoginType(Constant.LOGIN_TYPE_QQ);
                            // Gender defaults to 2, with "女" mapped to 0 and "男" to 1; for example
                            // a profile with gender "男" sends 1, and one with an empty or other
                            // value sends 2.
                            gender = 2;
                            if ("女".equals(qqInfoData.getGender())) {
                                gender = 0;
                            } else if ("男".equals(qqInfoData.getGender())) {
                                gender = 1;
                            }

                            // Prefers figureurl_qq_2 and falls back to figureurl_qq_1 only when
                            // the first is null or empty.
                            String avatarUrl = qqInfoData.getFigureurl_qq_2();
                            if (TextUtils.isEmpty(avatarUrl)) {
                                avatarUrl = qqInfoData.getFigureurl_qq_1();
                            }
                            // 保存以便授权电话权限后重新登录
                            openId = openID;
                            // Qualified with LoginActivity.this because the local avatarUrl
                            // shadows the field.
                            LoginActivity.this.avatarUrl = avatarUrl;
                            // 登录接口
                            loginWithQQ(openID, avatarUrl, gender);
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtils.e(TAG,"QQ登录失败" + uiError.toString());
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e(TAG,"QQ登录取消" );
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onError(UiError uiError) {
            LogUtils.e("QQ登录错误：" + "error=" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            LogUtils.d(" QQ登录被取消");
        }
    };

    /**
     * 判断手机号是否可用
     */
    private boolean isPhoneCorrect(String phone) {
        // Emptiness is checked first so that an empty number gets its own toast, and otherwise
        // RegexUtils.isMobileExact decides; every false return has already shown a toast, so
        // callers just stop.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return false;
        }

        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("请输入正确的手机号");
            return false;
        }

        return true;
    }

    /**
     * 请求QQ授权
     */
    private void getQQAuthorization() {
        // Scope "all" is requested, and the result returns through onActivityResult into
        // loginQQListener.
        mTencent.login(LoginActivity.this, "all", loginQQListener);
    }

    /**
     * 开启倒计时
     */
    private void startCountDownTime() {
        isTimerRunning = true;
        // 30000 ms in total, ticking every 1000 ms.
        mDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining milliseconds; for example 29500 ms shows
                // "29秒".
                String remainTime = millisUntilFinished / 1000 + "秒";
                mGetCode.setText(remainTime);
            }

            @Override
            public void onFinish() {
                mGetCode.setText("获取验证码");
                // Cleared only here, so the get-code view stays locked for the full 30 seconds
                // while the activity lives.
                isTimerRunning = false;
            }
        };
        mDownTimer.start();
    }

    /**
     * 获得手机验证码
     *
     * @param phone 用户手机号
     */
    private void getVerificationCode(String phone) {
        // mPresenter is set in initView; these wrappers skip the call if it is still null.
        if (mPresenter != null) {
            mPresenter.getCode(phone);
        }
    }

    /**
     * 登录
     */
    private void login(String phoneNumber, String code, String deviceId) {
        if (mPresenter != null) {
            mPresenter.login(phoneNumber, code, deviceId);
        }
    }

    /**
     * 微信登录
     */
    private void loginWithWeChat(String openId, String avatarUrl, int gender) {
        if (mPresenter != null) {
            // When the IMEI cannot be read yet, the permission is requested, and its grant
            // callback calls this method again with the saved fields; on denial the login stops
            // without a message.
            if (PhoneUtils.canGetImei()) {
                mPresenter.loginWithWeChat(openId, avatarUrl, gender, PhoneUtils.getIMEI(this));
            } else {
                requestPermission(this, "android.permission.READ_PHONE_STATE");
            }
        }
    }

    /**
     * QQ登录
     */
    private void loginWithQQ(String openId, String avatarUrl, int gender) {
        if (mPresenter != null) {
            // Same pattern as loginWithWeChat, but the retry goes through requestPermissionQQ, so
            // it repeats the QQ call.
            if (PhoneUtils.canGetImei()) {
                mPresenter.loginWithQQ(openId, avatarUrl, gender, PhoneUtils.getIMEI(this));
            } else {
                requestPermissionQQ(this, "android.permission.READ_PHONE_STATE");
            }
        }
    }

    /**
     * 设置用户协议样式
     */
    private void setUserContractStyle() {
        String content = "继续表示同意《用户协议》";
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_important));
        // Index 6 is where "《" starts in the 12-character text, so characters 6 up to 12
        // ("《用户协议》") turn red.
        style.setSpan(span, 6, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for the ClickableSpan added next to receive taps.
        mUserContract.setMovementMethod(LinkMovementMethod.getInstance());
        style.setSpan(new TextClick(), 6, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mUserContract.setText(style);
    }

    /**
     * Opens the user agreement screen when the marked text is tapped; updateDrawState is
     * overridden empty, so the span adds no underline or link colour and the red from the
     * ForegroundColorSpan stays.
     */
    private class TextClick extends ClickableSpan {
        TextClick() {
        }

        @Override
        public void onClick(View textView) {
            UserContractActivity.enterUserContractActivity(LoginActivity.this);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded; without this step the QQ login listener would not
        // receive the result.
        if (requestCode == 11101) {
            // 将QQ登录结果交给腾讯SDK处理
            Tencent.onActivityResultData(requestCode, resultCode, data, loginQQListener);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Cancelling stops pending ticks from writing to mGetCode after the activity is gone.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
    }

    /**
     * Used only by the phone login path; it repeats login with the phone and code fields saved on
     * commit.
     */
    PermissionUtils.FullCallback permissionRequestCallBack = new PermissionUtils.FullCallback() {
        @Override
        public void onGranted(List<String> permissionsGranted) {
            login(phone, code, PhoneUtils.getIMEI(LoginActivity.this));
            MyApplication.saveLoginType(Constant.LOGIN_TYPE_MOBILE);
        }

        @Override
        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

        }
    };

    /**
     * Builds a one-off callback that retries the WeChat login from the saved openId, avatarUrl and
     * gender; on denial nothing happens.
     */
    public void requestPermission(Context context, String... permissions) {
        PermissionUtils permission = PermissionUtils.permission(permissions);
        permission.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                loginWithWeChat(openId, avatarUrl, gender);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

            }

        });
        permission.request();
    }

    /**
     * Same as requestPermission, but a grant retries loginWithQQ.
     */
    public void requestPermissionQQ(Context context, String... permissions) {
        PermissionUtils permission = PermissionUtils.permission(permissions);
        permission.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                loginWithQQ(openId, avatarUrl, gender);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

            }

        });
        permission.request();
    }
}
