/*
 * Presenter for search results. Each search call sends the page, page size and query text through
 * its own VideoModel and relays the raw response or error to the results view.
 */
package com.zalronia.shakequickly.presenter;

import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.common.contract.SearchResultContract;
import com.zalronia.shakequickly.common.http.IHttpResult;
import com.zalronia.shakequickly.model.VideoModel;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResultPresenter implements SearchResultContract.ISearchResultPresenter{

    private SearchResultContract.ISearchResultView mView;
    private VideoModel mModel;

    public SearchResultPresenter(SearchResultContract.ISearchResultView view){
        this.mView = view;
        mModel = new VideoModel();
    }

    @Override
    public void search(int page, int pageSize, String content) {
        if (mModel != null){
            try {
                // The query text goes to the model as given, with no trimming or empty check, so a
                // blank query is sent like any other.
                mModel.getSearchData(page, pageSize, content, new IHttpResult<BaseArrayEntity<VideoData>>() {
                    @Override
                    public void onResponse(Call<BaseArrayEntity<VideoData>> call, Response<BaseArrayEntity<VideoData>> response) {
                        // Both callbacks check mView first, so a null view passed to the
                        // constructor drops the result instead of throwing.
                        if (mView != null){
                            mView.onSearchSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseArrayEntity<VideoData>> call, Throwable t) {
                        if (mView != null){
                            mView.onSearchFailure(t);
                        }
                    }
                });
            } catch (Exception e) {
                // An exception raised while issuing the request is only printed, and neither view
                // callback runs for it.
                e.printStackTrace();
            }
        }
    }
}
