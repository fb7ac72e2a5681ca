/*
 * Presenter for the search screen's hot-search list. It owns its own VideoModel, forwards each
 * paged request to it, and hands the raw Retrofit response or the error back to the view
 * unchanged.
 */
package com.zalronia.shakequickly.presenter;

import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.bean.SearchHotData;
import com.zalronia.shakequickly.common.contract.SearchContract;
import com.zalronia.shakequickly.common.http.IHttpResult;
import com.zalronia.shakequickly.model.VideoModel;

import retrofit2.Call;
import retrofit2.Response;

public class SearchPresenter implements SearchContract.ISearchPresenter{

    private SearchContract.ISearchView mView;
    private VideoModel mModel;

    public SearchPresenter(SearchContract.ISearchView view){
        this.mView = view;
        mModel = new VideoModel();
    }

    @Override
    public void getHotSearchData(int page,int pageSize) {
        try {
            // The page and page size go through unchanged, and the response is passed on as is,
            // without any check of its status or body.
            mModel.getHotSearchData(page, pageSize, new IHttpResult<BaseArrayEntity<SearchHotData>>() {
                @Override
                public void onResponse(Call<BaseArrayEntity<SearchHotData>> call, Response<BaseArrayEntity<SearchHotData>> response) {
                    mView.onHotSuccess(response);
                }

                @Override
                public void onFailure(Call<BaseArrayEntity<SearchHotData>> call, Throwable t) {
                    mView.onHotFailure(t);
                }
            });
        } catch (Exception e) {
            // An exception thrown while the request is being issued is only printed, so the view
            // gets neither callback in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void getHistorySearchData() {

    }
}
