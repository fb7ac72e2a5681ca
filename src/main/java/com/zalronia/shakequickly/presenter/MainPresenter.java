/*
 * Loads the main screen's two lists through VideoModel: the videos for a display channel and the
 * channel list. Each list reports to the view through its own success/failure pair, so the view
 * can tell the two results apart. Both methods skip the request when the model is null and check
 * the view before every callback. An exception thrown while a request is being built is only
 * printed.
 */
package com.zalronia.shakequickly.presenter;

import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.bean.ChannelData;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.common.contract.MainContract;
import com.zalronia.shakequickly.common.http.IHttpResult;
import com.zalronia.shakequickly.model.VideoModel;

import retrofit2.Call;
import retrofit2.Response;

public class MainPresenter implements MainContract.IMainPresenter {

    private MainContract.IMainView mView;

    private VideoModel mModel;

    public MainPresenter(MainContract.IMainView view) {
        mView = view;
        mModel = new VideoModel();
    }

    @Override
    public void getVideoData(int offset, int limit, String displayChannel) {
        if (mModel != null) {
            try {
                mModel.getVideoData(offset, limit, displayChannel, new IHttpResult<BaseArrayEntity<VideoData>>() {
                    @Override
                    public void onResponse(Call<BaseArrayEntity<VideoData>> call, Response<BaseArrayEntity<VideoData>> response) {
                        if (mView != null) {
                            mView.onVideoSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseArrayEntity<VideoData>> call, Throwable throwable) {
                        if (mView != null) {
                            mView.onVideoFailure(throwable);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getChannelData(int offset, int limit) {
        if (mModel != null) {
            try {
                mModel.getChannelData(offset, limit, new IHttpResult<BaseArrayEntity<ChannelData>>() {
                    @Override
                    public void onResponse(Call<BaseArrayEntity<ChannelData>> call, Response<BaseArrayEntity<ChannelData>> response) {
                        if (mView != null) {
                            mView.onChannelSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseArrayEntity<ChannelData>> call, Throwable throwable) {
                        if (mView != null) {
                            mView.onChannelFailure(throwable);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
