/*
 * Exercises the login screen end to end: phone number plus SMS code, WeChat and QQ logins, the
 * agreement link, the 30 s lock on the get-code button, a wrong code and a missing device id. SMS
 * codes are read back from the server through serverGet. Each test uses a random mobile number, so
 * codes sent in earlier runs do not mix in. A login counts as done when the activity finishes and
 * MyApplication holds a non-empty authorization. The asserted login types are 111, 112 and 113 for
 * phone, WeChat and QQ.
 */
package com.zalronia.shakequickly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zalronia.shakequickly.common.base.Constant;
import com.zalronia.shakequickly.common.utils.EventBusUtils;
import com.zalronia.shakequickly.common.utils.EventMessage;
import com.zalronia.shakequickly.view.activity.LoginActivity;
import com.zalronia.shakequickly.view.activity.MyCenterActivity;
import com.zalronia.shakequickly.view.activity.UserContractActivity;
import com.zalronia.shakequickly.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Codes of the EventMessages received while this test object is registered; only phoneLogin
     * registers.
     */
    private final List<Integer> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage<?> message) {
        mEvents.add(message.getCode());
    }

    @After
    public void stopListening() {
        // Runs after every test, including those that never registered, so no test object keeps
        // receiving events.
        EventBusUtils.unregister(this);
    }

    @Test
    public void phoneLogin() throws Exception {
        // With the permission granted and a device id set, commit goes straight to the server
        // instead of raising the READ_PHONE_STATE request.
        deviceIdReadable();
        EventBusUtils.register(this);
        LoginActivity login = start(LoginActivity.class);
        // With the number field empty, the get-code click only raises a toast.
        click(login, R.id.activity_login_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the number check; the label stays unchanged, so no countdown started.
        type(login, R.id.activity_login_phone_num, "1234567890");
        click(login, R.id.activity_login_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(login, R.id.activity_login_get_code));

        String mobile = freshMobile();
        type(login, R.id.activity_login_phone_num, mobile);
        click(login, R.id.activity_login_get_code);
        // 1.5 s into the countdown, the label has moved from its idle text to 29秒.
        runFor(1500);
        assertEquals("29秒", text(login, R.id.activity_login_get_code));
        String code = smsCode(mobile);
        // The code field is still empty, so commit only raises a toast.
        click(login, R.id.activity_login_commit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.activity_login_code, code);
        click(login, R.id.activity_login_commit);
        // Finishing the activity is the sign that the server accepted the code.
        waitUntil("login", login::isFinishing);
        assertFalse(MyApplication.getAuthorization().isEmpty());
        assertTrue(SPUtils.getInstance().getInt(Constant.USER_ID) > 10000);
        assertEquals(111, MyApplication.getLoginType());
        assertTrue(mEvents.contains(1006));
    }

    @Test
    public void weChatLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // No WeChat package is installed, so the button stops at the toast.
        click(login, R.id.activity_login_weChat);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // The entry activity is started directly and handed a successful SendAuth.Resp, as if
        // WeChat had returned one.
        WXEntryActivity wx = start(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        // 0 is the SDK's success code; the random suffix gives each run a code the server has not
        // seen.
        resp.errCode = 0;
        resp.code = "code" + new Random().nextLong();
        wx.onResp(resp);
        // Grants the permission request raised on the way to login, before the login screen is
        // waited on.
        answerPermissionRequest(true);
        waitUntil("WeChat login", login::isFinishing);
        // Both the WeChat entry screen and the login screen must close.
        assertTrue(wx.isFinishing());
        assertFalse(MyApplication.getAuthorization().isEmpty());
        assertEquals(112, MyApplication.getLoginType());
        assertTrue(MyApplication.getNickName().startsWith("微信用户"));
    }

    /** WeChat's answers that bring no login close its screen: a refusal, a share, a refused code, no network. */
    @Test
    public void weChatScreenClosesWhenNoLoginFollows() throws Exception {
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // Each closesAfter call starts its own entry activity, so the four responses never share a
        // screen.
        closesAfter(refused);
        closesAfter(new SendMessageToWX.Resp());
        // errCode is left at the int default of 0, so this is a success response whose code is
        // empty.
        SendAuth.Resp badCode = new SendAuth.Resp();
        badCode.code = "";
        closesAfter(badCode);
        SendAuth.Resp goodCode = new SendAuth.Resp();
        goodCode.code = "code" + new Random().nextLong();
        // Same kind of response as in weChatLogin; only the network is switched off.
        offline(true);
        closesAfter(goodCode);
    }

    private void closesAfter(BaseResp resp) throws Exception {
        WXEntryActivity wx = start(WXEntryActivity.class);
        wx.onResp(resp);
        // Polled rather than asserted at once, since the screen may close only after asynchronous
        // work such as the offline request.
        waitUntil("WeChat's screen closed", wx::isFinishing);
    }

    @Test
    public void qqLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.activity_login_qq);
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());

        // A bare PackageInfo under QQ's package name is enough for the second click to get past
        // the toast.
        install("com.tencent.mobileqq");
        click(login, R.id.activity_login_qq);
        answerPermissionRequest(true);
        waitUntil("QQ login", login::isFinishing);
        assertFalse(MyApplication.getAuthorization().isEmpty());
        assertEquals(113, MyApplication.getLoginType());
        assertTrue(MyApplication.getNickName().startsWith("QQ用户"));
    }

    @Test
    public void agreementLinkOpensAgreement() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        TextView contract = login.findViewById(R.id.activity_login_user_contract);
        // The agreement text is Spanned; its first ClickableSpan must cover exactly 《用户协议》.
        Spanned text = (Spanned) contract.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling the span's onClick takes the place of a tap on that range of text.
        links[0].onClick(contract);
        UserContractActivity contractScreen = startNext(UserContractActivity.class);
        WebView web = contractScreen.findViewById(R.id.activity_user_contract_webView);
        // The WebView shadow records the last URL the contract screen loaded.
        assertEquals("http://app.example/agreement.html", shadowOf(web).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void countdownLocksGetCodeFor30Seconds() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        String mobile = freshMobile();
        type(login, R.id.activity_login_phone_num, mobile);
        click(login, R.id.activity_login_get_code);
        // The first code is read at once so that later inbox contents can be compared with it.
        String first = smsCode(mobile);
        // 10 s into the 30 s lock, a second click must send nothing.
        runFor(10000);
        click(login, R.id.activity_login_get_code);
        runFor(500);
        // 500 ms later the inbox still holds the first code, and at 10.5 s elapsed the label reads
        // 20秒.
        assertEquals(first, smsCode(mobile));
        assertEquals("20秒", text(login, R.id.activity_login_get_code));
        // 20.5 s more makes 31 s in all, past the lock, so the label is back to its idle text.
        runFor(20500);
        assertEquals("获取验证码", text(login, R.id.activity_login_get_code));
        click(login, R.id.activity_login_get_code);
        // A different code in the inbox shows that the unlocked button sent a new request.
        waitUntil("a new code", () -> !first.equals(smsCode(mobile)));
    }

    @Test
    public void wrongCodeShowsServerMessageAndStays() throws Exception {
        deviceIdReadable();
        LoginActivity login = start(LoginActivity.class);
        String mobile = freshMobile();
        type(login, R.id.activity_login_phone_num, mobile);
        click(login, R.id.activity_login_get_code);
        String code = smsCode(mobile);
        // Any six digits other than the real code: 000000, or 111111 when the real code happens to
        // be 000000.
        type(login, R.id.activity_login_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.activity_login_commit);
        // The toast comes with the server's reply, so it is polled for.
        waitUntil("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(MyApplication.getAuthorization().isEmpty());
    }

    /** No device id: 登录 asks for READ_PHONE_STATE; refused, nothing is sent; granted, the phone login works. */
    @Test
    public void withoutDeviceIdLogsInOncePermissionGranted() throws Exception {
        // No deviceIdReadable here, so READ_PHONE_STATE is not granted and no device id is set.
        LoginActivity login = start(LoginActivity.class);
        String mobile = freshMobile();
        type(login, R.id.activity_login_phone_num, mobile);
        click(login, R.id.activity_login_get_code);
        type(login, R.id.activity_login_code, smsCode(mobile));
        click(login, R.id.activity_login_commit);
        // Refuses the request raised by commit; a further second of clock shows that no login
        // followed.
        answerPermissionRequest(false);
        runFor(1000);
        assertFalse(login.isFinishing());
        assertTrue(MyApplication.getAuthorization().isEmpty());

        // The code is still in its field; the second commit raises the request again, and granting
        // it completes the login.
        click(login, R.id.activity_login_commit);
        answerPermissionRequest(true);
        waitUntil("login", login::isFinishing);
        // MyCenterActivity is opened after login to check that it shows the mobile number in its
        // nickname field.
        MyCenterActivity center = start(MyCenterActivity.class);
        waitUntil("phone number shown", () -> mobile.equals(text(center, R.id.activity_my_center_nickName)));
    }

    // ------------------------------------------------------------------ helpers

    static void deviceIdReadable() {
        // Grants READ_PHONE_STATE and sets a fixed device id on the TelephonyManager shadow; both
        // must be in place before the activity reads them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
    }

    private static void install(String packageName) {
        // Only the package name is set; no signatures, unlike MainScreenTest's install.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static String freshMobile() {
        // nextInt(100000000) gives 0 to 99999999, and %08d pads it to eight digits, so the result
        // always has 11 digits. For example, 4321 becomes 13900004321.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** The code in the stand-in's SMS inbox for the number, once it has come. */
    static String smsCode(String mobile) throws Exception {
        // Polls until the server reports result true for the number; the code is then read with a
        // second request.
        waitUntil("SMS to " + mobile, () -> serverGet("sms?mobile=" + mobile).getBoolean("result"));
        return serverGet("sms?mobile=" + mobile).getJSONObject("data").getString("code");
    }

    /**
     * setText goes straight into the field with no key events; text watchers still see the change.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick calls the click listener directly, with no touch events.
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
