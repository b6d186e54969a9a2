/*
 * Connects the video stream view to SmallVideoRepository. It requests pages, stamps each returned
 * entity with position data, hands the batch to the view, and mirrors it into the cache file on a
 * background thread. PageLoadCallback records whether a request came from refresh or loadMore, and
 * it reads and updates the presenter's pageNum, itemIndex and hasMore, so these counters are
 * shared by all requests. loadFromCache feeds the cached list to the view independently of any
 * network result.
 */
package com.renrefen.clean.video.videostream.presenter;

import android.content.Context;

import com.renrefen.baselib.util.NetworkUtils;
import com.renrefen.baselib.util.ThreadHelper;
import com.renrefen.business.clicks.ResourceUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videostream.bean.SmallVideoBean;
import com.renrefen.clean.video.videostream.contract.VideoStreamContract;
import com.renrefen.clean.video.videostream.model.SmallVideoRepository;

import java.util.List;

public class SmallVideoPresenter {
    private Context context;
    private VideoStreamContract.Callback view;//通用信息流回调接口
    private SmallVideoRepository repository;//通用信息流数据仓库

    /**
     * Starts false and is set true by the first non-empty page; nothing sets it back.
     */
    private boolean hasMore;
    private int pageNum = 1;//请求新的数据时的页码
    /**
     * Running 1-based position stamped on each entity as idx. It is reset to 1 on a loadMore
     * result and continued across refresh results.
     */
    private int itemIndex = 1;//加载到第几条数据

    public SmallVideoPresenter(Context context, VideoStreamContract.Callback view) {
        this.context = context;
        this.view = view;
        repository = new SmallVideoRepository();
    }

    /**
     * 缓存数据列表
     *
     * @param isLoad   为true时把已缓存的数据放到新数据之前一起缓存，否则先清空缓存
     * @param newsList 新取到的数据
     */
    private void cacheList(final boolean isLoad, final List<DouYinVideoEntity> newsList) {
        // Runs off the main thread because loadCache and saveCache do file I/O. With isLoad true,
        // cached items are placed ahead of the new ones, unless the cache already holds 50 or
        // more, in which case nothing is written. With isLoad false, the cache is cleared and
        // replaced by the new list. Example: 40 cached plus 12 new writes 52, and the next append
        // is skipped.
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                SmallVideoBean bean;
                if (isLoad) {
                    bean = repository.loadCache(context);
                    if (bean == null) {
                        bean = new SmallVideoBean();
                    } else {
                        List<DouYinVideoEntity> smallVideoLists = bean.getData();
                        //缓存已有50条及以上时不再写入
                        if (smallVideoLists != null) {
                            if (smallVideoLists.size() >= 50) {
                                return;
                            }
                            newsList.addAll(0, smallVideoLists);//缓存数据放到列表头部
                        }
                    }
                } else {
                    repository.clearCache(context);
                    bean = new SmallVideoBean();
                }

                bean.setData(newsList);
                repository.saveCache(context, bean);
            }
        });
    }

    public void loadMore() {
        // Passes isRefresh false to the callback and isLoad false to requestPage. The cursor
        // starts over, the view gets onLoad, and the cache is replaced.
        PageLoadCallback pageCallback = new PageLoadCallback(false);
        repository.requestPage(false, pageCallback);
    }

    public void refresh() {
        // Keeps the repository cursor, so the view gets onAppend with the next batch and the cache
        // is extended.
        PageLoadCallback pageCallback = new PageLoadCallback(true);
        repository.requestPage(true, pageCallback);
    }

    //加载缓存
    public void loadFromCache(boolean refresh) {
        // A missing or unreadable cache still reaches the view, as a null list.
        repository.loadCacheAsync(context, new SmallVideoRepository.ListLoadCallback() {
            @Override
            public void onSuccess(List<DouYinVideoEntity> list) {
                view.onLoadWithMore(list, refresh);
            }

            @Override
            public void onFailure() {
                view.onLoadWithMore(null, refresh);
            }
        });
    }

    /**
     * 分页请求监听
     */
    class PageLoadCallback implements SmallVideoRepository.BeanLoadCallback {
        private boolean isRefresh;

        public PageLoadCallback(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onError() {
            if (!isRefresh) {
                view.onRefresh(hasMore);
            } else {
                view.onEmpty();
            }
            if (hasMore && !NetworkUtils.isNetworkAvailable(context)) {
                view.onError(ResourceUtils.getString(R.string.common_net_error));
            }

        }

        @Override
        public void onLoaded(SmallVideoBean smallVideoBean) {
            List<DouYinVideoEntity> list = smallVideoBean.getData();//通用信息流视频
            if (!isRefresh) {
                itemIndex = 1;
            }
            // Example: a loadMore batch of 3 gets idx 1 to 3 and batcheidx 1 to 3. A following
            // refresh batch of 2 gets idx 4 and 5, batcheidx 1 and 2, and pgnum 1, the value
            // before the increment below.
            int batchindex = 1;
            for (DouYinVideoEntity entity : list) {
                entity.setBatcheidx(batchindex);
                entity.setIdx(itemIndex);
                entity.setPgnum(pageNum);
                entity.setMainparam("tuijian");
                entity.setScreenKey("6" + entity.getRowkey());
                itemIndex++;
                batchindex++;
            }
            // An empty batch moves pageNum the same way but caches nothing, and reports onRefresh
            // or onEmpty instead of data.
            if (list.size() > 0) {
                hasMore = true;
                if (!isRefresh) {
                    pageNum = 1;
                    view.onLoad(list);
                } else {
                    pageNum++;
                    view.onAppend(list);
                }
                cacheList(isRefresh, list);
            } else {
                if (!isRefresh) {
                    pageNum = 1;
                    view.onRefresh(hasMore);
                } else {
                    pageNum++;
                    view.onEmpty();
                }
            }
        }
    }
}
