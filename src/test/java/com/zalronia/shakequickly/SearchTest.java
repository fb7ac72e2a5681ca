/*
 * Drives search as a user would, under Robolectric against the test backend, whose fixed data
 * gives each term a known result count with pages of 30. openSearch is the entry the full-flow
 * tests share: it starts the main screen, lets the first video play by calling display, pauses it
 * and taps search, keeping the main screen in mMain so the feed can be checked afterwards.
 * searchFromBox, tap and pullUp make the user's input; nextSearchedTerm and startNext read which
 * result screen the app asked for, and texts reads the rows of the hot and history lists. Saved
 * history is checked by starting a fresh SearchActivity.
 */
package com.zalronia.shakequickly;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.request.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zalronia.shakequickly.view.activity.MainActivity;
import com.zalronia.shakequickly.view.activity.SearchActivity;
import com.zalronia.shakequickly.view.activity.SearchResultActivity;
import com.zalronia.shakequickly.view.player.CustomVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search as a user drives it from the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    // stand-in data: 随手拍 has 32 results (one page is 30), 猫 12, 的 16, NONE none
    private static final String NONE = "没有这种视频";

    /**
     * Set only by openSearch; tests that skip it must not read the feed from here.
     */
    private MainActivity mMain;

    @Test
    public void searchScreenShowsHotTermsAndHistoryAndSearches() throws Exception {
        SearchActivity search = openSearch();
        RecyclerView hot = search.findViewById(R.id.activity_search_hot_list);
        // Three hot terms are needed for the layout checks: the first two share a row left to
        // right, and the third wraps below them.
        waitUntil("hot terms", () -> hot.getChildCount() >= 3);
        assertEquals("美食", texts(hot).get(0));
        assertEquals(hot.getChildAt(0).getTop(), hot.getChildAt(1).getTop());
        assertTrue(hot.getChildAt(1).getLeft() > hot.getChildAt(0).getLeft());
        assertTrue(hot.getChildAt(2).getTop() > hot.getChildAt(0).getTop());

        // A blank term must not open a result screen, so no started activity is pending
        // afterwards.
        searchFromBox(search, R.id.activity_search_edit, "  ");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        searchFromBox(search, R.id.activity_search_edit, "猫");
        assertEquals("猫", nextSearchedTerm());
        // Tapping a hot term searches it directly, just as typing it would.
        tap(hot.getChildAt(1));
        assertEquals(texts(hot).get(1), nextSearchedTerm());

        // A fresh search screen shows saved history newest first: the hot term searched last, then
        // 猫.
        SearchActivity again = start(SearchActivity.class);
        RecyclerView history = again.findViewById(R.id.activity_search_history_list);
        assertEquals(asList(texts(hot).get(1), "猫"), texts(history));
        tap(history.getChildAt(1));
        assertEquals("猫", nextSearchedTerm());

        // Clearing history empties both the open list and the saved copy that a restarted screen
        // reads.
        tap(again.findViewById(R.id.activity_search_clear_history));
        assertEquals(asList(), texts(history));
        RecyclerView restarted = start(SearchActivity.class).findViewById(R.id.activity_search_history_list);
        assertEquals(asList(), texts(restarted));
    }

    @Test
    public void historyKeepsEachTermOnceNewestFirstAcrossRestarts() throws Exception {
        SearchActivity search = openSearch();
        // A repeated term moves to the front instead of appearing twice, giving newest-first order
        // without duplicates.
        for (String term : asList("猫", "美食", "猫")) {
            searchFromBox(search, R.id.activity_search_edit, term);
            assertEquals(term, nextSearchedTerm());
        }
        RecyclerView history = start(SearchActivity.class).findViewById(R.id.activity_search_history_list);
        assertEquals(asList("猫", "美食"), texts(history));
    }

    @Test
    public void resultsShowTermThreeARowPageByPageAndNothing() throws Exception {
        SearchResultActivity result = searchFor(openSearch(), "随手拍");
        RecyclerView list = result.findViewById(R.id.activity_search_result_recyclerView);
        assertEquals("随手拍", ((TextView) result.findViewById(R.id.activity_search_result_edit)).getText().toString());
        // This term has 32 results, so the first page holds exactly 30.
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 30);
        // Cells 0 to 2 share a row left to right and cell 3 starts the next row at cell 0's left
        // edge, which makes a three-column grid.
        View[] cell = {list.getChildAt(0), list.getChildAt(1), list.getChildAt(2), list.getChildAt(3)};
        assertEquals(cell[0].getTop(), cell[2].getTop());
        assertTrue(cell[0].getLeft() < cell[1].getLeft() && cell[1].getLeft() < cell[2].getLeft());
        assertEquals(cell[0].getLeft(), cell[3].getLeft());
        assertTrue(cell[3].getTop() > cell[0].getTop());
        // Glide keeps its Request as the view's tag, so the tag shows the cover was loaded through
        // Glide.
        assertTrue(cell[0].findViewById(R.id.activity_search_result_item_image).getTag() instanceof Request);

        // Pulling up loads page two, whose remaining 2 results are appended to the 30.
        pullUp(result);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 32);

        // A new search from the results box replaces the list with the new term's first page
        // instead of appending to it.
        searchFromBox(result, R.id.activity_search_result_edit, "猫");
        waitUntil("new term's first page", () -> list.getAdapter().getItemCount() == 12);

        searchFromBox(result, R.id.activity_search_result_edit, NONE);
        View nothing = result.findViewById(R.id.activity_search_result_nothing);
        waitUntil("nothing view", () -> nothing.getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingResultClosesSearchAndPlaysItInMainFeed() throws Exception {
        SearchActivity search = openSearch();
        SearchResultActivity result = searchFor(search, "猫");
        RecyclerView list = result.findViewById(R.id.activity_search_result_recyclerView);
        waitUntil("results", () -> list.getAdapter().getItemCount() == 12);
        // Tapping the fifth result must finish both search screens and hand the result list to the
        // main feed.
        tap(list.getLayoutManager().findViewByPosition(4).findViewById(R.id.activity_search_result_item_image));
        assertTrue(result.isFinishing());
        assertTrue(search.isFinishing());

        RecyclerView feed = mMain.findViewById(R.id.activity_main_recyclerView);
        // The feed now holds the 12 results scrolled to index 4, whose player must be preparing or
        // already playing the tapped video, with the searched term shown as the channel.
        waitUntil("result 4 starting", () -> feed.getLayoutManager().findViewByPosition(4) != null
                && (player(feed, 4).currentState == JZVideoPlayer.CURRENT_STATE_PREPARING
                || player(feed, 4).currentState == JZVideoPlayer.CURRENT_STATE_PLAYING));
        assertEquals(12, feed.getAdapter().getItemCount());
        assertEquals(4, ((LinearLayoutManager) feed.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertEquals("猫咪洗澡大作战", player(feed, 4).titleTextView.getText().toString());
        assertEquals("猫", ((TextView) mMain.findViewById(R.id.activity_main_classify)).getText().toString());
    }

    @Test
    public void cancelOnResultsShowsTheirTermsInSearchHistory() throws Exception {
        SearchActivity search = openSearch();
        SearchResultActivity result = searchFor(search, "猫");
        // Cancel returns to the still-open search screen, whose history must already list both
        // terms, including the one searched from the results box, newest first.
        searchFromBox(result, R.id.activity_search_result_edit, "美食");
        tap(result.findViewById(R.id.activity_search_result_cancel));
        assertTrue(result.isFinishing());
        assertFalse(search.isFinishing());
        assertEquals(asList("美食", "猫"), texts(search.findViewById(R.id.activity_search_history_list)));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void historyTrimsTermsAndKeepsOneEntryOverHotTermsAndResultPages() throws Exception {
        // Started directly, without openSearch, since only the saved history matters here.
        SearchActivity search = start(SearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.activity_search_hot_list);
        waitUntil("hot terms", () -> hot.getChildCount() > 0);
        // Spaces around a term are trimmed, both in the term sent and in history.
        searchFromBox(search, R.id.activity_search_edit, " 随手拍 ");
        assertEquals("随手拍", nextSearchedTerm());
        tap(hot.getChildAt(0));
        String hotTerm = nextSearchedTerm();
        // Searching 随手拍 again moves it back to the front, and loading its second page adds no
        // entry, so history ends as 随手拍 then the hot term.
        SearchResultActivity result = searchFor(search, "随手拍");
        RecyclerView list = result.findViewById(R.id.activity_search_result_recyclerView);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 30);
        pullUp(result);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 32);
        RecyclerView history = start(SearchActivity.class).findViewById(R.id.activity_search_history_list);
        assertEquals(asList("随手拍", hotTerm), texts(history));
    }

    @Test
    public void pullUpLoadsTheNextPageOfTheLastSearchedTerm() throws Exception {
        SearchResultActivity result = searchFor(start(SearchActivity.class), "的");
        RecyclerView list = result.findViewById(R.id.activity_search_result_recyclerView);
        waitUntil("results", () -> list.getAdapter().getItemCount() == 16);
        // Switches to a term that has a second page; the later pullUp must page this term.
        searchFromBox(result, R.id.activity_search_result_edit, "随手拍");
        waitUntil("new term's first page", () -> list.getAdapter().getItemCount() == 30);
        ((EditText) result.findViewById(R.id.activity_search_result_edit)).setText("的");   // typed, not searched
        // The box now reads 的, but pulling up must page the last searched term, reaching 32 rather
        // than reloading 的.
        pullUp(result);
        waitUntil("new term's second page", () -> list.getAdapter().getItemCount() == 32);
    }

    @Test
    public void failedPullUpEndsAndTheSamePageComesNext() throws Exception {
        SearchResultActivity result = searchFor(start(SearchActivity.class), "随手拍");
        RecyclerView list = result.findViewById(R.id.activity_search_result_recyclerView);
        SmartRefreshLayout layout = result.findViewById(R.id.activity_search_result_refreshLayout);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 30);
        // offline points the app's API service at a closed local port, so the pull-up request
        // fails.
        offline(true);
        pullUp(result);
        // On failure the load-more spinner must stop (state None) and the failure toast must
        // appear.
        waitUntil("the spinner to end", () -> layout.getState() == RefreshState.None);
        assertEquals("搜索失败", ShadowToast.getTextOfLatestToast());
        offline(false);
        // Back online, page two is asked for again and adds the 2 remaining results, so the failed
        // attempt must not have advanced the page.
        pullUp(result);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 32);
    }

    @Test
    public void nothingViewOnlyWhileATermHasNoResults() throws Exception {
        // A term with no results shows the nothing view and hides the refresh layout that holds
        // the list.
        SearchResultActivity result = searchFor(start(SearchActivity.class), NONE);
        View nothing = result.findViewById(R.id.activity_search_result_nothing);
        View results = result.findViewById(R.id.activity_search_result_refreshLayout);
        RecyclerView list = result.findViewById(R.id.activity_search_result_recyclerView);
        waitUntil("nothing view", () -> nothing.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        searchFromBox(result, R.id.activity_search_result_edit, "的");
        waitUntil("results", () -> list.getAdapter().getItemCount() == 16);
        assertEquals(View.GONE, nothing.getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
        pullUp(result);   // the next page is empty: the results stay
        // A full second gives a wrongly shown nothing view or a cleared list time to appear before
        // the checks.
        runFor(1000);
        assertEquals(View.GONE, nothing.getVisibility());
        assertEquals(16, list.getAdapter().getItemCount());

        // A later empty search must switch back to the nothing view even after results were shown.
        searchFromBox(result, R.id.activity_search_result_edit, NONE);
        waitUntil("nothing view", () -> nothing.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Opens search from the main screen as a user does: its title bar buttons work while the video
     * is paused. The phone shows the first video (its surface comes up, its first frame renders),
     * the user taps the video to pause it, then taps search.
     */
    private SearchActivity openSearch() throws Exception {
        mMain = start(MainActivity.class);
        RecyclerView feed = mMain.findViewById(R.id.activity_main_recyclerView);
        // await calls display on each round, so the player's surface comes up and the video can
        // reach the playing state.
        await("first video playing", () -> feed.getChildCount() > 0
                && player(feed, 0).currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);
        tap(player(feed, 0).findViewById(R.id.surface_container));
        tap(mMain.findViewById(R.id.activity_main_search));
        return startNext(SearchActivity.class);
    }

    private SearchResultActivity searchFor(SearchActivity search, String term) throws Exception {
        // Fails through startNext if the app asked for any screen other than the results.
        searchFromBox(search, R.id.activity_search_edit, term);
        return startNext(SearchResultActivity.class);
    }

    private static void searchFromBox(Activity activity, int boxId, String term) throws Exception {
        EditText box = activity.findViewById(boxId);
        box.setText(term);
        // Fires the keyboard's search action as the IME would; runFor then lets the app handle it
        // and queue any activity it starts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runFor(100);
    }

    /** The term of the result screen the app asked for last. */
    private static String nextSearchedTerm() {
        // Takes the pending start off the queue, so each search is read once and in the order the
        // app made them; the term travels as the title extra.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("title");
    }

    private static CustomVideoPlayer player(RecyclerView feed, int position) {
        // Works only for positions the layout manager has laid out, since findViewByPosition
        // returns null for the rest.
        return feed.getLayoutManager().findViewByPosition(position).findViewById(R.id.activity_video_play_item_player);
    }

    private static List<String> texts(RecyclerView list) throws Exception {
        // Lets the list lay out after a change; only attached children are read, and hot and
        // history rows share the same text view id.
        runFor(100);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.activity_search_hot_item_text)).getText().toString());
        }
        return texts;
    }

    /** Scrolls the results to their end, then drags them up by 100dp. */
    private static void pullUp(SearchResultActivity result) throws Exception {
        RecyclerView list = result.findViewById(R.id.activity_search_result_recyclerView);
        // Moving to the last item first puts the list at its end, where dragging up asks the
        // layout for more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runFor(100);
        View layout = result.findViewById(R.id.activity_search_result_refreshLayout);
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.9f;
        // Starts at 90% of the layout's height and moves up 100dp turned into pixels by the screen
        // density, e.g. 200px at density 2.
        drag(layout, x, y, x, y - 100 * layout.getResources().getDisplayMetrics().density);
    }
}
