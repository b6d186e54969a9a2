/*
 * Drives the paged video feed for DouYinVideoFragment. loadVideoListData requests a page through
 * VideoListApi with the current page number and start column cursor, numbers each returned entity
 * with a running idx, and hands the list to the view. refresh resets the cursor first, and
 * onReload retries after an error state when the network is up. mIsLoading allows only one request
 * in flight, and isRefresh is cleared when each request finishes. toLoginActivity opens the login
 * screen with a listener tag.
 */
package com.renrefen.clean.video.videodetail.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.my.sdk.stpush.support.utils.Utils;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.http.ResultListener;
import com.renrefen.baselib.loadhintimpl.config.LoadHintConfig;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister;
import com.renrefen.clean.common.activity_listener.listener.OnActivityDetailsListener;
import com.renrefen.clean.common.bean.Attribute;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videodetail.net.VideoListApi;
import com.renrefen.clean.video.videodetail.util.VideoEntityParser;
import com.renrefen.clean.video.videodetail.view.fragment.DouYinVideoFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DouYinVideoPresenter extends PresenterWrapper<DouYinVideoFragment> {

    /**
     * The server returns this cursor with each page and it is sent back with the next request; an
     * empty value means start from the beginning.
     */
    private String mStartcol = "";
    private int mPageNum = 1;
    boolean hasEnd = false;
    /**
     * This is the next idx to assign; it keeps counting across pages and restarts at 1 only on a
     * refresh.
     */
    private int mIdx = 1;
    public boolean isRefresh;
    private boolean mIsLoading;


    private List<Attribute> mAttributes = new CopyOnWriteArrayList<>();

    private void toLoginActivity() {
        // The listener unregisters itself once the login activity reports an error or finishes, so
        // it is not kept after either event.
        final OnActivityDetailsListener activityDetailsListener = new OnActivityDetailsListener() {
            @Override
            public void onError(Activity activity) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
            }

            @Override
            public void onFinish(Activity activity, String parameter, String acceptParameter) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
            }
        };
        String tag = ActivityDetailsListenerRegister.getTag(activityDetailsListener);
        // Unregistering first keeps the same listener from being registered twice under the tag.
        ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(activityDetailsListener);
        ActivityDetailsListenerRegister.getInstance().registerActivityDetailsListener(tag, activityDetailsListener);

        ActivityNavigator.openLogin(getActivity(), tag);
    }

    @Override
    public LoadHintConfig getLoadHintManagerConfig() {
        return null == getView() ? null : getView().getLoadHintHelper();
    }

    @Override
    public Object getLoadHintManagerHintContainer() {
        return null == getView() ? null : getView().getContentView();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onReload(int state, View view) {
        if (Utils.isEmpty(getView())) {
            return;
        }
        super.onReload(state, view);
        // Only states 3 and 4 trigger a reload; other states get only the base handling.
        if (state == 3 || state == 4) {
            if (Utils.isConnectingToInternet(getView().getActivity())) {
                loadVideoListData();
            } else {
                ToastUtils.showShortRes(R.string.error_net_unavailable);
                showErrorPage();
            }
        }

    }

    /**
     * Resets paging so the next request fetches the first page; isRefresh later tells the success
     * path to restart idx at 1.
     */
    public void refresh(){
        mPageNum = 1;
        mStartcol = "";
        isRefresh = true;
        loadVideoListData();
    }
    public void loadVideoListData() {
        // A call made while a request is running is dropped, not queued.
        if (mIsLoading) return;
        mIsLoading = true;
        VideoListApi.requestVideoList(mPageNum, mStartcol, new ResultListener() {
            @Override
            public void onSuccess(String response) {
                dismissHintPage();
                mIsLoading = false;

                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("0".equals(jsonObject.optString("status"))) {
                            // The cursor is stored even when the page turns out to have no items.
                            String startCol = jsonObject.optString("startcol");
                            mStartcol = startCol;
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            List<DouYinVideoEntity> douYinVideoEntities = VideoEntityParser.parseList(jsonArray);
                            if(douYinVideoEntities!=null&&douYinVideoEntities.size()>0){
                                // The page number advances only after a non-empty page, so an
                                // empty page leaves it unchanged for the next request.
                                mPageNum++;
                                if (isRefresh){
                                    mIdx = 1;
                                }
                                for (DouYinVideoEntity item:douYinVideoEntities){
                                    // For example, after a refresh a first page of 10 items gets
                                    // idx 1 to 10, and the next page starts at 11.
                                    item.setIdx(mIdx++);
                                }
                                if (null != getView()) {
                                    // The view gets the entities after their idx is set.
                                    getView().onVideosLoaded(douYinVideoEntities);
                                }
                            }else {
                                // An empty or unparsable page has the view show its error page while it has no items.
                                if (null != getView()) {
                                    getView().showErrorIfEmpty();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // JSON and parsing failures land here and are passed to the view together with
                    // whether this was a refresh.
                    if (null != getView()) {
                        getView().onRefreshData(e.getMessage(), isRefresh);
                    }
                    e.printStackTrace();
                } finally {
                    if (null != getView()) {
                        // This runs on every success response, whether items were delivered, the
                        // status was not "0", or parsing failed.
                        getView().onLoadError("");
                    }
                    isRefresh = false;
                }
            }

            @Override
            public void onError(String error) {
                // The flag is cleared before the view is notified, so the view can start another
                // load from this callback.
                mIsLoading = false;
                if (null != getView()) {
                    getView().onRefreshData(error, isRefresh);
                }
                isRefresh = false;
            }

        });
    }


    public void setHasEnd(boolean hasEnd) {
        this.hasEnd = hasEnd;
    }
}
