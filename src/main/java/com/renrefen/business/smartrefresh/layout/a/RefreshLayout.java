package com.renrefen.business.smartrefresh.layout.a;

/**
 * 可下拉刷新、上拉加载的布局（即 {@link com.renrefen.business.smartrefresh.layout.SmartRefreshLayout}），
 * 回调里把它交给监听者。
 */
public interface RefreshLayout {
    /**
     * 结束刷新
     */
    void finishRefresh();

    /**
     * 结束加载更多
     */
    void finishLoadMore();
}
