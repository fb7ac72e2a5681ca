package com.zalronia.shakequickly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZResizeTextureView;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalronia.shakequickly.common.http.ApiConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs screens of the app against the backend stand-in at api_base_url (started by the build),
 * on a phone that is on Wi-Fi. Activities started here are destroyed after each test, so none of
 * them stays registered on the app-wide EventBus.
 */
public abstract class AppTestBase {

    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    /** How long the stand-in's videos last, as the phone's decoder reports them. */
    int mVideoMs = 600000;

    @Before
    public void onWifiWithServer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        URL server = new URL(server());
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket(server.getHost(), server.getPort())) {
                return;
            } catch (Exception e) {
                if (i > 300) throw e;
                Thread.sleep(100);
            }
        }
    }

    @After
    public void destroyActivities() {
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            try {
                mControllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app itself
            }
        }
    }

    @After
    public void online() throws Exception {
        offline(false);
    }

    /** The phone loses its network (true) or has it again: meanwhile every request of the app fails. */
    static void offline(boolean off) throws Exception {
        Field service = ApiConfig.class.getDeclaredField("sService");
        service.setAccessible(true);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        service.set(null, !off ? null : new Retrofit.Builder().baseUrl("http://127.0.0.1:" + closedPort + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiConfig.ApiService.class));
    }

    <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        mControllers.add(controller);
        return controller.setup().get();
    }

    /** Starts the activity that the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T startNext(Class<T> activityClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !activityClass.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + activityClass.getSimpleName() + " to be started, was " + intent);
        }
        return start(activityClass, intent);
    }

    /** The user's answer to the system's permission request that the app makes next: grant all, or refuse. */
    void answerPermissionRequest(boolean grant) throws Exception {
        waitUntil("a permission request", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PermissionUtils.PermissionActivity asking = startNext(PermissionUtils.PermissionActivity.class);
        Intent question = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, question.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets the main thread and the network run until the condition holds (15 s at most). */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    /** Lets the main thread run the given time, with the network's replies coming in. */
    static void runFor(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static String server() {
        return RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
    }

    /** Stands in for the phone's display and decoder: an attached texture view gets its surface, a stand-in video decodes. */
    void display() {
        JZResizeTextureView view = JZMediaManager.textureView;
        if (view == null || JZMediaManager.savedSurfaceTexture != null || !view.isAttachedToWindow()) return;
        String url = String.valueOf(JZMediaManager.getCurrentDataSource());
        if (url.startsWith(server() + "media/")) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(mVideoMs, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        }
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
    }

    void await(String what, Callable<Boolean> condition) throws Exception {
        waitUntil(what, () -> {
            display();
            return condition.call();
        });
    }

    void showFor(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            runFor(50);
            display();
        }
    }

    /** Reads a JSON reply of the stand-in directly (its SMS inbox, received feedback). */
    static JSONObject serverGet(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** A finger on the view from one point to another. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) throws Exception {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        runFor(100);
    }

    /** A finger's tap: a view that is not clickable does nothing. */
    static void tap(View view) throws Exception {
        assertTrue(view + " shown", view.isShown());
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
    }
}
