/*
 * Starts the splash screen with the package's launch intent and checks how it hands over to
 * MainActivity. With the request granted or refused, MainActivity is started 3 s after launch; a
 * click on the skip view starts it at once. Each test answers the permission request first, then
 * advances the main looper's clock with the Robolectric shadow and reads the next started
 * activity.
 */
package com.zalronia.shakequickly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.zalronia.shakequickly.view.activity.MainActivity;
import com.zalronia.shakequickly.view.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    static final String[] SPLASH_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    static SplashActivity launch() {
        // The package manager's launch intent gives the splash the same intent a launcher tap
        // would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher);
        // setup() takes the activity through create, start, post-create, resume and visible before
        // returning it.
        return controller.setup().get();
    }

    /** A first start: the splash asks the system for its permissions, the user grants them. */
    @Test
    public void splashOpensMainAfterThreeSeconds() throws Exception {
        SplashActivity splash = launch();
        answerPermissionRequest(true);
        // 2900 ms stops 100 ms short of the 3 s hand-over, so nothing may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 200 ms more brings the clock to 3100 ms, past the 3 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The user refuses the splash's request: the main screen still comes after 3 s. */
    @Test
    public void refusalOpensMainAfterThreeSecondsToo() throws Exception {
        SplashActivity splash = launch();
        answerPermissionRequest(false);
        // A single 3100 ms step crosses the 3 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The user refuses the splash's request; 跳过 still opens the main screen. */
    @Test
    public void skipOpensMainAtOnce() throws Exception {
        SplashActivity splash = launch();
        answerPermissionRequest(false);
        splash.findViewById(R.id.activity_splash_pass).performClick();
        // Runs whatever the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
