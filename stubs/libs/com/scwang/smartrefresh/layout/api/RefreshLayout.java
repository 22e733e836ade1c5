// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.1).
package com.scwang.smartrefresh.layout.api;

/**
 * 刷新布局，作为刷新与加载更多回调的参数
 */
public interface RefreshLayout {
}
