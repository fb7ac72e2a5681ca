/*
 * Shows a search screen with a two-column grid of hot searches fetched through the presenter and a
 * list of past queries read from HistorySearchHelper. Pressing the keyboard's search action, or
 * tapping an entry in either list, saves the text to history and opens SearchResultActivity with
 * it. From initView until onDestroy the activity listens on the event bus, so the result screen
 * can close it (code 1004) or make it reload history (code 1005). hotList and historyList are
 * filled in place, and their adapters are notified after each change.
 */
package com.zalronia.shakequickly.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;
import com.zalronia.shakequickly.common.base.BaseArrayEntity;
import com.zalronia.shakequickly.common.bean.SearchHotData;
import com.zalronia.shakequickly.common.contract.SearchContract;
import com.zalronia.shakequickly.common.utils.EventBusUtils;
import com.zalronia.shakequickly.common.utils.EventMessage;
import com.zalronia.shakequickly.common.utils.HistorySearchHelper;
import com.zalronia.shakequickly.presenter.SearchPresenter;
import com.zalronia.shakequickly.view.adapter.SearchHistoryAdapter;
import com.zalronia.shakequickly.view.adapter.SearchHotAdapter;
import com.zalronia.shakequickly.view.custom.AutoHeightRecyclerView;
import com.zalronia.shakequickly.view.custom.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Acts as the view side of the search contract: the presenter created in initView reports back
 * through onHotSuccess or onHotFailure.
 */
public class SearchActivity extends BaseActivity implements SearchContract.ISearchView, View.OnClickListener {

    private EditText mEditText;
    private TextView mCancel;
    private TextView mClearHistory;
    private AutoHeightRecyclerView mRecyclerViewHot;
    private AutoHeightRecyclerView mRecyclerViewHistory;
    private List<SearchHotData> hotList;
    private List<String> historyList;
    private SearchHotAdapter mAdapterHot;
    private SearchHistoryAdapter mAdapterHistory;

    private SearchContract.ISearchPresenter mPresenter;

    /**
     * Starts the screen with no extras, because all of its content is loaded in initData.
     */
    public static void enterSearchActivity(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        // getHotSearchData skips the request while mPresenter is null, so the presenter is created
        // first.
        mPresenter = new SearchPresenter(this);
        mEditText = findView(R.id.activity_search_edit);
        mCancel = findView(R.id.activity_search_cancel);
        mClearHistory = findView(R.id.activity_search_clear_history);
        mEditText.setOnEditorActionListener(actionListener);
        mCancel.setOnClickListener(this);
        mClearHistory.setOnClickListener(this);

        mRecyclerViewHot = findView(R.id.activity_search_hot_list);
        hotList = new ArrayList<>();
        GridLayoutManager hotManager = new GridLayoutManager(this, 2);
        mRecyclerViewHot.setLayoutManager(hotManager);
        mRecyclerViewHot.addItemDecoration(new DividerGridItemDecoration(this));
        // hotList is handed over here and never reassigned afterwards; later updates change its
        // contents and then notify this adapter.
        mAdapterHot = new SearchHotAdapter(this, hotList, hotItemListener);
        mRecyclerViewHot.setAdapter(mAdapterHot);

        mRecyclerViewHistory = findView(R.id.activity_search_history_list);
        historyList = new ArrayList<>();
        LinearLayoutManager historyManager = new LinearLayoutManager(this);
        mRecyclerViewHistory.setLayoutManager(historyManager);
        mRecyclerViewHistory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapterHistory = new SearchHistoryAdapter(this, historyList, historyItemListener);
        mRecyclerViewHistory.setAdapter(mAdapterHistory);

        // Paired with the unregister in onDestroy; without it the 1004 and 1005 events from the
        // result screen would never reach event.
        EventBusUtils.register(this);
    }

    @Override
    protected void initData() {
        // History is read directly from HistorySearchHelper, while hot searches come back later
        // through onHotSuccess or onHotFailure.
        getHotSearchData();
        getHistoryData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_cancel:
                finish();
                break;
            case R.id.activity_search_clear_history:
                deleteHistory();
                break;
        }
    }

    /**
     * Runs on the main thread because both branches finish the activity or touch views.
     * SearchResultActivity sends code 1004 when a result is picked, so this screen closes too. It
     * sends 1005 from its cancel button, and the history reloads to show the queries saved there.
     * Null messages and any other code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage<Object> msg) {
        if (msg != null) {
            switch (msg.getCode()) {
                case 1004:
                    finish();
                    break;
                case 1005:
                    getHistoryData();
                    break;
            }
        }
    }

    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled, and returning false leaves every other action to
            // default handling. A blank or whitespace-only query still returns true, which
            // consumes the action without searching.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String title = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    return true;
                }
                searchVideoData(title);
                return true;
            }
            return false;
        }
    };
    SearchHotAdapter.onItemClickListener hotItemListener = new SearchHotAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes hotList directly, so the list may only change together with a
            // notifyDataSetChanged on its adapter.
            String title = hotList.get(position).getTitle();
            if (TextUtils.isEmpty(title)) {
                return;
            }
            searchVideoData(title);
        }
    };
    SearchHistoryAdapter.onItemClickListener historyItemListener = new SearchHistoryAdapter.onItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Tapping a history entry searches it again, and searchVideoData saves it to history
            // once more.
            String title = historyList.get(position);
            if (TextUtils.isEmpty(title)) {
                return;
            }
            searchVideoData(title);
        }
    };

    @Override
    public void onHotSuccess(Response<BaseArrayEntity<SearchHotData>> response) {
        // A null body, a false result flag or null data all leave the grid untouched; only a
        // usable list replaces its contents.
        BaseArrayEntity<SearchHotData> entity = response.body();
        if (entity == null) {
            return;
        }
        if (entity.isResult()) {
            List<SearchHotData> list = entity.getData();
            if (list != null) {
                hotList.clear();
                hotList.addAll(list);
                mAdapterHot.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHistorySuccess(Response<BaseArrayEntity<SearchHotData>> response) {

    }

    @Override
    public void onHotFailure(Throwable e) {
        // Failure is only logged, and the grid keeps whatever it already showed.
        LogUtils.e("获取热门搜索失败： error=" + e.toString());
    }

    @Override
    public void onHistoryFailure(Throwable e) {
        LogUtils.e("获取搜索历史失败： error=" + e.toString());
    }

    private void getHotSearchData() {
        if (mPresenter != null) {
            mPresenter.getHotSearchData(1, 20);
        }
    }

    private void getHistoryData() {
        // A null list from the helper keeps the entries already shown, while an empty list clears
        // them.
        List<String> list = HistorySearchHelper.get2List();
        if (list != null) {
            historyList.clear();
            historyList.addAll(list);
            mAdapterHistory.notifyDataSetChanged();
        }
    }

    private void deleteHistory() {
        // Stored history is cleared before the in-memory copy, so a later getHistoryData cannot
        // bring the entries back.
        HistorySearchHelper.clearAll();
        historyList.clear();
        mAdapterHistory.notifyDataSetChanged();
    }

    private void searchVideoData(String title) {
        // The query is saved before the screen is left, which is why returning with code 1005
        // shows the new entry.
        HistorySearchHelper.save(title);
        SearchResultActivity.enterSearchResultActivity(this, title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
