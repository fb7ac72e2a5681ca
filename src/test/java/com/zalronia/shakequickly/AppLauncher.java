package com.zalronia.shakequickly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.view.activity.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would (README: mvn -B test -Dtest=AppLauncher): the launcher asks for its
 * permissions and the user grants them, 3 s of splash, then the main screen; prints what the main screen loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        LaunchTest.launch();
        answerPermissionRequest(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = startNext(MainActivity.class);
        final RecyclerView play = main.findViewById(R.id.activity_main_recyclerView);
        waitUntil("the first channel's videos", () -> play.getAdapter().getItemCount() > 0);
        Field field = MainActivity.class.getDeclaredField("list");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<VideoData> videos = (List<VideoData>) field.get(main);
        System.out.println("Channel: " + ((TextView) main.findViewById(R.id.activity_main_classify)).getText());
        for (VideoData video : videos) {
            System.out.println("  " + video.getTitle());
        }
    }
}
