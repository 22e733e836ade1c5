// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshListener (SmartRefreshLayout 1.1).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新监听
 */
public interface OnRefreshListener {
    /**
     * Here the RefreshLayout argument declares nothing, so finishRefresh cannot be called on it
     * without a cast; the library's interface declares it.
     */
    void onRefresh(RefreshLayout refreshLayout);
}
