// Stand-in for SmartRefreshLayout 1.x (the library is not served for android.support): the states the app reads.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}
