package com.renrefen.business.smartrefresh.layout.d;

import android.support.annotation.NonNull;

import com.renrefen.business.smartrefresh.layout.a.RefreshLayout;

/**
 * 刷新与加载更多的监听。
 */
public interface OnRefreshLoadMoreListener {
    /**
     * 上拉加载更多
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);

    /**
     * 下拉刷新
     */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
