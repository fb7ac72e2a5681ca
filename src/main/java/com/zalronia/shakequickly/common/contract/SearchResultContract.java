/*
 * Search-result contract: the presenter runs a paged search for the given text, and the view
 * receives either the matching videos or the error.
 */
package com.zalronia.shakequickly.common.contract;

import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.bean.VideoData;

import retrofit2.Response;

/**
 * 搜索结果
 */
public interface SearchResultContract {

    interface ISearchResultView {
        void onSearchSuccess(Response<BaseArrayEntity<VideoData>> response);

        void onSearchFailure(Throwable e);
    }

    interface ISearchResultPresenter {
        void search(int page, int pageSize, String content);
    }
}
