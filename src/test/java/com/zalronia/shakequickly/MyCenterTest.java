/*
 * Drives the personal-center, login, gender and feedback screens under Robolectric against the
 * test backend, reusing LoginTest's helpers for typing, clicking, fresh phone numbers and reading
 * the SMS code the backend sent. phoneLogin is the shared path: it fills a login screen with a new
 * number and its code and waits until that screen finishes, after which MyApplication holds the
 * new token. Tests then check the app's saved state (token, id, gender) through MyApplication and
 * the backend's own view through tokenValid and serverGet. AppTestBase destroys every activity
 * started here after each test.
 */
package com.zalronia.shakequickly;

import static com.zalronia.shakequickly.LoginTest.click;
import static com.zalronia.shakequickly.LoginTest.freshMobile;
import static com.zalronia.shakequickly.LoginTest.smsCode;
import static com.zalronia.shakequickly.LoginTest.text;
import static com.zalronia.shakequickly.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.ImageView;

import com.zalronia.shakequickly.view.activity.FeedbackActivity;
import com.zalronia.shakequickly.view.activity.GenderSettingActivity;
import com.zalronia.shakequickly.view.activity.LoginActivity;
import com.zalronia.shakequickly.view.activity.MyCenterActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCenterTest extends AppTestBase {

    @Before
    public void deviceIdReadable() {
        // Repeats LoginTest's per-test setup, so that logins made here run under the same
        // conditions as in LoginTest.
        LoginTest.deviceIdReadable();
    }

    @Test
    public void myCenterFollowsLoginAndLogout() throws Exception {
        MyCenterActivity center = start(MyCenterActivity.class);
        // Half a second lets any request the screen made at start settle before the logged-out
        // label is checked.
        runFor(500);
        assertEquals("点击登录", text(center, R.id.activity_my_center_nickName));
        // Tapping the avatar while logged out is expected to ask for LoginActivity, which
        // startNext then starts as the system would.
        click(center, R.id.activity_my_center_photo);
        String mobile = phoneLogin(startNext(LoginActivity.class));
        // The center opened before login must update itself once the login screen finishes,
        // showing the phone number as nickname.
        waitUntil("phone number", () -> mobile.equals(text(center, R.id.activity_my_center_nickName)));

        // Keeps the token so the test can later ask the backend whether logout ended it.
        String token = MyApplication.getAuthorization();
        click(center, R.id.activity_my_center_logout);
        waitUntil("logged out", () -> "点击登录".equals(text(center, R.id.activity_my_center_nickName)));
        // Logout must both clear the saved token locally (an empty string, not null) and end it at
        // the backend.
        assertTrue(MyApplication.getAuthorization().isEmpty());
        assertFalse(tokenValid(token));
    }

    @Test
    public void genderSetting() throws Exception {
        phoneLogin(start(LoginActivity.class));
        MyCenterActivity center = start(MyCenterActivity.class);
        // A non-empty id in MyApplication shows the center's user-info reply arrived, so gender
        // settings open for a known user.
        waitUntil("user info", () -> !MyApplication.getId().isEmpty());
        click(center, R.id.activity_my_center_gender);
        GenderSettingActivity gender = startNext(GenderSettingActivity.class);
        // Confirm stays disabled until a choice is made; picking woman selects it, deselects man
        // and enables confirm.
        assertFalse(gender.findViewById(R.id.activity_gender_confirm).isEnabled());
        click(gender, R.id.activity_gender_woman);
        assertTrue(gender.findViewById(R.id.activity_gender_woman).isSelected());
        assertFalse(gender.findViewById(R.id.activity_gender_man).isSelected());
        assertTrue(gender.findViewById(R.id.activity_gender_confirm).isEnabled());
        click(gender, R.id.activity_gender_confirm);
        waitUntil("成功", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));

        // the stand-in keeps it: my center reads it back
        start(MyCenterActivity.class);
        // The backend keeps the choice, and a new center reads it back as 0, the value that
        // genderPreselection shows preselects woman.
        waitUntil("gender read back", () -> MyApplication.getGender() == 0);
    }

    @Test
    public void genderRefusalShowsServerMessage() throws Exception {
        // The extra id names a user the backend does not know, so the confirm is refused and the
        // backend's message is shown as a toast unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenderSettingActivity.class).putExtra("id", "nobody");
        GenderSettingActivity gender = start(GenderSettingActivity.class, intent);
        click(gender, R.id.activity_gender_man);
        click(gender, R.id.activity_gender_confirm);
        waitUntil("refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedback() throws Exception {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        Button commit = feedback.findViewById(R.id.activity_feedback_commit);
        assertFalse(commit.isEnabled());
        // Blank text still counts: three spaces show 3/300 and enable commit, yet committing them
        // sends nothing and shows no toast.
        type(feedback, R.id.activity_feedback_edit, "   ");
        assertEquals("3/300", text(feedback, R.id.activity_feedback_number));
        assertTrue(commit.isEnabled());
        click(feedback, R.id.activity_feedback_commit);
        runFor(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        // nanoTime makes the message unique, so this run's entry can be found in the backend's
        // feedback list.
        String message = "视频加载慢 " + System.nanoTime();
        type(feedback, R.id.activity_feedback_edit, message);
        assertEquals(message.length() + "/300", text(feedback, R.id.activity_feedback_number));
        click(feedback, R.id.activity_feedback_commit);
        waitUntil("提交成功", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the box, counter and commit button all return to their empty state.
        assertEquals("", text(feedback, R.id.activity_feedback_edit));
        assertEquals("0/300", text(feedback, R.id.activity_feedback_number));
        assertFalse(commit.isEnabled());
        assertTrue(serverGet("feedback").getJSONArray("data").toString().contains(message));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void genderPreselection() throws Exception {
        // Each round saves a value, then opens a fresh screen; the -1 round saves nothing, so it
        // starts from the gender left by the round before, here 2.
        int[] saved = {0, 1, 2, -1};
        // Columns are man selected, woman selected, confirm enabled: 0 preselects woman, 1 man, 2
        // neither with confirm disabled.
        boolean[][] expected = {{false, true, true}, {true, false, true}, {false, false, false}, {false, false, false}};
        for (int i = 0; i < saved.length; i++) {
            if (saved[i] >= 0) MyApplication.saveGender(saved[i]);
            GenderSettingActivity gender = start(GenderSettingActivity.class);
            String c = "saved " + saved[i];
            assertEquals(c, expected[i][0], gender.findViewById(R.id.activity_gender_man).isSelected());
            assertEquals(c, expected[i][1], gender.findViewById(R.id.activity_gender_woman).isSelected());
            assertEquals(c, expected[i][2], gender.findViewById(R.id.activity_gender_confirm).isEnabled());
        }
    }

    /** getUserInfo and logout carry the token saved last; logout ends that token at the stand-in. */
    @Test
    public void requestsCarryTheSavedToken() throws Exception {
        String first = phoneLogin(start(LoginActivity.class));
        String firstToken = MyApplication.getAuthorization();
        MyCenterActivity center = start(MyCenterActivity.class);
        waitUntil("first user", () -> first.equals(text(center, R.id.activity_my_center_nickName)));
        // A second login on a fresh screen replaces the token; the center opened earlier must
        // switch to the second number.
        String second = phoneLogin(start(LoginActivity.class));
        String secondToken = MyApplication.getAuthorization();
        waitUntil("second user", () -> second.equals(text(center, R.id.activity_my_center_nickName)));

        // Logout must end only the second token at the backend while the first stays valid, so the
        // logout request carried the token saved last.
        click(center, R.id.activity_my_center_logout);
        waitUntil("logged out", () -> MyApplication.getAuthorization().isEmpty());
        assertFalse(tokenValid(secondToken));
        assertTrue(tokenValid(firstToken));
    }

    @Test
    public void socialLoginShowsNicknameAndAvatar() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Marks the package as installed on the phone before the login screen opens; the test then
        // expects a prefixed nickname and an avatar.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        MyCenterActivity center = start(MyCenterActivity.class);
        click(center, R.id.activity_my_center_photo);
        LoginActivity login = startNext(LoginActivity.class);
        click(login, R.id.activity_login_qq);
        waitUntil("nickname", () -> text(center, R.id.activity_my_center_nickName).startsWith("QQ用户"));
        ImageView photo = center.findViewById(R.id.activity_my_center_photo);
        // A drawable set by Glide was not created from a resource id, so -1 tells the loaded
        // avatar apart from a placeholder set from resources.
        waitUntil("avatar by Glide", () -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);
    }

    /** Whether the stand-in takes the token for GET api/user/info. */
    private static boolean tokenValid(String token) throws Exception {
        // Sends the token as the Authorization header of GET api/user/info and returns the reply's
        // result flag; the \A delimiter makes the Scanner read the whole body as one token.
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + "api/user/info").openConnection();
        connection.setRequestProperty("Authorization", token);
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getBoolean("result");
        }
    }

    /** Logs in by phone on the given login screen with a fresh number; returns the number. */
    private static String phoneLogin(LoginActivity login) throws Exception {
        // freshMobile gives an unused number, so each login makes a distinct user; smsCode reads
        // the code the backend sent, which exists only after get code is clicked.
        String mobile = freshMobile();
        type(login, R.id.activity_login_phone_num, mobile);
        click(login, R.id.activity_login_get_code);
        type(login, R.id.activity_login_code, smsCode(mobile));
        click(login, R.id.activity_login_commit);
        // The login screen finishes itself on success; callers read the saved token right after
        // this returns.
        waitUntil("login", login::isFinishing);
        return mobile;
    }
}
