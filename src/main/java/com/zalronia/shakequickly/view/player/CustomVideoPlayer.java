/*
 * Customizes a JZVideoPlayerStandard player. It rotates landscape videos, trims which controls
 * each UI state shows, makes taps on the video surface toggle pause and resume, and ends playback
 * instead of entering the tiny window. Playing, pause and auto-complete transitions are forwarded,
 * with the current state, to an optional state listener. An optional start-button listener can
 * intercept the start button; when one is set, the default play, pause, resume or restart logic
 * runs only if isNeedPlay was true. play, pause, start and reStart report the user action through
 * onEvent and then drive the shared static JZMediaManager.
 */
package com.zalronia.shakequickly.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.zalronia.shakequickly.R;

/**
 * 自定义
 */
public class CustomVideoPlayer extends JZVideoPlayerStandard {

    private onVideoPlayStateListener playStateListener;
    private onStartButtonClickListener startButtonClickListener;
    /**
     * Only read when a start-button listener is set.
     */
    private boolean isNeedPlay;

    public CustomVideoPlayer(Context context) {
        super(context);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onVideoSizeChanged() {
        int videoWidth = JZMediaManager.instance().currentVideoWidth;
        int videoHeight = JZMediaManager.instance().currentVideoHeight;
        // Width greater than height gives 90. For example, 1920x1080 gives 90, while 720x1280 and
        // square videos give 0.
        if (videoWidth > videoHeight) {
            videoRotation = 90;
        } else {
            videoRotation = 0;
        }
        Log.i(TAG, "onVideoSizeChanged：videoWidth=" + videoWidth + "，videoHeight=" + videoHeight + ",videoRotation=" + videoRotation);
        if (JZMediaManager.textureView != null) {
            // textureView is static and shared by the player, so it is null-checked. Rotation is
            // only set when it is nonzero.
            if (videoRotation != 0) {
                JZMediaManager.textureView.setRotation(videoRotation);
            }
            // Passes the unrotated dimensions, taken straight from the media manager.
            JZMediaManager.textureView.setVideoSize(JZMediaManager.instance().currentVideoWidth,
                    JZMediaManager.instance().currentVideoHeight);
        }
    }

    @Override
    public void onStatePlaying() {
        // The base call runs first, so the listener sees the state the base class records. The
        // same pattern is used for pause and completion.
        super.onStatePlaying();
        if (playStateListener != null) {
            playStateListener.onPlayState(currentState);
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (playStateListener != null) {
            playStateListener.onPlayState(currentState);
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (playStateListener != null) {
            playStateListener.onPlayState(currentState);
        }
    }

    @Override
    public void changeUiToNormal() {
        // Normal and list screens differ from fullscreen only in the first argument, which
        // fullscreen makes VISIBLE. A tiny screen leaves the controls unchanged here and in the
        // other state methods.
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_TINY:
                break;
        }
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                // While playing, normal and list screens hide every control. Fullscreen shows the
                // first three.
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_TINY:
                break;
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                // Paused normal and list screens show only the third control, unlike the normal
                // and complete states, which also show the fifth.
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_TINY:
                break;
        }
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        // Uses the same visibility pattern as changeUiToNormal.
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_TINY:
                break;
        }
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void startWindowTiny() {
        // Instead of shrinking into a tiny window, playback is completed and all players are
        // released.
        JZVideoPlayerManager.completeAll();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Only the start button and the surface container are handled. Other ids get no handling,
        // since the base onClick is not called.
        int i = v.getId();
        if (i == R.id.start) {
            if (startButtonClickListener != null) {
                startButtonClickListener.onStartButtonClick(currentState);
                // When a listener is set, it is first told the current state. Default handling
                // then runs only if isNeedPlay is true.
                if (isNeedPlay) {
                    startButtonClick();
                }
            } else {
                startButtonClick();
            }

        } else if (i == R.id.surface_container) {
            surfaceContainerClick();
        }
    }

    /**
     * 视频状态处理
     */
    private void surfaceContainerClick() {
        // Taps in any other state, such as preparing, normal, complete or error, do nothing.
        if (currentState == CURRENT_STATE_PLAYING) {
            pause();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            start();
        }
    }

    /**
     * 开始播放按钮
     */
    private void startButtonClick() {
        Log.i(TAG, "onClick start [" + this.hashCode() + "] ");
        // With no data source, or no URL at the current index, a toast is shown and the state is
        // left unchanged.
        if (dataSourceObjects == null || JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex) == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
            return;
        }
        // NORMAL goes to play, PLAYING to pause, PAUSE to start and AUTO_COMPLETE to reStart.
        // Other states are ignored.
        if (currentState == CURRENT_STATE_NORMAL) {
            play();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            pause();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            start();
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            reStart();
        }
    }

    /**
     * 播放
     */
    public void play() {
        // Only remote sources trigger the Wi-Fi prompt; values starting with "file" or "/" count
        // as local. For a remote URL on a non-Wi-Fi network, while the dialog flag is still false,
        // the dialog is shown and playback does not start. There is no data-source null check
        // here, so callers must make sure a source exists.
        if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file") &&
                !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/") &&
                !JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
            showWifiDialog();
            return;
        }
        // The start event is reported only after startVideo.
        startVideo();
        // 用户点击开始
        onEvent(JZUserAction.ON_CLICK_START_ICON);
    }

    /**
     * 暂停
     */
    public void pause() {
        // 用户点击暂停
        onEvent(JZUserAction.ON_CLICK_PAUSE);
        Log.d(TAG, "pauseVideo [" + this.hashCode() + "] ");
        // The media manager is paused before onStatePause, so the UI update and the listener
        // follow the real player state.
        JZMediaManager.pause();
        onStatePause();
    }

    /**
     * 开始播放
     */
    public void start() {
        // 用户点击继续
        onEvent(JZUserAction.ON_CLICK_RESUME);
        // The media manager is resumed before onStatePlaying updates the UI and notifies the
        // listener.
        JZMediaManager.start();
        onStatePlaying();
    }

    /**
     * 重新开始播放
     */
    public void reStart() {
        // 播放完成后用户点击开始
        onEvent(JZUserAction.ON_CLICK_START_AUTO_COMPLETE);
        // Calls startVideo directly, so the Wi-Fi check in play is skipped when restarting after
        // completion.
        startVideo();
    }

    /**
     * 视频状态回调
     */
    public void addOnVideoPlayStateListener(onVideoPlayStateListener listener) {
        // A single listener slot, replaced by any later call.
        this.playStateListener = listener;
    }

    /**
     * 视频播放按钮回调
     */
    public void addOnStartButtonClickListener(onStartButtonClickListener listener, boolean isNeedPlay) {
        // The flag is stored together with the listener and only matters while a listener is set.
        this.startButtonClickListener = listener;
        this.isNeedPlay = isNeedPlay;
    }

    @Override
    public int getLayoutId() {
        // The base class inflates this layout in place of its standard one.
        return R.layout.view_video_player;
    }

    public interface onVideoPlayStateListener {
        void onPlayState(int state);
    }

    public interface onStartButtonClickListener {
        void onStartButtonClick(int state);
    }

}
