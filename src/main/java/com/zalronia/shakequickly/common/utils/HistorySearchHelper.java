/*
 * Keeps search terms as one JSON array string under a single SharedPreferences key. save reads the
 * whole list through get2List, reorders it and writes all of it back, so the history grows without
 * a limit.
 */
package com.zalronia.shakequickly.common.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索历史：以 JSON 数组保存在 SharedPreferences 中，最新的在前，同一搜索词只保留一条
 */
public class HistorySearchHelper {

    private static final String KEY_HISTORY = "search_history";

    private HistorySearchHelper() {
    }

    /**
     * 保存搜索词，已存在的移到最前面；空白词不保存
     */
    public static void save(String title) {
        if (title == null || TextUtils.isEmpty(title.trim())) {
            return;
        }
        String term = title.trim();
        List<String> list = get2List();
        // Worked case: with stored ["b","a"], save(" a ") trims to "a", removes it, then puts it
        // first, giving ["a","b"].
        list.remove(term);
        list.add(0, term);
        SPUtils.getInstance().put(KEY_HISTORY, new JSONArray(list).toString());
    }

    /**
     * 读取全部搜索历史，最新的在前；没有时返回空列表
     */
    public static List<String> get2List() {
        List<String> list = new ArrayList<>();
        String json = SPUtils.getInstance().getString(KEY_HISTORY);
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // The null fallback and the isEmpty check below drop null and empty entries from
                // the stored array.
                String term = array.optString(i, null);
                if (!TextUtils.isEmpty(term)) {
                    list.add(term);
                }
            }
        } catch (JSONException e) {
            // Stored text that is not a JSON array is only logged, and the caller gets the entries
            // read so far.
            e.printStackTrace();
        }
        return list;
    }

    public static void clearAll() {
        SPUtils.getInstance().remove(KEY_HISTORY);
    }
}
