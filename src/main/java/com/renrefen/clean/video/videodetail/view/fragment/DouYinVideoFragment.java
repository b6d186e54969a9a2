package com.renrefen.clean.video.videodetail.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.clean.main.view.BaseMainTabFragment;
import com.renrefen.baselib.loadhintimpl.config.LoadHintConfig;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.business.loadhintimplconfig.ConfigFactory;
import com.renrefen.clean.R;
import com.renrefen.clean.video.ad.AdInsertManager;
import com.renrefen.clean.video.ad.GalleryAdvHolder;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videodetail.data.DouYinDataManager;
import com.renrefen.clean.video.videodetail.net.VideoReporter;
import com.renrefen.clean.video.videodetail.presenter.DouYinVideoPresenter;
import com.renrefen.clean.video.videodetail.view.holder.VideoContentHolder;
import com.renrefen.clean.video.videodetail.view.holder.VideoPageHolder;
import com.renrefen.clean.video.videodetail.view.widget.VideoLayerCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 小视频 tab 和视频详情页: 一页一个全屏视频, 上下滑动翻页, 翻到的视频循环播放;
 * 滑动中按配置插入广告页, 离开一个视频时上报这次播放
 */
@RequiresPresenter(DouYinVideoPresenter.class)
public class DouYinVideoFragment extends BaseMainTabFragment<DouYinVideoPresenter> {

