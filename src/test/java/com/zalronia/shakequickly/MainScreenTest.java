package com.zalronia.shakequickly;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalronia.shakequickly.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    @Test
    public void loadsChannelsAndFirstChannelVideos() throws Exception {
        final MainActivity main = start(MainActivity.class);
        final RecyclerView play = main.findViewById(R.id.activity_main_recyclerView);
        waitUntil("first channel's videos", () -> play.getAdapter().getItemCount() > 0);
        assertEquals(30, play.getAdapter().getItemCount());
        assertEquals("推荐", ((TextView) main.findViewById(R.id.activity_main_classify)).getText().toString());
    }
}
