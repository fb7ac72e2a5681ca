/*
 * Runs the main video screen, which shows one loaded video list either as a vertical pager that
 * plays one video per page or as a two-column grid. A pull-to-refresh first loads the channels
 * through the presenter, then pages of videos for the current channel. The presenter answers
 * through the onChannel and onVideo callbacks, which drop videos whose URL is already saved, fall
 * back to saved videos when the server returns an empty page, and append the rest. Scroll, attach,
 * player-state and delayed Handler callbacks all call playVideo, which starts the first fully
 * visible player and saves its video to the local database. The list field is the master copy:
 * playList or listList is refilled from it whenever the view mode changes, and currentPosition
 * indexes into it for playing and sharing.
 */
package com.zalronia.shakequickly.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zalronia.shakequickly.MyApplication;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;
import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.base.Constant;
import com.zalronia.shakequickly.common.bean.ChannelData;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.common.contract.MainContract;
import com.zalronia.shakequickly.common.greenDao.VideoDBHelper;
import com.zalronia.shakequickly.common.utils.EventBusUtils;
import com.zalronia.shakequickly.common.utils.EventMessage;
import com.zalronia.shakequickly.common.utils.PhoneUtils;
import com.zalronia.shakequickly.common.utils.WeChatUtils;
import com.zalronia.shakequickly.presenter.MainPresenter;
import com.zalronia.shakequickly.view.adapter.VideoListAdapter;
import com.zalronia.shakequickly.view.adapter.VideoPlayAdapter;
import com.zalronia.shakequickly.view.custom.CustomChannelView;
import com.zalronia.shakequickly.view.dialog.SharePopupWindow;
import com.zalronia.shakequickly.view.player.CustomVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Serves as the presenter's view and as its own click, refresh and load-more listener; the
 * listener fields near the end are handed to the adapters, channel view and share popup in
 * initView and onClick.
 */