    private FrameLayout contentView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoPageAdapter adapter;
    private DouYinDataManager dataManager;
    private AdInsertManager adInsertManager;
    /**
     * 进入详情页前列表里已有的视频, 加载更多时不再出现
     */
    private final Set<String> knownRowkeys = new HashSet<>();
    private int currentPosition = RecyclerView.NO_POSITION;
    /**
     * 正在显示的一页; 翻页后它可能已不在列表的子视图中, 所以离开时用这里记下的
     */
    private VideoLayerCallback currentLayer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_douyin_video;
    }

    @Override
    public void initViews() {
        contentView = findView(R.id.fl_video_content);
        recyclerView = findView(R.id.rv_video_pages);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void initData() {
        if (dataManager != null) {
            return;
        }
        Bundle args = getArguments();
        String entryInfo = args != null ? args.getString("entry_info") : null;
        dataManager = new DouYinDataManager(entryInfo == null ? "" : entryInfo);
        adapter = new VideoPageAdapter(dataManager.getItems());
        recyclerView.setAdapter(adapter);
        adInsertManager = new AdInsertManager(adapter, dataManager.getItems(), 0);
        AdInsertManager.requestConfig();
        if (args != null) {
            List<String> rowkeys = args.getStringArrayList("rowkey_list");
            if (rowkeys != null) {
                knownRowkeys.addAll(rowkeys);
            }
            Object videos = args.getSerializable("video_list");
            if (videos instanceof List) {
                for (Object video : (List) videos) {
                    knownRowkeys.add(((DouYinVideoEntity) video).getRowkey());
                    dataManager.getItems().add(video);
                }
                adapter.notifyDataSetChanged();
                recyclerView.post(pageSettled);
            }
        }
    }

    @Override
    public void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pageSettled.run();
                }
            }
        });
    }

    /**
     * 第一次显示时加载视频列表 (详情页带来的视频放完后再加载)
     */
    @Override
    protected void onLazyLoad() {
        if (dataManager.getItems().isEmpty()) {
            getPresenter().showLoadingPage();
            getPresenter().loadVideoListData();
        }
    }

    /**
     * 列表还是空的时候显示错误页, 点击错误页重新加载
     */
    public void showErrorIfEmpty() {
        if (dataManager.getItems().isEmpty()) {
            getPresenter().showErrorPage();
        }
    }

    public LoadHintConfig getLoadHintHelper() {
        return ConfigFactory.create(ConfigFactory.TYPE_WEB);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 新的一页视频接在列表后面, 已经在列表里的不再加入
     */
    public void onVideosLoaded(List<DouYinVideoEntity> videos) {
        List<Object> items = dataManager.getItems();
        int start = items.size();
        for (DouYinVideoEntity video : videos) {
            if (knownRowkeys.add(video.getRowkey())) {
                items.add(video);
            }
        }
        adapter.notifyItemRangeInserted(start, items.size() - start);
        if (currentPosition == RecyclerView.NO_POSITION) {
            recyclerView.post(pageSettled);
        }
    }

    /**
     * 加载失败: 列表为空时显示错误页, 否则提示
     */
    public void onRefreshData(String message, boolean isRefresh) {
        if (dataManager.getItems().isEmpty()) {
            getPresenter().showErrorPage();
        } else if (message != null && !message.isEmpty()) {
            ToastUtils.showShortText(message);
        }
    }

    /**
     * 每次请求结束都会调用; 有错误信息时提示
     */
    public void onLoadError(String message) {
        if (message != null && !message.isEmpty()) {
            ToastUtils.showShortText(message);
        }
    }

    /**
     * 小视频 tab 不拦截按键
     */
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    private final Runnable pageSettled = new Runnable() {
        @Override
        public void run() {
            onPageSettled();
        }
    };

    /**
     * 翻页停下后: 停掉离开的一页并上报播放, 播放新的一页, 按配置插入广告, 快到底时加载下一页
     */
    private void onPageSettled() {
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION || position == currentPosition) {
            return;
        }
        String direction = position > currentPosition ? "up" : "down";
        leavePage(direction);
        currentPosition = position;
        enterPage(position);
        adInsertManager.onFeedScroll(position, position, direction);
        if (position >= dataManager.getItems().size() - 2) {
            getPresenter().loadVideoListData();
        }
    }

    private VideoLayerCallback layerAt(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder instanceof VideoLayerCallback ? (VideoLayerCallback) holder : null;
    }

    private void enterPage(int position) {
        currentLayer = layerAt(position);
        if (currentLayer == null) {
            return;
        }
        currentLayer.onVisible();
        Object item = dataManager.getItems().get(position);
        currentLayer.onVideoStart(item instanceof DouYinVideoEntity ? videoUrlOf((DouYinVideoEntity) item) : null);
    }

    private void leavePage(String direction) {
        VideoLayerCallback layer = currentLayer;
        currentLayer = null;
        if (layer == null) {
            return;
        }
        layer.unbindInfoBar();
        if (layer instanceof VideoContentHolder) {
            VideoContentHolder holder = (VideoContentHolder) layer;
            VideoReporter.reportPlay(holder.getVideoEntity(), holder.takePlayRecord(direction), dataManager);
        }
    }

    private static String videoUrlOf(DouYinVideoEntity entity) {
        List<DouYinVideoEntity.VideojsBean> videojs = entity.getVideojs();
        if (videojs == null || videojs.isEmpty() || videojs.get(0) == null) {
            return null;
        }
        return videojs.get(0).getSrc();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentLayer != null && !isHidden()) {
            currentLayer.onResume();
        }
    }

    @Override
    public void onPause() {
        if (currentLayer != null) {
            currentLayer.unbindInfoBar();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (currentLayer == null) {
            return;
        }
        if (hidden) {
            currentLayer.unbindInfoBar();
        } else {
            currentLayer.onResume();
        }
    }

    /**
     * 离开页面时上报正在看的视频, 释放所有播放器
     */
    @Override
    public void onDestroyView() {
        leavePage("");
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof VideoLayerCallback) {
                ((VideoLayerCallback) holder).onRelease();
            }
        }
        super.onDestroyView();
    }

    /**
     * 视频页和广告页两种页面
     */
    private static class VideoPageAdapter extends RecyclerView.Adapter<VideoPageHolder> {
        private static final int TYPE_VIDEO = 0;
        private static final int TYPE_AD = 1;

        private final List<Object> items;

        VideoPageAdapter(List<Object> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            return item instanceof DouYinVideoEntity && ((DouYinVideoEntity) item).isAdPlaceHolder() ? TYPE_AD : TYPE_VIDEO;
        }

        @Override
        public VideoPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_AD) {
                return new GalleryAdvHolder("douyin", parent);
            }
            return VideoContentHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(VideoPageHolder holder, int position) {
            Context context = holder.itemView.getContext();
            holder.bind(context, (DouYinVideoEntity) items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * 详情页带来的视频列表
     */
    public static DouYinVideoFragment newInstance(Bundle extras) {
        DouYinVideoFragment fragment = new DouYinVideoFragment();
        fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
        return fragment;
    }
}
