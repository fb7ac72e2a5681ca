/*
 * Walks the first-run guide through its four pages with hand-made swipes. On each page exactly one
 * indicator dot is selected, the one matching the page, and the enter view shows only on the last
 * page. A swipe back to page 2 must undo both. Tapping enter must start MainActivity, finish the
 * guide and store false under "isStartFirst". The swipe helper drags the pager and then draws
 * frames while the clock runs, so the pager can settle before the next check.
 */
package com.zalronia.shakequickly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.zalronia.shakequickly.view.activity.GuideActivity;
import com.zalronia.shakequickly.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTest extends AppTestBase {

    @Test
    public void fourPagesWithTheirDotAndEnterOnTheLastOpensMain() throws Exception {
        GuideActivity guide = start(GuideActivity.class);
        // Grants the permission request the guide may have raised before the pager is touched.
        answerPermissionRequest(true);
        ViewPager pager = guide.findViewById(R.id.activity_guide_view_pager);
        ViewGroup dots = guide.findViewById(R.id.activity_guide_points_layout);
        View enter = guide.findViewById(R.id.activity_guide_enter);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) {
            // Page 0 needs no swipe; each later page comes from a right-to-left drag from 80% to
            // 20% of the pager width.
            if (page > 0) swipe(pager, 0.8f, 0.2f);
            assertEquals(page, pager.getCurrentItem());
            for (int dot = 0; dot < 4; dot++) {
                assertEquals(dot == page, dots.getChildAt(dot).isSelected());
            }
            assertEquals(page == 3, enter.isShown());
        }
        // Left-to-right drag from page 3, which must return to page 2 and hide the enter view
        // again.
        swipe(pager, 0.2f, 0.8f);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(3).isSelected());
        assertFalse(enter.isShown());
        // Forward once more, so the enter view is on screen when it is tapped.
        swipe(pager, 0.8f, 0.2f);
        tap(enter);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The default true is what getBoolean returns if nothing was stored, so false proves the
        // guide wrote the flag.
        assertFalse(SPUtils.getInstance().getBoolean("isStartFirst", true));
    }

    /** A finger's horizontal swipe; the display draws frames meanwhile, which moves the pager on. */
    private static void swipe(View pager, float from, float to) throws Exception {
        int w = pager.getWidth();
        // Both points sit at y=100; with a 1000 px wide pager, the 0.8 to 0.2 swipe runs from
        // x=800 to x=200.
        drag(pager, w * from, 100, w * to, 100);
        // The offscreen ARGB_8888 bitmap, sized to the pager, only gives the root view a canvas to
        // draw on.
        Canvas screen = new Canvas(Bitmap.createBitmap(w, pager.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty frames 20 ms apart give the pager about 800 ms of clock and drawing to finish its
        // scroll.
        for (int frame = 0; frame < 40; frame++) {
            runFor(20);
            pager.getRootView().draw(screen);
        }
    }
}
