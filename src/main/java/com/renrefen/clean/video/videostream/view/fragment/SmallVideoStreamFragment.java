/*
 * Shows a two-column staggered feed of short videos that a SmallVideoPresenter fills through the
 * VideoStreamContract.Callback methods. onLoad and onLoadWithMore replace the list, onAppend adds
 * a page after dropping items whose rowkey is already present, and onRefresh and onEmpty end the
 * pull or load-more indicators. Pull-to-refresh and load-more gestures go to the presenter, and
 * tapping the empty or no-network placeholder starts a refresh again. Item holders report which
 * list indices they passed to the detail screen; those indices, together with EventManager
 * messages (code 110 in, 119 out), let the fragment scroll back to an item. Impressions that
 * holders queue in ShowReporter are flushed when scrolling stops or after a full load.
 */
package com.renrefen.clean.video.videostream.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.business.clicks.ResourceUtils;
import com.renrefen.business.common.view.xrecycleview.XRecyclerView;
import com.renrefen.clean.R;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videostream.contract.VideoStreamContract;
import com.renrefen.clean.video.videostream.presenter.SmallVideoPresenter;
import com.renrefen.clean.video.videostream.report.ShowReporter;
import com.renrefen.clean.video.videostream.view.adapter.VideoListAdapter;
import com.renrefen.clean.video.videostream.view.decoration.SpacingItemDecoration;
import com.renrefen.clean.video.videostream.view.holder.VideoViewFactory;
import com.tellelix.tracker.TrackMethodHook;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SmallVideoStreamFragment extends Fragment implements View.OnClickListener,
        VideoStreamContract.Callback, Observer {

    protected View rootView;
    protected Activity activity;
    private boolean initialized;
    private SmallVideoPresenter presenter;
    private XRecyclerView recyclerView;
    private LinearLayout noCommentLayout;
    private LinearLayout notNetworkLayout;

    private List<DouYinVideoEntity> dataList = new ArrayList<>();
    private VideoListAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Set only by onLoad; while it is false, onRefresh falls back to a cache request.
     */
    private boolean hasLoadedData = false;

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once per fragment instance. Later calls reuse it and first detach
        // it from its old parent, because a view can have only one parent and adding it again
        // would throw IllegalStateException.
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_smallvideo, container, false);
            initViews(rootView);
            presenter = new SmallVideoPresenter(activity, this);
            initialized = true;
            // Registered when the view is first built and removed in onDestroy, so the observer
            // lasts for the fragment instance rather than for each view.
            EventManager.getInstance().addObserver(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        noCommentLayout = view.findViewById(R.id.ll_no_comment);
        notNetworkLayout = view.findViewById(R.id.ll_not_network);

        // Two columns, matching the span count of 2 given to SpacingItemDecoration below.
        // GAP_HANDLING_NONE means no gap repair is done, so items are not moved to other columns
        // after layout.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, DensityUtils.dp2px(1)));
        recyclerView.setLoadingListener(refreshListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLimitNumberToCallLoadMore(3);
        adapter = new VideoListAdapter(activity, dataList, itemCallback);
        // Stable ids require the adapter's getItemId to stay constant for each item across
        // notifyDataSetChanged.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        noCommentLayout.setOnClickListener(this);
        notNetworkLayout.setOnClickListener(this);
    }

    /**
     * The presenter's loadMore() fetches the first page again (onLoad) and its refresh() the next
     * page (onAppend).
     */
    private XRecyclerView.LoadingListener refreshListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            presenter.loadMore();
        }

        @Override
        public void onLoadMore() {
            presenter.refresh();
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 滑动停止后上报展示
                ShowReporter.flush();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * 去掉重复的item
     */
    private void removeDuplicates(List<DouYinVideoEntity> oldList, List<DouYinVideoEntity> newList) {
        // Compares every new item with every old one by rowkey, so the cost is new × old. New
        // items with an empty rowkey are never treated as duplicates. Matches are collected first
        // and removed afterwards, because removing from newList while iterating over it would
        // throw ConcurrentModificationException. Example: old rowkeys [a, b] and new [b, c, ""]
        // leave newList as [c, ""].
        List<DouYinVideoEntity> remove = new ArrayList<>();
        for (DouYinVideoEntity newItem : newList) {
            for (DouYinVideoEntity oldItem : oldList) {
                String rowkey = newItem.getRowkey();
                if (!TextUtils.isEmpty(rowkey) && rowkey.equals(oldItem.getRowkey())) {
                    remove.add(newItem);
                    break;
                }
            }
        }

        newList.removeAll(remove);
    }

    /**
     * Holds the data indices of the up to four videos last sent to the detail screen, as reported
     * by a holder; unused slots stay 0. It is null until an item is first opened, and until then
     * scrollToItem does nothing.
     */
    private int[] positions;
    private VideoViewFactory.VideoItemListener itemCallback = new VideoViewFactory.VideoItemListener() {

        @Override
        public void onPositionsChanged(int[] positions) {
            SmallVideoStreamFragment.this.positions = positions;
        }

        @Override
        public void onScrollRequested(final int pos) {
            scrollToItem(pos);
        }
    };

    /**
     * pos indexes into positions, not into the adapter. After 300 ms the view at layout position
     * positions[pos] + 1 is looked up. If it is laid out, the list scrolls by its top so that it
     * lines up with the list's top edge. Its screen location, moved up by that top, goes out as
     * event 119; for example, top 400 and screen y 600 send y 200. A view that is not laid out
     * causes no action.
     */
    private void scrollToItem(final int pos) {
        if (positions != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pos < positions.length) {
                        View v = layoutManager.findViewByPosition(positions[pos] + 1);
                        if (v != null) {
                            int top = v.getTop();
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);

                            recyclerView.smoothScrollBy(0, top);
                            location[1] -= top;
                            EventManager.getInstance().sendMessage(119, location);
                        }
                    }
                }
            }, 300L);
        }
    }

    private void requestData(boolean refresh) {
        presenter.loadFromCache(refresh);
    }

    /**
     * Formats num into the ss_pattern_update string as a String, so the pattern needs a %s
     * placeholder, then puts the app name in front.
     */
    public String getUpdateTip(int num) {
        String des = ResourceUtils.getString(R.string.ss_pattern_update);
        String content = String.format(des, "" + num);
        return ResourceUtils.getString(R.string.app_name) + content;
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onEmpty() {
        // recyclerView is assigned only in onCreateView, so a callback that arrives earlier is
        // ignored.
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Replaces the whole list with a fresh page. It shows the list, sets the refresh header to the
     * update count, ends the pull-to-refresh and marks data as loaded, so later onRefresh calls
     * stop requesting the cache.
     */
    @Override
    public void onLoad(List<DouYinVideoEntity> data) {
        recyclerView.setVisibility(View.VISIBLE);
        noCommentLayout.setVisibility(View.GONE);
        notNetworkLayout.setVisibility(View.GONE);
        recyclerView.setRefreshCompleteHeaderNotifyText(getUpdateTip(data.size()));
        recyclerView.refreshComplete();
        dataList.clear();
        dataList.addAll(data);
        adapter.notifyDataSetChanged();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 列表布局完成后上报展示
                ShowReporter.flush();
            }
        });
        hasLoadedData = true;
    }

    @Override
    public void onLoadWithMore(List<DouYinVideoEntity> data, boolean hasNext) {
        // Only a null list shows a placeholder. A non-null list, even an empty one, hides both
        // placeholders and replaces the data. This path does not end the refresh header.
        if (data == null) {
            if (hasNext) { // 展示无数据界面
                recyclerView.setVisibility(View.GONE);
                noCommentLayout.setVisibility(View.VISIBLE);
                notNetworkLayout.setVisibility(View.GONE);
            } else { // 展示无网络界面
                recyclerView.setVisibility(View.GONE);
                noCommentLayout.setVisibility(View.GONE);
                notNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noCommentLayout.setVisibility(View.GONE);
            notNetworkLayout.setVisibility(View.GONE);
            dataList.clear();
            dataList.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(final boolean refresh) {
        // Runs 500 ms later on a Handler tied to the calling thread's Looper. It ends the
        // pull-to-refresh, requests cached data only if no page has loaded yet, and sets the
        // header text to the network-error string.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null) {
                    return;
                }
                recyclerView.refreshComplete();
                if (!hasLoadedData) { // 还没有数据时再主动请求
                    requestData(refresh);
                }
                recyclerView.setRefreshCompleteHeaderNotifyText(ResourceUtils.getString(R.string.common_net_error));
            }
        }, 500);
    }

    @Override
    public void onAppend(List<DouYinVideoEntity> result) {
        // Load-more is ended first, even when every new item turns out to be a duplicate.
        recyclerView.loadMoreComplete();
        // result is filtered in place. start and end bracket the appended range: 20 items plus a
        // page of 10 with 3 duplicates give notifyItemRangeInserted(20, 7). When every item was a
        // duplicate, nothing is notified.
        int start = dataList.size();
        removeDuplicates(dataList, result);
        dataList.addAll(result);
        int end = dataList.size();
        if (end > start) {
            adapter.notifyItemRangeInserted(start, end - start);
            // 关闭item变更动画
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        int vId = v.getId();
        switch (vId) {
            case R.id.ll_not_network:
            // Both placeholders retry the same way: the list is shown again and a refresh is
            // posted.
            case R.id.ll_no_comment:
                recyclerView.setVisibility(View.VISIBLE);
                notNetworkLayout.setVisibility(View.GONE);
                noCommentLayout.setVisibility(View.GONE);
                refreshRecyclerView();
                break;
            default:
                break;
        }


    }

    /**
     * Posts to the window's decor view so the refresh runs on the UI thread after pending work. It
     * does nothing if onCreateView never stored an activity.
     */
    public void refreshRecyclerView() {
        if (activity != null) {
            activity.getWindow().getDecorView()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null) {
                                recyclerView.refresh();
                            }
                        }
                    });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This lifecycle change and the ones that follow are also passed to the TrackMethodHook
        // tracker.
        super.setUserVisibleHint(isVisibleToUser);
        TrackMethodHook.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TrackMethodHook.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackMethodHook.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackMethodHook.onFragmentResume(this);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, pairing the addObserver call made when the view was
        // first created.
        EventManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Reacts only to NotifyMsgEntity messages with code 110 whose data is an Integer. That value
     * is used as an index into positions and passed to scrollToItem.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof NotifyMsgEntity) {
            NotifyMsgEntity entity = (NotifyMsgEntity) arg;
            if (entity.getCode() == 110) {
                Object data = entity.getData();
                if (data instanceof Integer) {
                    scrollToItem((Integer) data);
                }
            }
        }
    }
}
