/*
 * Fetches pages of the general video feed from the server and keeps one JSON copy of a
 * SmallVideoBean in the app-private file smallvideolistinfo.txt. Network requests go through the
 * shared HTTP client and report through BeanLoadCallback. Cache reads run either synchronously or
 * on an RxJava io thread, with results delivered on the main thread through ListLoadCallback.
 * startCol and pageNum persist across requestPage calls, so successive calls on one instance
 * continue from the cursor of the last successful response.
 */
package com.renrefen.clean.video.videostream.model;

import android.content.Context;

import com.google.gson.Gson;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videostream.bean.SmallVideoBean;
import com.renrefen.clean.video.videostream.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通用信息流
 * Repository
 */

public class SmallVideoRepository {

    /**
     * Paging cursor sent as startcol. It is replaced only by a response whose status is "0", and
     * cleared when requestPage is called with isLoad false.
     */
    private String startCol = "";
    /**
     * Sent as pgnum. The presenter keeps its own separate page counter for tagging entities.
     */
    private int pageNum = 1;

    /**
     * Reads and parses on the calling thread. Returns null when the file is missing, unreadable,
     * empty or not valid JSON, since readFile then yields null and Gson maps null or empty input
     * to null.
     */
    public SmallVideoBean loadCache(Context context) {
        try {
            String data = FileUtil.readFile(context, "smallvideolistinfo.txt");//缓存小视频数据
            Gson gson = new Gson();
            return gson.fromJson(data, SmallVideoBean.class);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                return null;
            }
            return null;
        }
    }

    /**
     * Serialises the whole bean and overwrites the previous file. Failures are only printed, so
     * callers cannot tell whether the write happened.
     */
    public void saveCache(Context context, SmallVideoBean bean) {
        try {
            Gson gson = new Gson();
            String data = gson.toJson(bean);
            FileUtil.writeFile(context, "smallvideolistinfo.txt", data);//缓存小视频数据
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Parses the same way as loadCache but on Schedulers.io(), then invokes the callback on the
     * main thread. A null bean becomes onFailure, while a bean whose data is null still reaches
     * onSuccess with null. Nothing runs at all if callback is null.
     */
    public void loadCacheAsync(final Context context, final ListLoadCallback callback) {
        if (callback == null) return;

        Observable.create(new Observable.OnSubscribe<SmallVideoBean>() {
            @Override
            public void call(Subscriber<? super SmallVideoBean> subscriber) {
                SmallVideoBean bean = null;
                try {
                    String data = FileUtil.readFile(context, "smallvideolistinfo.txt");//缓存小视频数据
                    Gson gson = new Gson();
                    bean = gson.fromJson(data, SmallVideoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SmallVideoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure();
            }

            @Override
            public void onNext(SmallVideoBean smallVideoBean) {
                if (smallVideoBean != null) {
                    List<DouYinVideoEntity> list = smallVideoBean.getData();
                    callback.onSuccess(list);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * isLoad false starts over from an empty cursor and page 1. isLoad true sends the stored
     * cursor so the server continues after the last page. The callback runs when the HTTP client
     * reports back.
     */
    public void requestPage(boolean isLoad, final BeanLoadCallback callback) {
        if (!isLoad) {
            startCol = "";
            pageNum = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("startcol", startCol);
        params.put("entryinfo", "zdd_shortvideo_entry");
        params.put("pgnum", String.valueOf(pageNum));
        HttpClientManager.getInstance()
            .getService()
            .request(ApiUrls.generalFlowVideoUrl, params, new TypedCallback<SmallVideoBean>() {
                @Override
                public void onSuccess(SmallVideoBean smallVideoBean) {
                    if (smallVideoBean == null) {
                        // A null body reports nothing to the callback, so the caller gets neither
                        // onLoaded nor onError.
                        return;
                    }
                    boolean isSuccess = false;
                    // Only status "0" counts as success; any other status becomes onError. The new
                    // cursor is stored before the callback fires, so a request started from
                    // onLoaded already uses it.
                    if ("0".equals(smallVideoBean.getStatus())) {
                        startCol = smallVideoBean.getStartcol();
                        isSuccess = true;
                    }

                    if (callback != null) {
                        if (isSuccess) {
                            callback.onLoaded(smallVideoBean);
                        } else {
                            callback.onError();
                        }
                    }


                }

                @Override
                public void onError(String s) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
    }

    /**
     * Truncates the file to empty rather than deleting it, so a later loadCache or loadCacheAsync
     * parses nothing and reports null or failure.
     */
    public void clearCache(Context context) {
        FileUtil.writeFile(context, "smallvideolistinfo.txt", "");
    }

    public interface BeanLoadCallback {
        void onLoaded(SmallVideoBean bean);

        void onError();
    }

    public interface ListLoadCallback {
        void onSuccess(List<DouYinVideoEntity> list);

        void onFailure();
    }
}
