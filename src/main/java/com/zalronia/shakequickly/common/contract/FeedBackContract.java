/*
 * Pairs a feedback presenter that submits one message with a view that receives either the raw
 * response or the failure.
 */
package com.zalronia.shakequickly.common.contract;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 意见反馈
 */
public interface FeedBackContract {

    interface IFeedbackView {
        void onSuccess(Response<ResponseBody> response);

        void onFailure(Throwable t);
    }

    interface IFeedBackPresenter {
        void commitFeedBack(String message);
    }
}
