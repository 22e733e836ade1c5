// Stand-in for com.scwang.smartrefresh.layout.listener.OnLoadMoreListener (SmartRefreshLayout 1.1).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载更多监听
 */
public interface OnLoadMoreListener {
    /**
     * In this stub the RefreshLayout passed here has no methods; the library's offers
     * finishLoadMore directly.
     */
    void onLoadMore(RefreshLayout refreshLayout);
}
