/*
 * Drives MainActivity's vertical video feed and its overlays against the server that serverGet
 * also reads. It covers channel pages of 30 videos, playing the video in view, saving each played
 * video through VideoDBHelper, paging, refresh, the grid, the channel panel, sharing, keys and the
 * guest play limit. The helpers read mMain and mPlay. startMain sets both; tests that start the
 * activity themselves set them before any helper runs. Positions are adapter positions in the
 * feed.
 */
package com.zalronia.shakequickly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zalronia.shakequickly.common.bean.ChannelData;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.common.greenDao.VideoDBHelper;
import com.zalronia.shakequickly.view.activity.LoginActivity;
import com.zalronia.shakequickly.view.activity.MainActivity;
import com.zalronia.shakequickly.view.activity.MyCenterActivity;
import com.zalronia.shakequickly.view.adapter.ChannelListAdapter;
import com.zalronia.shakequickly.view.player.CustomVideoPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    /**
     * Read by player, inView, pause, panelButton, back and swipeUp; null until startMain or the
     * test itself sets it.
     */
    private MainActivity mMain;
    private RecyclerView mPlay;

    @Test
    public void loadsChannelsAndFirstChannelVideos() throws Exception {
        final MainActivity main = start(MainActivity.class);
        final RecyclerView play = main.findViewById(R.id.activity_main_recyclerView);
        waitUntil("first channel's videos", () -> play.getAdapter().getItemCount() > 0);
        // A page holds 30 videos, and 30 is also the page size in the serverGet queries below.
        assertEquals(30, play.getAdapter().getItemCount());
        assertEquals("推荐", ((TextView) main.findViewById(R.id.activity_main_classify)).getText().toString());
    }

    @Test
    public void feedPlaysAndSavesEachVideoAndPullDownRefreshes() throws Exception {
        startMain();
        // Video 0 is saved once it plays, so it is the last row of the saved list.
        assertEquals(url(0), lastSaved());
        swipeUp();
        awaitPlaying(1);
        assertEquals(url(1), lastSaved());
        // Back to the top, so the drag below works as a pull-down on the refresh layout rather
        // than a scroll of the list.
        mPlay.scrollToPosition(0);
        runFor(100);
        // A 500 px pull-down, from y=100 to y=600.
        drag(mMain.findViewById(R.id.activity_main_refreshLayout), 100, 100, 100, 600);
        // page 1 again, without the two videos played from it
        await("page 1 again", () -> mPlay.getAdapter().getItemCount() == 28);
        // Two of the 30 were played and saved, so the refreshed page holds 30 - 2 = 28 rows; item
        // 0 of it must start playing.
        awaitPlaying(0);
    }

    @Test
    public void nextPageArrivesWhileTheLastVideoGoesOnPlaying() throws Exception {
        startMain();
        // Reaching the last of the 30 rows makes the feed load the next page; the total of 40
        // means page 2 holds 10 rows.
        mPlay.smoothScrollToPosition(29);
        awaitPlaying(29);
        await("next page", () -> mPlay.getAdapter().getItemCount() == 40);
        assertEquals(url(29), lastSaved());
        showFor(300);
        // 300 ms after the rows were added, position 29 must still report state 3, so appending
        // does not interrupt it.
        assertEquals(3, player(29).currentState);
    }

    @Test
    public void refreshButtonShowsOnlyTheChannelsFirstPageWithUnwatchedVideos() throws Exception {
        startMain();
        // Pausing first is what makes the title bar's refresh button usable (see pause).
        pause(0);
        // All 30 videos of page 1 marked as watched, so the refresh must skip that page.
        saveAsWatched(1, 30);
        tap(mMain.findViewById(R.id.activity_main_refresh));
        // Page 2 holds the channel's remaining 10 videos, starting with c1-31.
        await("page 2 alone", () -> mPlay.getAdapter().getItemCount() == 10 && player(0) != null
                && url(0).endsWith("/media/c1-31.mp4"));
        awaitPlaying(0);
        pause(0);
        // Saving page 2's ten videos as well leaves nothing unwatched in the channel.
        saveAsWatched(2, 30);
        tap(mMain.findViewById(R.id.activity_main_refresh));
        // nothing unwatched left: the saved videos alone, thirty a page
        await("saved page 1 alone", () -> mPlay.getAdapter().getItemCount() == 30);
        awaitPlaying(0);
    }

    @Test
    public void swipeJustAfterTheFirstVideoStartsPlaysTheNextOne() throws Exception {
        // Started by hand rather than through startMain, so the touch below can begin before video
        // 0 plays.
        mMain = start(MainActivity.class);
        mPlay = mMain.findViewById(R.id.activity_main_recyclerView);
        waitUntil("first page shown", () -> mPlay.getChildCount() > 0);
        // 250 ms after the first rows appear, just before the first page's delayed plays are due.
        runFor(250);
        // the finger is down, the first video half out of view, when the first page's delayed plays come due
        float h = mPlay.getHeight();
        // Events are dispatched straight to the RecyclerView so the clock can run while the finger
        // is still down.
        long t = SystemClock.uptimeMillis();
        // Finger down at 90% of the height and moved to 70%; runFor(400) keeps it there while the
        // delayed plays fire.
        mPlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h * 0.9f, 0));
        mPlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, h * 0.8f, 0));
        mPlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, h * 0.7f, 0));
        runFor(400);
        t = SystemClock.uptimeMillis();
        // Five moves of 10% each take the finger from 70% down to 20%, a 70% upward drag in all,
        // before the lift.
        for (int i = 1; i <= 5; i++) {
            mPlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, h * (0.7f - 0.1f * i), 0));
        }
        mPlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, h * 0.2f, 0));
        awaitPlaying(1);
    }

    @Test
    public void dragThatRestsBeforeLiftingPlaysTheItemItSnapsTo() throws Exception {
        startMain();
        // the finger moves up for about a second, rests 0.4 s (the screen still reports it) and lifts with no speed left
        float h = mPlay.getHeight();
        // Event times come from SystemClock.uptimeMillis, which follows runFor, so the velocity
        // tracker sees the real pauses.
        long down = SystemClock.uptimeMillis();
        mPlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, h * 0.85f, 0));
        // 20 moves 50 ms apart take the finger from 85% to 85% - 0.03 * 20 = 25% of the height in
        // one second.
        for (int i = 1; i <= 20; i++) {
            runFor(50);
            mPlay.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, h * (0.85f - 0.03f * i), 0));
        }
        // Eight more moves at the same 25% for 400 ms, so no speed is left when the finger lifts.
        for (int i = 1; i <= 8; i++) {
            runFor(50);
            mPlay.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, h * 0.25f, 0));
        }
        mPlay.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, h * 0.25f, 0));
        // The 60% drag from item 0 must settle on item 1 and play it.
        awaitPlaying(1);
    }

    @Test
    public void continuousPlayMovesOnAndSinglePlayRepeats() throws Exception {
        // Set before the activity starts; showFor(4000) below outlasts this 3000 by one second.
        mVideoMs = 3000;
        startMain();
        // No swipe is made: item 1 comes into view by itself, before any play mode has been
        // picked.
        awaitPlaying(1);
        pause(1);
        // Single mode is picked while item 1 is paused; the tap on its container then resumes it.
        panelButton(R.id.view_channel_single);
        tap(player(1).textureViewContainer);
        showFor(4000);
        // After those 4 s, item 1 is still the one fully in view, and it plays again.
        assertEquals(1, inView());
        awaitPlaying(1);
        pause(1);
        // Continuous mode instead; once resumed, play must move on to item 2 by itself.
        panelButton(R.id.view_channel_continuous);
        tap(player(1).textureViewContainer);
        awaitPlaying(2);
    }

    @Test
    public void continuousPlayAtTheLastVideoCarriesOnIntoTheNextPage() throws Exception {
        mVideoMs = 3000;
        startMain();
        pause(0);
        // The list button switches from the feed to the grid.
        tap(mMain.findViewById(R.id.activity_main_list));
        RecyclerView grid = mMain.findViewById(R.id.activity_main_recyclerView_list);
        grid.scrollToPosition(29);
        runFor(100);
        // Tapping grid tile 29 plays feed position 29; that brings in the next page, growing the
        // feed from 30 to 40.
        tap(grid.findViewHolderForAdapterPosition(29).itemView);
        awaitPlaying(29);
        await("next page", () -> mPlay.getAdapter().getItemCount() == 40);
        showFor(1000);
        // on to the new page's first video, not video 29 once more
        assertEquals(30, inView());
        // Position 30 is the first row of the new page.
        awaitPlaying(30);
    }

    @Test
    public void gridShowsTheSameVideosAndATilePlaysItsVideo() throws Exception {
        startMain();
        pause(0);
        View list = mMain.findViewById(R.id.activity_main_list);
        tap(list);
        RecyclerView grid = mMain.findViewById(R.id.activity_main_recyclerView_list);
        assertTrue(grid.isShown() && !mPlay.isShown());
        // The same query the grid is checked against: page 1 of channel 1, 30 videos.
        JSONArray videos = serverGet("api/video/list?page=1&pageSize=30&channelId=1").getJSONArray("data");
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals(videos.getJSONObject(1).getString("title"), text(grid, 1, R.id.activity_video_list_item_title));
        ImageView cover = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.activity_video_list_item_image);
        // Polls until the cover has loaded as a BitmapDrawable.
        waitUntil("tile 1's cover drawn from the stand-in's image", () -> cover.getDrawable() instanceof BitmapDrawable);
        // A second tap on the list button returns to the feed, with the same 30 rows.
        tap(list);
        assertTrue(mPlay.isShown() && !grid.isShown());
        assertEquals(30, mPlay.getAdapter().getItemCount());
        tap(list);
        // A tile tap also switches back to the feed and plays the tile's position, with the URL
        // the server lists at index 3.
        tap(grid.findViewHolderForAdapterPosition(3).itemView);
        awaitPlaying(3);
        assertTrue(mPlay.isShown() && !grid.isShown());
        assertEquals(videos.getJSONObject(3).getString("videoUrl"), url(3));
    }

    @Test
    public void pullDownOnTheGridShowsTheNewFirstPageInEveryTile() throws Exception {
        startMain();
        pause(0);
        tap(mMain.findViewById(R.id.activity_main_list));
        RecyclerView grid = mMain.findViewById(R.id.activity_main_recyclerView_list);
        // A 500 px pull-down on the refresh layout while the grid is shown.
        drag(mMain.findViewById(R.id.activity_main_refreshLayout), 100, 100, 100, 600);
        // page 1 again, without the video played from it
        waitUntil("page 1 again", () -> grid.getAdapter().getItemCount() == 29);
        // Only video 0 was played and saved, so tile 0 of the new page holds the server's video at
        // index 1.
        runFor(100);
        JSONArray videos = serverGet("api/video/list?page=1&pageSize=30&channelId=1").getJSONArray("data");
        assertEquals(videos.getJSONObject(1).getString("title"), text(grid, 0, R.id.activity_video_list_item_title));
    }

    @Test
    public void channelsThatFailToLoadEndTheRefresh() throws Exception {
        // With the network off, the channel request fails; the refresh layout must still return to
        // RefreshState.None.
        offline(true);
        mMain = start(MainActivity.class);
        SmartRefreshLayout refresh = mMain.findViewById(R.id.activity_main_refreshLayout);
        waitUntil("the refresh to end", () -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void aNextPageThatFailsComesWithTheNextPullUp() throws Exception {
        startMain();
        // Offline from here, so the automatic next-page load at position 29 fails.
        offline(true);
        mPlay.smoothScrollToPosition(29);
        awaitPlaying(29);
        // 300 ms lets that failure settle before the network is switched back on.
        runFor(300);
        offline(false);
        View layout = mMain.findViewById(R.id.activity_main_refreshLayout);
        // A pull-up from 90% to 50% of the layout's height asks for the page again, and the feed
        // grows to 40.
        drag(layout, 100, layout.getHeight() * 0.9f, 100, layout.getHeight() * 0.5f);
        await("page 2", () -> mPlay.getAdapter().getItemCount() == 40);
    }

    @Test
    public void shareBeforeAnyVideoPlaysHandsNothingOn() throws Exception {
        // With a QQ package installed, the share path is not stopped by the missing-app toast.
        install("com.tencent.mobileqq", new Signature("00"));
        // LogUtils output is switched on so ShadowLog can count its lines under the tag
        // "LogUtils".
        LogUtils.getConfig().setLogSwitch(true);
        mMain = start(MainActivity.class);
        mPlay = mMain.findViewById(R.id.activity_main_recyclerView);
        // at once, while the clock stands: no video has come, none plays
        mMain.findViewById(R.id.activity_main_share).performClick();
        shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_share_qq).performClick();
        // No line starting with 分享成功 is logged, so nothing was handed to QQ; the feed still goes
        // on to play item 0.
        assertEquals(0, ShadowLog.getLogsForTag("LogUtils").stream().filter(l -> l.msg.startsWith("分享成功")).count());
        awaitPlaying(0);
    }

    @Test
    public void channelPanelSwitchesChannelsAndOpensMyCenter() throws Exception {
        startMain();
        pause(0);
        tap(mMain.findViewById(R.id.activity_main_select));
        View panel = mMain.findViewById(R.id.activity_main_channel);
        RecyclerView channels = mMain.findViewById(R.id.view_channel_recyclerView);
        assertTrue(panel.isShown());
        // With 18 channels, the panel shows only 15 rows; row 14 is the more row.
        assertEquals(15, channels.getAdapter().getItemCount());
        assertEquals("查看更多", text(channels, 14, R.id.activity_search_hot_item_text));
        tap(channels.findViewHolderForAdapterPosition(14).itemView);
        // Tapping the more row expands the list to all 18 channels.
        assertEquals(18, channels.getAdapter().getItemCount());
        // Row 1 is 搞笑; picking it closes the panel and loads that channel's 4 videos, starting at
        // c2-01.
        tap(channels.findViewHolderForAdapterPosition(1).itemView);
        assertFalse(panel.isShown());
        assertEquals("搞笑", ((TextView) mMain.findViewById(R.id.activity_main_classify)).getText().toString());
        await("搞笑's videos", () -> mPlay.getAdapter().getItemCount() == 4);
        awaitPlaying(0);
        assertTrue(url(0).endsWith("/media/c2-01.mp4"));
        pause(0);
        tap(mMain.findViewById(R.id.activity_main_select));
        // The my-center button starts MyCenterActivity while the panel stays shown; KEYCODE_MENU
        // then hides it.
        tap(mMain.findViewById(R.id.view_channel_my_center));
        startNext(MyCenterActivity.class);
        assertTrue(panel.isShown());
        mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(panel.isShown());
    }

    @Test
    public void savedVideosAreDroppedFromNewPagesAndFollowThirtyAPageWhenTheChannelRunsOut() throws Exception {
        // Saves the first 35 of channel 1's 40 videos: all of page 1 plus the first five of page
        // 2.
        JSONArray videos = saveAsWatched(1, 35);
        startMain();
        // page 1 was all saved, so page 2 came, without its five saved videos
        assertEquals(5, mPlay.getAdapter().getItemCount());
        // c1-36 is the first video the channel has not had saved.
        assertTrue(url(0).endsWith("/media/c1-36.mp4"));
        mPlay.smoothScrollToPosition(4);
        // Reaching row 4, the last of the five, appends the first saved page of 30, giving 5 + 30
        // rows.
        await("saved page 1", () -> inView() == 4 && mPlay.getAdapter().getItemCount() == 5 + 30);
        showFor(300);
        swipeUp();
        awaitPlaying(5);
        // Position 5 is the first saved row, matching the first video saved at the start.
        assertEquals(videos.getJSONObject(0).getString("videoUrl"), url(5));
        // Scrolling to row 34, the last, asks for the next page of saved videos.
        mPlay.smoothScrollToPosition(34);
        // saved page 2: the five saved beyond 30, then c1-36 and c1-40 saved while watching
        await("saved page 2", () -> mPlay.getAdapter().getItemCount() == 35 + 7);
    }

    @Test
    public void channelListHasAMoreRowOnlyBeyondFifteenChannels() {
        // With exactly 15 channels, row 14 shows the 15th channel itself; with 16, that row
        // becomes the more row.
        assertEquals("c15", lastChannelShown(15));
        assertEquals("查看更多", lastChannelShown(16));
    }

    @Test
    public void shareHandsTheVideoToWeChatOrQQWhenInstalled() throws Exception {
        startMain();
        tap(mMain.findViewById(R.id.activity_main_share));
        PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        // Tapping share opens a popup, which the shadow application records.
        assertTrue(popup.isShowing());
        View share = popup.getContentView();
        tap(share.findViewById(R.id.dialog_share_weChat_circle));
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        tap(share.findViewById(R.id.dialog_share_qq_qzone));
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());

        // WeChat as installed: signed with the certificate the SDK checks for
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // WX_APP_SIGNATURE is a static field, read with get(null) after setAccessible.
        cert.setAccessible(true);
        install("com.tencent.mm", new Signature((String) cert.get(null)));
        // QQ's package is given an arbitrary signature; only WeChat's needs the SDK's certificate.
        install("com.tencent.mobileqq", new Signature("00"));
        tap(share.findViewById(R.id.dialog_share_weChat));
        // The WeChat button starts an activity in the com.tencent.mm package, carrying item 0's
        // title, its URL and a non-empty thumbnail.
        Intent toWeChat = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(player(0).titleTextView.getText().toString(), toWeChat.getStringExtra("_wxobject_title"));
        assertEquals(url(0), toWeChat.getStringExtra("_wxvideoobject_videoUrl"));
        assertTrue(toWeChat.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        // The WeChat button sends scene 0; the circle button below sends scene 1.
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        tap(share.findViewById(R.id.dialog_share_weChat_circle));
        assertEquals(1, shadowOf(getApplication()).getNextStartedActivity()
                .getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        LogUtils.getConfig().setLogSwitch(true);
        tap(share.findViewById(R.id.dialog_share_qq));
        tap(share.findViewById(R.id.dialog_share_qq_qzone));
        // One 分享成功 log line each for the QQ and Qzone buttons, so 2 in all.
        assertEquals(2, ShadowLog.getLogsForTag("LogUtils").stream().filter(l -> l.msg.startsWith("分享成功")).count());
        // Cancel hides the popup.
        tap(share.findViewById(R.id.dialog_share_cancel));
        assertFalse(popup.isShowing());
    }

    @Test
    public void homeKeyPausesAndBackTwiceWithinThreeSecondsCloses() throws Exception {
        startMain();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast the system sends when home is pressed; item
        // 0 must then be in state 5, the same as after pause.
        mMain.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        runFor(100);
        assertEquals(5, player(0).currentState);
        back();
        // The first back only raises a toast.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 3100 ms later the first press has run out, so the next back again only warns; the third,
        // 50 ms after it, closes the screen.
        runFor(3100);
        back();
        assertFalse(mMain.isFinishing());
        back();
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void guestMayWatchSixteenSwipedVideosThenIsAskedToLogIn() throws Exception {
        startMain();
        // Sixteen swipes play items 1 to 16.
        for (int i = 1; i <= 16; i++) {
            swipeUp();
            awaitPlaying(i);
        }
        // The 17th swipe brings item 17 into view but opens LoginActivity instead, and item 17
        // stays at state 0.
        swipeUp();
        await("swipe to 17", () -> inView() == 17);
        startNext(LoginActivity.class);
        showFor(500);
        assertEquals(0, player(17).currentState);
        // A further swipe still plays item 18.
        swipeUp();
        awaitPlaying(18);
    }

    @Test
    public void loggedInUserHasNoPlayLimit() throws Exception {
        MyApplication.saveAuthorization("token-of-a-user");
        startMain();
        // The count under "vdieo_play_count" is set to 100, far past 16, yet no login screen
        // follows the swipe.
        SPUtils.getInstance().put("vdieo_play_count", 100);
        swipeUp();
        awaitPlaying(1);
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
    }

    /** Starts the main screen and lets its first video play a moment. */
    private void startMain() throws Exception {
        mMain = start(MainActivity.class);
        mPlay = mMain.findViewById(R.id.activity_main_recyclerView);
        // Blocks until item 0 is fully in view at state 3; showFor(600) then lets it run 600 ms
        // before the test acts.
        awaitPlaying(0);
        showFor(600);
    }

    private CustomVideoPlayer player(int position) {
        RecyclerView.ViewHolder holder = mPlay.findViewHolderForAdapterPosition(position);
        // Null when the position has no bound view holder, for example when it is far out of view.
        return holder == null ? null : (CustomVideoPlayer) holder.itemView.findViewById(R.id.activity_video_play_item_player);
    }

    private int inView() {
        // The first completely visible position, or RecyclerView.NO_POSITION (-1) when no item is
        // fully in view.
        return ((LinearLayoutManager) mPlay.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    private void awaitPlaying(final int position) throws Exception {
        // Requires the position to be the fully visible item as well as at state 3, so a
        // half-visible video does not count.
        await("video " + position + " playing", () -> inView() == position && player(position) != null
                && player(position).currentState == 3);
    }

    private String url(int position) {
        // String.valueOf turns a null URL into "null" instead of throwing.
        return String.valueOf(player(position).getCurrentUrl());
    }

    /** Saves a page of the first channel's videos as played ones. */
    private static JSONArray saveAsWatched(int page, int pageSize) throws Exception {
        // Fetches one page of channel 1 from the server and saves each entry's title, videoUrl and
        // cover.
        JSONArray videos = serverGet("api/video/list?page=" + page + "&pageSize=" + pageSize + "&channelId=1").getJSONArray("data");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            VideoDBHelper.getInstance().saveVideo(new VideoData(null, video.getString("title"),
                    video.getString("videoUrl"), video.getString("cover")));
        }
        return videos;
    }

    private static String lastSaved() {
        List<VideoData> saved = VideoDBHelper.getInstance().getVideoData();
        // Takes the last row of the saved list as the latest save; an empty list throws
        // IndexOutOfBoundsException.
        return saved.get(saved.size() - 1).getVideoUrl();
    }

    /** Taps the video, which pauses it and lets the title bar's buttons be used. */
    private void pause(int position) throws Exception {
        tap(player(position).textureViewContainer);
        // State 5 is what every caller expects after the tap.
        assertEquals(5, player(position).currentState);
    }

    /** Opens the channel panel, taps one of its buttons and closes it by tapping beside it. */
    private void panelButton(int id) throws Exception {
        tap(mMain.findViewById(R.id.activity_main_select));
        tap(mMain.findViewById(id));
        tap(mMain.findViewById(R.id.view_channel_cover));
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static String lastChannelShown(int channels) {
        List<ChannelData> list = new ArrayList<>();
        for (int i = 1; i <= channels; i++) {
            list.add(new ChannelData());
            list.get(i - 1).setName("c" + i);
        }
        RecyclerView.Adapter adapter = new ChannelListAdapter(getApplication(), list, null);
        // The adapter reports 15 rows whether it was given 15 channels or 16.
        assertEquals(15, adapter.getItemCount());
        RecyclerView.ViewHolder item = adapter.createViewHolder(new FrameLayout(getApplication()), 0);
        adapter.bindViewHolder(item, 14);
        return ((TextView) item.itemView.findViewById(R.id.activity_search_hot_item_text)).getText().toString();
    }

    private static void install(String packageName, Signature signature) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // A signature is set here because the WeChat SDK reads the package's signatures.
        app.signatures = new Signature[] {signature};
        shadowOf(getApplication().getPackageManager()).installPackage(app);
    }

    private void back() throws Exception {
        // Down and up are both sent, then 50 ms of clock, so each press is complete before the
        // next.
        mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        runFor(50);
    }

    private void swipeUp() throws Exception {
        // An upward drag over 60% of the feed's height, from 80% to 20%.
        drag(mPlay, 100, mPlay.getHeight() * 0.8f, 100, mPlay.getHeight() * 0.2f);
    }
}
