/*
 * Home screen contract: the presenter fetches videos for a display channel and the channel list by
 * offset and limit, and the view gets its own success and failure callback for each list.
 */
package com.zalronia.shakequickly.common.contract;

import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.bean.ChannelData;
import com.zalronia.shakequickly.common.bean.VideoData;

import retrofit2.Response;

/**
 * 首页
 */
public interface MainContract {

    interface IMainView {
        void onVideoSuccess(Response<BaseArrayEntity<VideoData>> response);

        void onVideoFailure(Throwable t);

        void onChannelSuccess(Response<BaseArrayEntity<ChannelData>> response);

        void onChannelFailure(Throwable t);
    }

    interface IMainPresenter {
        void getVideoData(int offset, int limit, String displayChannel);

        void getChannelData(int offset, int limit);
    }
}
