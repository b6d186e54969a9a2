package com.renrefen.business.common.view.xrecycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * 可下拉刷新、滚到底自动加载更多的列表。
 * 列表在顶部时继续下拉超过一段距离即刷新；离末尾不到 limitNumberToCallLoadMore 项时加载更多。
 * 刷新与加载在调用 refreshComplete / loadMoreComplete 之前不会重复触发。
 */
public class XRecyclerView extends RecyclerView {
    private static final float PULL_TO_REFRESH_DP = 80;

    private LoadingListener loadingListener;
    private int limitNumberToCallLoadMore = 1;
    private boolean refreshing;
    private boolean loadingMore;
    private String refreshCompleteNotifyText;
    private float pullStartY = -1;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setLimitNumberToCallLoadMore(int limit) {
        this.limitNumberToCallLoadMore = limit;
    }

    /**
     * 刷新完成后提示一次的文字
     */
    public void setRefreshCompleteHeaderNotifyText(String text) {
        this.refreshCompleteNotifyText = text;
    }

    /**
     * 回到顶部并刷新
     */
    public void refresh() {
        scrollToPosition(0);
        startRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        if (!TextUtils.isEmpty(refreshCompleteNotifyText)) {
            Toast.makeText(getContext(), refreshCompleteNotifyText, Toast.LENGTH_SHORT).show();
            refreshCompleteNotifyText = null;
        }
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    private void startRefresh() {
        if (refreshing || loadingListener == null) {
            return;
        }
        refreshing = true;
        loadingListener.onRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!canScrollVertically(-1)) {
                    if (pullStartY < 0) {
                        pullStartY = e.getY();
                    }
                } else {
                    pullStartY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                float pulled = pullStartY < 0 ? 0 : e.getY() - pullStartY;
                pullStartY = -1;
                if (pulled > PULL_TO_REFRESH_DP * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || loadingListener == null || loadingMore || refreshing || getAdapter() == null) {
            return;
        }
        int itemCount = getAdapter().getItemCount();
        if (itemCount > 0 && lastVisiblePosition() >= itemCount - 1 - limitNumberToCallLoadMore) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