public class MainActivity extends BaseActivity implements MainContract.IMainView, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerViewPlay;
    private RecyclerView mRecyclerViewList;
    private TextView mVideoClassify;
    private ImageButton mVideoSearch;
    private ImageButton mVideoRefresh;
    private ImageButton mVideoFiltrate;
    private ImageButton mVideoShare;
    private ImageButton mVideoList;
    private ImageButton mVideoSelect;

    /**
     * Created in initView; getVideoData and getChannelData send nothing while it is null.
     */
    private MainContract.IMainPresenter mPresenter;
    private WeChatUtils mWeChatUtils;
    private Tencent mTencent;
    private SharePopupWindow sharePopupWindow;
    private FrameLayout mRootView;

    private VideoPlayAdapter mAdapterPlay;
    private VideoListAdapter mAdapterList;
    private CustomChannelView mChannelView;
    private CustomVideoPlayer mCurrentPlayer;
    /**
     * Also receives saved-database videos and event replacements. While the pager is shown,
     * playList is a copy of it in the same order, so a pager position is also a valid index here
     * for playVideo and the share methods.
     */
    private List<VideoData> list;               //服务端请求数据列表
    private List<VideoData> playList;           //播放列表数据源列表
    /**
     * Backs the grid; it is filled from list only while the grid is shown and emptied when the
     * pager is shown, the mirror image of playList.
     */
    private List<VideoData> listList;
    private ChannelData currentChannel;

    /**
     * Starts false, and the first changeVideoShowStyle in initData flips it, so the pager is the
     * first mode shown; onVideoSuccess reads it to decide which backing list receives a new page.
     */
    boolean isVideoPlayShow;                    //是否是播放界面
    private boolean isPlaySingle = false;       //判断是否是单点播放还是自动连播
    /**
     * playVideo skips a position equal to this value, so any path that must start the same item
     * again first resets it to -1.
     */
    private int currentPosition = -1;           //当前播放索引
    /**
     * Incremented before each request and decremented by onVideoFailure; e.g. if page 3 fails the
     * value returns to 2, and the next load asks for page 3 again.
     */
    private int videoPage = 0;                  //视频页码
    /**
     * Incremented before each read, so the first empty-server fallback after a refresh reads saved
     * page 1, 30 rows per page.
     */
    private int localPage = 0;                  //本地视频数据页码
    /**
     * Incremented on each channel request; channels are requested only while justLoadChannel is
     * set, which only initData does, so normally only page 1 is asked for.
     */
    private int	channelPage = 0;                //频道页码
    /**
     * Set by initData so its automatic refresh loads channels instead of videos; onRefresh clears
     * it at once, so every later refresh reloads videos.
     */
    private boolean justLoadChannel = false;    //仅仅加载频道数据
    /**
     * Cleared by whichever comes first, the first pager child attach or a page arriving in pager
     * mode; a channel click sets it again.
     */
    private boolean isNeedPlayFirst;            //判断是否需要自动播放第一个
    private boolean isNeedScrollToZero=false;
    /**
     * In pager mode it is cleared by dropOldVideosOnReload, in grid mode inline in onVideoSuccess.
     */
    private boolean isReload = false;           //重新加载：下一个有视频的页面替换旧列表
    private int defaultPlayCount = 15;          //未登录时允许的播放次数
    /**
     * Keys are adapter positions; playVideo does nothing to the player of a position the adapter
     * has not reported.
     */
    private SparseArray<CustomVideoPlayer> playerMap;

    public static void enterMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void begin() {
        // The translucent status flag only exists from KitKat on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setDoubleClickToExit(true);
        //禁止视频播放进度保存
        JZVideoPlayer.SAVE_PROGRESS = false;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // The presenter reports back through this activity's onChannel and onVideo methods.
        mPresenter = new MainPresenter(this);
        mWeChatUtils = WeChatUtils.getInstance(this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        mRootView = findView(R.id.activity_main_rootView);
        mVideoClassify = findView(R.id.activity_main_classify);
        mVideoSearch = findView(R.id.activity_main_search);
        mVideoFiltrate = findView(R.id.activity_main_filtrate);
        mVideoShare = findView(R.id.activity_main_share);
        mVideoList = findView(R.id.activity_main_list);
        mVideoSelect = findView(R.id.activity_main_select);
        mVideoRefresh = findView(R.id.activity_main_refresh);
        mRefreshLayout = findView(R.id.activity_main_refreshLayout);
        // One onClick serves the header buttons by id; the classify label has no case there, so
        // clicking it does nothing.
        mVideoClassify.setOnClickListener(this);
        mVideoSearch.setOnClickListener(this);
        mVideoFiltrate.setOnClickListener(this);
        mVideoShare.setOnClickListener(this);
        mVideoList.setOnClickListener(this);
        mVideoSelect.setOnClickListener(this);
        mVideoRefresh.setOnClickListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mChannelView = findView(R.id.activity_main_channel);
        mChannelView.addOnButtonClickListener(onChannelBtnClickListener);
        mChannelView.addOnChannelClickListener(onChannelClickListener);

        currentChannel = new ChannelData();
        list = new ArrayList<>();
        playList = new ArrayList<>();
        playerMap = new SparseArray<>();
        mRecyclerViewPlay = findView(R.id.activity_main_recyclerView);
        LinearLayoutManager linear = new LinearLayoutManager(this);
        mRecyclerViewPlay.setLayoutManager(linear);
        // The snap helper makes the vertical pager settle on one item after a fling, which
        // playVideo relies on when it asks for the first completely visible item.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerViewPlay);
        // The adapter reports player state changes to onPlayerStateListener and each bound player
        // to onPlayerListener, which fills playerMap.
        mAdapterPlay = new VideoPlayAdapter(this, playList, onPlayerStateListener,onPlayerListener);
        mRecyclerViewPlay.setAdapter(mAdapterPlay);
        isNeedPlayFirst = true;
        mRecyclerViewPlay.addOnScrollListener(onScrollListener);
        mRecyclerViewPlay.addOnChildAttachStateChangeListener(childAttachListener);
        //关闭条目变更动画
        ((SimpleItemAnimator)mRecyclerViewPlay.getItemAnimator()).setSupportsChangeAnimations(false);

        listList = new ArrayList<>();
        mRecyclerViewList = findView(R.id.activity_main_recyclerView_list);
        GridLayoutManager grid = new GridLayoutManager(this, 2);
        mRecyclerViewList.setLayoutManager(grid);
        mAdapterList = new VideoListAdapter(this, listList, onListClickListener);
        mRecyclerViewList.setAdapter(mAdapterList);
        // Must run after the setOnClickListener calls above: setting a listener makes a view
        // clickable again, which would undo the disabled state set here. Pausing a video or
        // hitting the play-count limit turns the buttons back on.
        setButtonTranslate(true);

        // The home key causes ACTION_CLOSE_SYSTEM_DIALOGS, which mHomeKeyEventReceiver uses to
        // pause playback; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyEventReceiver, filter);

        // Needed for event() to receive messages; onDestroy unregisters it.
        EventBusUtils.register(this);
    }

    @Override
    protected void initData() {
        justLoadChannel = true;
        // autoRefresh calls onRefresh, which sees justLoadChannel and loads channels first.
        mRefreshLayout.autoRefresh();
        // isVideoPlayShow is still false, so this switches to the pager; the lists are still
        // empty, so its playVideo returns without playing.
        changeVideoShowStyle();
        mAdapterPlay.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_search:
                SearchActivity.enterSearchActivity(this);
                break;
            case R.id.activity_main_filtrate:
                LoginActivity.enterLoginActivity(this);
                break;
            case R.id.activity_main_share:
                // The popup is built on the first share click and reused afterwards, keeping one
                // listener attached.
                if (sharePopupWindow == null) {
                    sharePopupWindow = new SharePopupWindow(this);
                    sharePopupWindow.setOnButtonClickListener(onShareClickListener);
                }
                sharePopupWindow.showAtBottom(mRootView);
                break;
            case R.id.activity_main_list:
                changeVideoShowStyle();
                break;
            case R.id.activity_main_select:
                mChannelView.show();
                mChannelView.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_main_refresh:
                mRefreshLayout.autoRefresh();
                break;
        }
    }


    /* QQ分享 *************************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10100 are forwarded to the Tencent SDK, with the same
        // listener the share calls use; the three listed result codes are also passed to
        // handleResultData.
        if (requestCode == 10100) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareToQQ);
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, shareToQQ);
            }
        }
    }

    /* 下拉刷新事件回调 *********************************************************************************/
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more asks for the next page of the current channel; the answer arrives in
        // onVideoSuccess or onVideoFailure.
        getVideoData(currentChannel.getId());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (justLoadChannel) {
            getChannelData();
            justLoadChannel = false;
        } else {
            // Both pages go back to 0. getVideoData raises videoPage to 1, and the first page
            // that brings videos (or the saved-video fallback) replaces the old items.
            videoPage = 0;
            localPage = 0;
            isReload = true;
            getVideoData(currentChannel.getId());
        }
    }

    /* 视频列表数据回调 *********************************************************************************/
    @Override
    public void onVideoSuccess(Response<BaseArrayEntity<VideoData>> response) {
        // A null body skips to stopRefresh with nothing added.
        final BaseArrayEntity<VideoData> entity = response.body();
        if (entity != null) {
            if (entity.isResult()) {
                final List<VideoData> newList = entity.getData();
                if (newList != null) {
                    if (newList.size() > 0) {
                        //剔除重复的数据
                        final List<VideoData> temp = wipeOffRepeat(newList);
                        if (temp != null && temp.size() > 0) {
                            if (isVideoPlayShow) {
                                // Must run before the add, so a reload replaces old items instead
                                // of appending to them.
                                dropOldVideosOnReload();
                                list.addAll(temp);
                                playList.addAll(temp);
                                // The start index is computed after the add; e.g. 30 items shown
                                // plus 10 new gives an insert of 10 items at 30, or at 0 if the
                                // reload just emptied the list.
                                mAdapterPlay.notifyItemRangeInserted(playList.size() - temp.size(), temp.size());
                                if (isNeedPlayFirst) {
                                    // The first page after start-up or a channel click starts at
                                    // the top of the pager.
                                    mRecyclerViewPlay.scrollToPosition(0);
                                    isNeedPlayFirst = false;
                                }
                                // The delay lets the RecyclerView lay out the new items first.
                                new Handler().postDelayed(playLoadedPage, 200);
                            } else {
                                // Grid mode clears the old items itself instead of through
                                // dropOldVideosOnReload, since that method empties playList and
                                // releases players.
                                if (isReload) {
                                    isReload = false;
                                    list.clear();
                                    listList.clear();
                                }
                                list.addAll(temp);
                                listList.addAll(temp);
                                mAdapterList.notifyDataSetChanged();
                            }
                        } else {
                            // Every new item was already saved, so the next page is asked for at
                            // once; e.g. page 2 filtered to nothing leads to a request for page 3.
                            getVideoData(currentChannel.getId());
                        }
                    } else {
                        // The server had no more videos, so the next page of saved videos is shown
                        // instead.
                        localPage++;
                        final List<VideoData> localList = getLocalVideoData(localPage);
                        dropOldVideosOnReload();
                        list.addAll(localList);
                        playList.addAll(localList);
                        mAdapterPlay.notifyDataSetChanged();
                        new Handler().postDelayed(playLoadedPage, 200);
                    }
                }
            } else {
                // The server rejected the request; its message is shown and nothing is added.
                ToastUtils.showShort(entity.getError().getMessage());
            }
        }
        // Runs even when the empty-after-filter branch just sent another request, so the indicator
        // closes before that request answers.
        stopRefresh();
    }

    @Override
    public void onVideoFailure(Throwable t) {
        stopRefresh();
        // The failed page is asked for again by the next load.
        videoPage--;
        LogUtils.e("获取视频数据失败：error=" + t.toString());
    }

    /* 频道列表数据回调 *********************************************************************************/
    @Override
    public void onChannelSuccess(Response<BaseArrayEntity<ChannelData>> response) {
        final BaseArrayEntity<ChannelData> entity = response.body();
        if (entity != null) {
            if (entity.isResult()) {
                final List<ChannelData> channelList = entity.getData();
                // An empty or missing channel list falls through to stopRefresh with no videos
                // requested.
                if (channelList != null && channelList.size() > 0) {
                    mChannelView.setChannelData(channelList);
                    // The first channel's id is passed directly, so this request does not depend
                    // on setCurrentChannel having run yet.
                    getVideoData(channelList.get(0).getId());
                    setCurrentChannel(channelList.get(0));
                    // The video callbacks end the refresh.
                    return;
                }
            } else {
                ToastUtils.showShort(entity.getError().getMessage());
            }
        }
        stopRefresh();
    }

    @Override
    public void onChannelFailure(Throwable t) {
        stopRefresh();
        LogUtils.e("获取频道数据失败：error=" + t.toString());
    }

    /*EventBus回调 ***********************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage<List<VideoData>> message) {
        if (message != null) {
            // Only code 1004 is handled; obj must hold an Integer position to open and obj2 the
            // text for the classify label.
            if (message.getCode() == 1004) {
                final List<VideoData> newList = message.getData();
                final int position = (Integer) message.getObj();
                if (newList != null) {
                    // Every player is stopped before the list they belong to is replaced.
                    JZVideoPlayerManager.completeAll();
                    JZVideoPlayer.releaseAllVideos();
                    list.clear();
                    list.addAll(newList);
                    mVideoShare.setVisibility(View.VISIBLE);
                    // Reset so the delayed playVideo below does not skip the chosen position as
                    // the one already playing.
                    currentPosition = -1;
                    listList.clear();
                    playList.clear();
                    mRecyclerViewList.setVisibility(View.INVISIBLE);
                    // playList becomes a copy of the new list, so pager positions match list
                    // indexes.
                    playList.addAll(list);
                    mAdapterPlay.notifyDataSetChanged();
                    mRecyclerViewPlay.setVisibility(View.VISIBLE);
                    isVideoPlayShow = true;
                    // The chosen result is scrolled to and played after 200 ms so layout can finish.
                    mRecyclerViewPlay.scrollToPosition(position);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playVideo();
                        }
                    }, 200);
                    mVideoClassify.setText((String) message.getObj2());
                }
            }
        }
    }

    /* 请求数据 *****************************************************************************************/
    private void getVideoData(String channelId) {
        if (mPresenter != null) {
            // Raised before the request so each call asks for the page after the last one; 30
            // videos per page, the same size as saved-video pages.
            videoPage++;
            mPresenter.getVideoData(videoPage, 30, channelId);
        }
    }

    private void getChannelData() {
        if (mPresenter != null) {
            // Raised before the request, as with videoPage; 30 channels per page.
            channelPage++;
            mPresenter.getChannelData(channelPage, 30);
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        if (mRefreshLayout != null) {
            // Only the active indicator is finished, so one helper serves both the refresh and the
            // load-more callbacks.
            RefreshState state = mRefreshLayout.getState();
            if (state == RefreshState.Refreshing) {
                mRefreshLayout.finishRefresh();
            } else if (state == RefreshState.Loading) {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * 视频播放
     */
    private void playVideo() {
        if (mRecyclerViewPlay != null) {
            final LinearLayoutManager manager = (LinearLayoutManager) mRecyclerViewPlay.getLayoutManager();
            // Fully visible rather than first visible, so a half-scrolled neighbour is never the
            // one started.
            int visiblePosition = manager.findFirstCompletelyVisibleItemPosition();
            // With no item completely visible (an empty list, or a drag resting before its snap)
            // this returns before list.get is reached; the snap's own idle plays what it lands on.
            // It also keeps repeated idle events on the same item from toggling the player.
            if (visiblePosition == RecyclerView.NO_POSITION || currentPosition == visiblePosition) {
                return;
            }
            currentPosition = visiblePosition;
            //播放当前位置视频
            final CustomVideoPlayer player = playerMap.get(visiblePosition);
            if (player != null) {
                // The click goes through the player's own start-button handling, the same path as
                // a user tap.
                player.startButton.performClick();
                mCurrentPlayer = player;
            }
            //保存当前播放视频到数据库
            VideoData data = list.get(currentPosition);
            saveVideoToLocalDB(data);
        }
    }

    /**
     * A reload (refresh or channel) drops the old players and items before the first page that
     * brings videos, or the saved-video fallback, is added.
     */
    private void dropOldVideosOnReload() {
        if (isReload) {
            // Cleared first so only the first page of a reload drops old items and later pages
            // append.
            isReload = false;
            // Reset so playLoadedPage starts the newly visible first item.
            currentPosition = -1;
            JZVideoPlayer.releaseAllVideos();
            playList.clear();
            list.clear();
            mAdapterPlay.notifyDataSetChanged();
        }
    }

    /**
     * 保存当前选中的频道数据
     */
    private void setCurrentChannel(ChannelData data) {
        // Kept as one instance and filled field by field, so callers holding currentChannel see
        // the new values.
        if (currentChannel == null) {
            currentChannel = new ChannelData();
        }
        // A null channel leaves the current channel and label unchanged.
        if (data != null) {
            currentChannel.setName(data.getName());
            currentChannel.setCreatedAt(data.getCreatedAt());
            currentChannel.setId(data.getId());
            currentChannel.setRemark(data.getRemark());
            currentChannel.setSeq(data.getSeq());
            currentChannel.setUpdatedAt(data.getUpdatedAt());
            mVideoClassify.setText(data.getName());
        }
    }

    private void changeVideoShowStyle() {
        // Both directions release every player first, so nothing keeps playing in the hidden view.
        JZVideoPlayer.releaseAllVideos();
        if (isVideoPlayShow) {
            // Pager to grid: the pager is emptied and the grid refilled from list.
            playList.clear();
            listList.clear();
            mAdapterPlay.notifyDataSetChanged();
            mRecyclerViewPlay.setVisibility(View.GONE);
            listList.addAll(list);
            mAdapterList.notifyDataSetChanged();
            mRecyclerViewList.setVisibility(View.VISIBLE);
            isVideoPlayShow = false;
            // Share is hidden in the grid and shown again with the pager.
            mVideoShare.setVisibility(View.INVISIBLE);
        } else {
            mVideoShare.setVisibility(View.VISIBLE);
            // Grid to pager: the reset lets playVideo start the visible item even if it has the
            // old index.
            currentPosition = -1;
            listList.clear();
            playList.clear();
            mAdapterList.notifyDataSetChanged();
            mRecyclerViewList.setVisibility(View.INVISIBLE);
            playList.addAll(list);
            mAdapterPlay.notifyDataSetChanged();
            mRecyclerViewPlay.setVisibility(View.VISIBLE);
            isVideoPlayShow = true;
            // Called before the pager has laid out the refilled items, so it may find nothing
            // completely visible and return; scroll idles and the delayed callbacks start playback
            // later.
            playVideo();
        }
    }

    /**
     * true dims five header buttons to half alpha and makes them unclickable, false restores full
     * alpha and clicks; the share button and classify label are not touched.
     */
    private void setButtonTranslate(boolean isOn) {
        if (isOn) {
            mVideoSearch.setAlpha(0.5f);
            mVideoSearch.setClickable(false);

            mVideoFiltrate.setAlpha(0.5f);
            mVideoFiltrate.setClickable(false);

            mVideoList.setAlpha(0.5f);
            mVideoList.setClickable(false);

            mVideoSelect.setAlpha(0.5f);
            mVideoSelect.setClickable(false);

            mVideoRefresh.setAlpha(0.5f);
            mVideoRefresh.setClickable(false);
        } else {
            mVideoSearch.setAlpha(1f);
            mVideoSearch.setClickable(true);

            mVideoFiltrate.setAlpha(1f);
            mVideoFiltrate.setClickable(true);

            mVideoList.setAlpha(1f);
            mVideoList.setClickable(true);

            mVideoSelect.setAlpha(1f);
            mVideoSelect.setClickable(true);

            mVideoRefresh.setAlpha(1f);
            mVideoRefresh.setClickable(true);
        }
    }

    // QQ分享好友 *******************************************************************************************/
    private void shareToQQFriends() {
        // The share listener has already returned when currentPosition is -1, so the index is a
        // loaded video.
        VideoData video = list.get(currentPosition);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", video.getTitle());
        params.putString("summary", "");
        params.putString("targetUrl", video.getVideoUrl());
        params.putString("imageUrl", video.getCover());
        params.putString("appName", "快抖视频");
        mTencent.shareToQQ(MainActivity.this, params, shareToQQ);
    }

    // QQ分享空间 ********************************************************************************************/
    private void shareToQZone() {
        VideoData video = list.get(currentPosition);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);                       //分享类型
        params.putString("title", video.getTitle());          //分享的标题
        params.putString("summary", "");                    //分享的说明
        params.putString("targetUrl", video.getVideoUrl());   //点击分享后跳转的URL
        //图片地址以数组形式传入
        final ArrayList<String> imgPaths = new ArrayList<>();
        imgPaths.add(video.getCover());
        params.putStringArrayList("imageUrl", imgPaths);

        mTencent.shareToQzone(MainActivity.this, params, shareToQQ);
    }

    // QQ分享回调接口 ******************************************************************************************/
    IUiListener shareToQQ = new IUiListener() {
        @Override
        public void onComplete(Object result) {
            LogUtils.i("分享成功：result=" + result.toString());
        }

        @Override
        public void onError(UiError error) {
            LogUtils.e("分享错误：error=" + error.errorDetail);
        }

        @Override
        public void onCancel() {
            LogUtils.d("分享取消");
        }
    };

    private List<VideoData> getLocalVideoData(int page) {
        // Reads one page of 30 saved videos, the same page size used for server requests.
        return VideoDBHelper.getInstance().getVideoData(page, 30);
    }

    private List<VideoData> getAllLocalVideoData() {
        // Reads every saved video; wipeOffRepeat calls this on each server page.
        return VideoDBHelper.getInstance().getVideoData();
    }

    /**
     * 剔除重复数据
     */
    private List<VideoData> wipeOffRepeat(List<VideoData> newList) {
        // Returns an empty list for a null input; with no saved videos the whole input is copied.
        final List<VideoData> temp = new ArrayList<>();
        if (newList != null) {
            final List<VideoData> oldList = getAllLocalVideoData();
            if (oldList != null && oldList.size() > 0) {
                // Each saved video's URL is compared with the new items, and matching new items
                // are removed from the caller's list; videos with a null URL match nothing.
                for (int i = 0; i < oldList.size(); i++) {
                    final VideoData old = oldList.get(i);
                    final String oldUrl = old.getVideoUrl();
                    if (oldUrl != null) {
                        // Once every new item has been removed, the remaining saved videos are not
                        // checked.
                        if (newList.size() <= 0) {
                            break;
                        }
                        for (int j = 0; j < newList.size(); j++) {
                            final String newUrl = newList.get(j).getVideoUrl();
                            if (oldUrl.equals(newUrl)) {
                                newList.remove(j);
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
            // The result is a separate list holding what is left in newList after the removals.
            temp.addAll(newList);
        }
        return temp;
    }

    private void saveVideoToLocalDB(VideoData video) {
        // Called by playVideo for each video it starts.
        VideoDBHelper.getInstance().saveVideo(video);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i("MainActivity.onRestart()");
    }

    @Override
    public void onBackPressed() {
        // When the player library handles the back press itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Players are released 200 ms after the pause rather than at once; currentPosition is not
        // reset here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayer.releaseAllVideos();
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations were made in initView.
        unregisterReceiver(mHomeKeyEventReceiver);
        EventBusUtils.unregister(this);
    }

    //频道界面显示时，按键先关闭频道界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the channel panel is shown, any key press only closes it and is consumed.
        if (mChannelView != null && mChannelView.isShow()) {
            mChannelView.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //新一页到达后：没有当前视频时播放可见的视频，连播中播完的视频接着播下一个，正在播放的不打断
    private final Runnable playLoadedPage = new Runnable() {
        @Override
        public void run() {
            // With nothing current, the visible item is started; this is the path after start-up
            // and after reloads reset currentPosition.
            if (currentPosition == -1) {
                playVideo();
            } else if (mCurrentPlayer != null && mCurrentPlayer.currentState == JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE && currentPosition < playList.size() - 1) {
                mRecyclerViewPlay.smoothScrollToPosition(currentPosition + 1);
            }
        }
    };

    //播放子项添加到窗口时，按需自动播放第一个视频
    RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Only the first attach after the flag is set schedules playback; the 500 ms delay
            // lets the first item finish layout.
            if (isNeedPlayFirst) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVideo();
                        // Starts the guest play count at 1 for the first automatic play.
                        spUtils.put(Constant.VIDEO_PLAY_COUNT, 1);
                    }
                }, 500);
                // Cleared at once, so the other children attached in the same layout do not
                // schedule more plays.
                isNeedPlayFirst = false;
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    //播放列表滚动停止时播放当前视频，未登录时限制播放次数
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // Only the idle state acts, i.e. after a drag or fling and its snap have settled.
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (MyApplication.isLogin()) {
                        playVideo();
                        // Reaching the last loaded item prefetches the next page so the pager can
                        // keep going.
                        if (currentPosition == playList.size() - 1) {
                            getVideoData(currentChannel.getId());
                        }
                    } else {
                        // Counted per idle event, not per new video. Trace: the first auto-play
                        // stores 1; idles with counts 1 to 15 play and store 2 to 16; the idle
                        // that reads 16 resets the count to 0, opens the login screen and
                        // re-enables the buttons without playing.
                        int  count = spUtils.getInt(Constant.VIDEO_PLAY_COUNT, 0);
                        if (count <= defaultPlayCount) {
                            playVideo();
                            spUtils.put(Constant.VIDEO_PLAY_COUNT, ++count);
                            if (currentPosition == playList.size() - 1) {
                                getVideoData(currentChannel.getId());
                            }
                        } else {
                            spUtils.put(Constant.VIDEO_PLAY_COUNT, 0);
                            LoginActivity.enterLoginActivity(MainActivity.this);
                            setButtonTranslate(false);
                        }
                    }
                    break;
            }
        }
    };

    //记录各位置的播放器实例
    VideoPlayAdapter.onPlayerInstanceListener onPlayerListener = new VideoPlayAdapter.onPlayerInstanceListener() {
        @Override
        public void onPlayer(CustomVideoPlayer videoPlayer, int position) {
            // A later report for the same position replaces the earlier player.
            playerMap.put(position, videoPlayer);
        }
    };

    //监听列表界面点击事件
    VideoListAdapter.onItemInnerClickListener onListClickListener = new VideoListAdapter.onItemInnerClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Switches from the grid to the pager, opened at the tapped item.
            mVideoShare.setVisibility(View.VISIBLE);
            listList.clear();
            mAdapterList.notifyDataSetChanged();
            mRecyclerViewList.setVisibility(View.GONE);
            mRecyclerViewPlay.setVisibility(View.VISIBLE);
            playList.clear();
            playList.addAll(list);
            mAdapterPlay.notifyDataSetChanged();
            // list and playList now hold the same items, so the grid position is the same pager
            // position.
            mRecyclerViewPlay.scrollToPosition(position);
            isVideoPlayShow = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reset inside the delayed run so the tapped item is started even when its
                    // index equals the previous current position.
                    currentPosition = -1;
                    playVideo();
                }
            }, 200);
        }
    };

    //监听播放器状态：播放中，暂停，播放完成
    VideoPlayAdapter.onButtonClickListener onPlayerStateListener = new VideoPlayAdapter.onButtonClickListener() {
        @Override
        public void onButtonClick(CustomVideoPlayer player, int position, int state) {
            switch (state) {
                case JZVideoPlayer.CURRENT_STATE_PLAYING:
                    // The buttons are dimmed while a video plays and restored when it is paused.
                    setButtonTranslate(true);
                    break;
                case JZVideoPlayer.CURRENT_STATE_PAUSE:
                    setButtonTranslate(false);
                    break;
                case JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE:
                    // Single-play mode replays the same video instead of moving on.
                    if (isPlaySingle) {
                        player.reStart();
                    } else {
                        // Continuous mode scrolls to the next item, whose idle then plays it; at
                        // the last item it requests the next page, and playLoadedPage scrolls on
                        // once that page arrives.
                        if (position < playList.size() - 1) {
                            mRecyclerViewPlay.smoothScrollToPosition(position + 1);
                        } else {
                            getVideoData(currentChannel.getId());
                        }
                    }
                    break;
            }
        }
    };

    //监听分享按钮
    SharePopupWindow.onButtonClickListener onShareClickListener = new SharePopupWindow.onButtonClickListener() {
        @Override
        public void onButtonClick(int state) {
            // Every way shares the current video: with none played yet there is nothing to share.
            if (currentPosition == -1) {
                return;
            }
            switch (state) {
                case SharePopupWindow.WECHAT_CIRCLE:
                    // Each WeChat share first checks the client is installed and shows a message
                    // instead otherwise.
                    if (PhoneUtils.isWeChatApkExist(MainActivity.this)) {
                        VideoData video = list.get(currentPosition);
                        mWeChatUtils.shareVideoToCircle(R.drawable.ic_launcher, video.getVideoUrl(), video.getTitle(), "");
                    } else
                        ToastUtils.showShort("未安装微信客户端");
                    break;
                case SharePopupWindow.WECHAT_FRIENDS:
                    if (PhoneUtils.isWeChatApkExist(MainActivity.this)) {
                        VideoData video = list.get(currentPosition);
                        mWeChatUtils.shareVideoToFriends(R.drawable.ic_launcher, video.getVideoUrl(), video.getTitle(), "");
                    } else
                        ToastUtils.showShort("未安装微信客户端");
                    break;
                case SharePopupWindow.QQ_FRIENDS:
                    // The QQ shares check for the QQ client the same way before building their
                    // bundles.
                    if (PhoneUtils.isQQApkExist(MainActivity.this))
                        shareToQQFriends();
                    else
                        ToastUtils.showShort("未安装QQ客户端");
                    break;
                case SharePopupWindow.QQ_QZONE:
                    if (PhoneUtils.isQQApkExist(MainActivity.this))
                        shareToQZone();
                    else
                        ToastUtils.showShort("未安装QQ客户端");
                    break;
            }
        }
    };

    //监听频道界面按钮点击事件
    CustomChannelView.onButtonClickListener onChannelBtnClickListener = new CustomChannelView.onButtonClickListener() {
        @Override
        public void onButtonClick(View view, int id) {
            switch (id) {
                case CustomChannelView.BUTTON_SINGLE_PLAY:
                    // Only the mode is stored; it takes effect when the next video completes.
                    isPlaySingle = true;
                    break;
                case CustomChannelView.BUTTON_CONTINUOUS_PLAY:
                    isPlaySingle = false;
                    break;
                case CustomChannelView.BUTTON_MY_CENTER:
                    MyCenterActivity.enterMyCenterActivity(MainActivity.this);
                    break;
            }
        }
    };

    //监听频道界面频道点击事件
    CustomChannelView.onChannelClickListener onChannelClickListener = new CustomChannelView.onChannelClickListener() {
        @Override
        public void onChannelClick(View view, ChannelData channel, int position) {
            // The new channel is stored before the refresh, so onRefresh requests its videos.
            setCurrentChannel(channel);
            JZVideoPlayer.releaseAllVideos();
            // Set again so the first page of the new channel starts at the top and is played.
            isNeedPlayFirst = true;
            currentPosition = -1;
            // justLoadChannel is already false here, so onRefresh resets the pages and reloads
            // videos instead of channels.
            mRefreshLayout.autoRefresh();
        }
    };

    /**
     * 监听 Home 键，暂停正在播放的视频
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only for this action, so the check just guards against
            // other intents.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if (mCurrentPlayer != null) {
                    // Only a playing player is clicked, so an already paused player is not
                    // started again.
                    if (mCurrentPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                        mCurrentPlayer.startButton.performClick();
                    }
                }
            }
        }
    };
}
