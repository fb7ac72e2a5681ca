/*
 * Runs a video search and shows the results in a three-column grid, fetching further pages when
 * the user pulls up. The query arrives as the "title" extra or is typed into the edit box. Each
 * search goes through searchVideoData, which saves the query to HistorySearchHelper, advances
 * searchPage and asks the presenter for that page. onSearchSuccess appends each page to list,
 * clearing it first for page 1, and switches between the grid and the empty notice. Leaving posts
 * an event for SearchActivity: code 1004 with the chosen item, or code 1005 on cancel.
 */
package com.zalronia.shakequickly.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;
import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.base.BaseEntity;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.common.contract.SearchResultContract;
import com.zalronia.shakequickly.common.utils.EventBusUtils;
import com.zalronia.shakequickly.common.utils.EventMessage;
import com.zalronia.shakequickly.common.utils.HistorySearchHelper;
import com.zalronia.shakequickly.presenter.SearchResultPresenter;
import com.zalronia.shakequickly.view.adapter.SearchResultAdapter;
import com.zalronia.shakequickly.view.custom.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SearchResultActivity extends BaseActivity
        implements SearchResultContract.ISearchResultView, View.OnClickListener {

    private EditText mEditText;
    private TextView mCancel;
    private TextView mNothing;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Number of the last page requested, 0 before any search. searchVideoData pre-increments it,
     * so the first request is for page 1, and a failed request steps it back so the same page is
     * asked for again.
     */
    private int searchPage = 0;
    /**
     * The query the loaded pages belong to; load-more reuses it, and it is sent along when an item
     * is picked.
     */
    private String title;
    private List<VideoData> list;
    private SearchResultAdapter mAdapter;
    private SearchResultContract.ISearchResultPresenter mPresenter;

    public static void enterSearchResultActivity(Activity activity, String title) {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        // initData reads the query back under this same key.
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        mPresenter = new SearchResultPresenter(this);
        mEditText = findView(R.id.activity_search_result_edit);
        mCancel = findView(R.id.activity_search_result_cancel);
        mNothing = findView(R.id.activity_search_result_nothing);
        mEditText.setOnEditorActionListener(actionListener);
        mCancel.setOnClickListener(this);

        mRefreshLayout = findView(R.id.activity_search_result_refreshLayout);
        mRefreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        // Pull-down refresh is disabled, leaving only pull-up loading, which drives the paging.
        mRefreshLayout.setEnableRefresh(false);

        mRecyclerView = findView(R.id.activity_search_result_recyclerView);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        list = new ArrayList<>();
        mAdapter = new SearchResultAdapter(this, list, onItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Without a title extra the screen stays empty until a query is typed.
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mEditText.setText(title);
            // Moves the cursor to the end of the filled-in query.
            mEditText.setSelection(mEditText.getText().length());
            searchVideoData(title);
        }
    }

    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return true;
                }
                // Resetting to 0 makes the new query start at page 1, which onSearchSuccess treats
                // as a fresh list. Example: after pages 1 to 3 of one query, a new query requests
                // page 1, and the old results are cleared when it arrives.
                searchPage = 0;
                searchVideoData(content);
                return true;
            }
            return false;
        }
    };
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            // Uses the stored title rather than the edit box, so text typed but not submitted does
            // not change which query is paged.
            searchVideoData(title);
        }
    };
    SearchResultAdapter.onItemClickListener onItemClickListener = new SearchResultAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The whole result list, the tapped position and the query travel in one message;
            // SearchActivity also listens for 1004 and finishes itself.
            EventMessage<Object> msg = new EventMessage<>();
            msg.setCode(1004);
            msg.setData(list);
            msg.setObj(position);
            msg.setObj2(title);
            EventBusUtils.sendEvent(msg);
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_result_cancel:
                // Code 1005 makes SearchActivity reload its history, which now includes the
                // queries saved on this screen.
                EventMessage<Object> msg = new EventMessage<>();
                msg.setCode(1005);
                EventBusUtils.sendEvent(msg);
                finish();
                break;
        }
    }

    @Override
    public void onSearchSuccess(Response<BaseArrayEntity<VideoData>> response) {
        BaseArrayEntity<VideoData> entity = response.body();
        if (entity != null) {
            if (entity.isResult()) {
                List<VideoData> videos = entity.getData();
                if (videos != null) {
                    // Page 1 replaces the previous results and any later page is appended; if the
                    // combined list is still empty, the notice replaces the grid.
                    if (searchPage == 1) {
                        list.clear();
                    }
                    list.addAll(videos);
                    if (list.size() > 0) {
                        mAdapter.notifyDataSetChanged();
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mNothing.setVisibility(View.GONE);
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                        mNothing.setVisibility(View.VISIBLE);
                    }
                } else {
                    mRefreshLayout.setVisibility(View.GONE);
                    mNothing.setVisibility(View.VISIBLE);
                }
            } else {
                // A response flagged as failed shows the server's message, if there is one, and
                // leaves the list as it was.
                BaseEntity.Error e = entity.getError();
                if (e != null) {
                    ToastUtils.showShort(e.getMessage());
                }
            }
        } else if (searchPage > 1) {
            // A later page that failed keeps the results shown; the next pull-up asks for it again.
            searchPage--;
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            mNothing.setVisibility(View.VISIBLE);
        }
        // Whatever the outcome, a running load-more indicator is stopped so the user can pull up
        // again.
        if (mRefreshLayout != null) {
            if (mRefreshLayout.getState() == RefreshState.Loading) {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onSearchFailure(Throwable e) {
        LogUtils.e("搜索错误:error=" + e.toString());
        ToastUtils.showShort("搜索失败");
        // The failed page is asked for again by the next search or pull-up.
        searchPage--;
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            mRefreshLayout.finishLoadMore();
        }
    }

    private void searchVideoData(String title) {
        this.title = title;
        HistorySearchHelper.save(title);
        if (mPresenter != null) {
            // The counter advances before the call. Example: with searchPage at 2 after two loaded
            // pages, the next pull-up requests page 3, with 30 as the second argument.
            mPresenter.search(++searchPage, 30, title);
        }
    }
}
