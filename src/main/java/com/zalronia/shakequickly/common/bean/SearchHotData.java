/*
 * One hot-search entry that carries only a title, read through its getter.
 */
package com.zalronia.shakequickly.common.bean;

/**
 * 热门搜索数据
 */
public class SearchHotData {

    private String title;

    public String getTitle() {
        return title;
    }
}
