package com.renrefen.business.smartrefresh.layout.d;

import android.support.annotation.NonNull;

import com.renrefen.business.smartrefresh.layout.a.j;

/**
 * 刷新与加载更多的监听。名字沿用调用方所写的。
 */
public interface e {
    /**
     * 上拉加载更多
     */
    void a(@NonNull j refreshLayout);

    /**
     * 下拉刷新
     */
    void b(@NonNull j refreshLayout);
}
