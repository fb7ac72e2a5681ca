// Stand-in for SmartRefreshLayout 1.x (the library is not served for android.support): the refresh header view placed by SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    @NonNull
    View getView();

    /** colors[0] = background, colors[1] = text (as set by RefreshLayout.setPrimaryColorsId). */
    void setPrimaryColors(@ColorInt int... colors);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
