/*
 * Search screen contract: hot searches are paged by page and pageSize while history takes no
 * arguments, and both come back as SearchHotData lists with separate success and failure
 * callbacks.
 */
package com.zalronia.shakequickly.common.contract;

import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.bean.SearchHotData;

import retrofit2.Response;

/**
 * 搜索
 */
public interface SearchContract {

    interface ISearchView {
        void onHotSuccess(Response<BaseArrayEntity<SearchHotData>> response);

        void onHistorySuccess(Response<BaseArrayEntity<SearchHotData>> response);

        void onHotFailure(Throwable e);

        void onHistoryFailure(Throwable e);
    }

    interface ISearchPresenter {
        void getHotSearchData(int page, int pageSize);

        void getHistorySearchData();
    }
}
