/*
 * Submits user feedback. commitFeedBack asks a VideoModel to post the message and forwards the
 * callback's Response or Throwable to the view given at construction. Each callback checks the
 * view for null first. An exception thrown while the request is being built is only printed, and
 * in that case the view receives neither callback.
 */
package com.zalronia.shakequickly.presenter;

import com.zalronia.shakequickly.common.contract.FeedBackContract;
import com.zalronia.shakequickly.common.http.IHttpResult;
import com.zalronia.shakequickly.model.VideoModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeedBackPresenter implements FeedBackContract.IFeedBackPresenter {

    private FeedBackContract.IFeedbackView mFeedView;

    private VideoModel mModel;

    public FeedBackPresenter(FeedBackContract.IFeedbackView view) {
        mFeedView = view;
        mModel = new VideoModel();
    }

    @Override
    public void commitFeedBack(String message) {
        try {
            mModel.commitFeedback(message, new IHttpResult<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (mFeedView != null) {
                        // The whole Response object is passed on, so interpreting its contents is
                        // left to the view.
                        mFeedView.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    if (mFeedView != null) {
                        mFeedView.onFailure(throwable);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
