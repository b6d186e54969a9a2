/*
 * Wraps the achievement-task HTTP endpoints behind a lazily created singleton that extends
 * Callbacks and reports results through its inherited dispatch helpers. Each public method builds
 * its parameter map, sends it through HttpClientManager's shared api with a typed callback, and
 * maps the response to one of three outcomes. A null body calls dispatch(callback) with no status,
 * a code other than "0" calls dispatch with the parsed code and the server message, and code "0"
 * passes a value to dispatchValue. Transport errors arrive in onError and are dispatched with the
 * fixed state -1000 and the error text.
 */
package com.renrefen.clean.floattimer.task;

import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.business.app.callback.Callbacks;
import com.renrefen.clean.common.bean.Achievement;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.common.serverbean.ServerAchievement;
import com.renrefen.clean.common.serverbean.ServerCommonResult;
import com.renrefen.clean.common.serverbean.ServerStateAndMsg;
import com.renrefen.clean.config.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class AchievementTaskApi extends Callbacks {
    private static AchievementTaskApi instance;
    /**
     * Every call on the single instance shares this field; fetchAchievement and submitCategory
     * each replace it with a new map before sending.
     */
    private Map<String, String> params;

    private AchievementTaskApi() {
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each building an
     * instance.
     */
    public static AchievementTaskApi getInstance() {
        if (instance == null) {
            synchronized (AchievementTaskApi.class) {
                if (instance == null) {
                    instance = new AchievementTaskApi();
                }
            }
        }
        return instance;
    }

    /**
     * 请求成就任务完成
     */
    public void fetchAchievement(String type, String typeId, AchievementCallback<Achievement> callback){
        // For fetchAchievement("video", "12") the request carries type=video and type_id=12.
        params = new HashMap<>();
        params.put("type",type);
        params.put("type_id", typeId);
        HttpClientManager.getInstance().getApi().request("https://task-api.example/get-task/achievement-dot", params, new TypedCallback<ServerAchievement>() {
            @Override
            public void onSuccess(ServerAchievement data) {
                if (ObjectUtils.isNull(data)) {
                    dispatch(callback);
                } else {
                    // Success is decided by comparing the code with "0"; a body with code "401"
                    // becomes dispatch(callback, 401, msg), and its data is not mapped.
                    if (!NumberParser.isEquals("0", data.code)) {
                        dispatch(callback, AppUtils.parseInt(data.code), data.msg);
                    } else {
                        // Only this method converts the payload, passing the inner data object
                        // through BeanMapper.toAchievement; the other methods hand the whole
                        // response object to dispatchValue.
                        dispatchValue(callback, BeanMapper.toAchievement(data.data));
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // All four methods use -1000 for a request that failed before a server code was
                // available.
                dispatch(callback, -1000, errorMsg);
            }
        });
    }

    /**
     * 上报视频观看时长
     */
    public void updateVideoTime(AchievementCallback callback) {
        // Sends an empty parameter map, so the caller supplies nothing but the callback.
        HttpClientManager.getInstance().getApi().request("https://task-api.example/get-task/update-video-time", new HashMap<>(), new TypedCallback<ServerCommonResult>() {
            @Override
            public void onSuccess(ServerCommonResult data) {
                if (ObjectUtils.isNull(data)) {
                    dispatch(callback);
                } else {
                    if (!NumberParser.isEquals("0", data.getCode())) {
                        dispatch(callback, AppUtils.parseInt(data.getCode()), data.getMsg());
                    } else {
                        dispatchValue(callback, data);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                dispatch(callback, -1000, errorMsg);
            }
        });
    }

    /**
     * 按类别和id提交成就任务
     */
    public void submitCategory(String category, String id, AchievementCallback callback) {
        params = new HashMap<>();
        params.put("category", category);
        params.put("id", id);
        // The URL comes from ApiUrls instead of a literal, and the body fields are category and
        // id.
        HttpClientManager.getInstance().getApi().request(ApiUrls.achievementReceiveUrl, params, new TypedCallback<ServerCommonResult>() {
            @Override
            public void onSuccess(ServerCommonResult data) {
                if (ObjectUtils.isNull(data)) {
                    dispatch(callback);
                } else {
                    if (!NumberParser.isEquals("0", data.getCode())) {
                        dispatch(callback, AppUtils.parseInt(data.getCode()), data.getMsg());
                    } else {
                        dispatchValue(callback, data);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                dispatch(callback, -1000, errorMsg);
            }
        });
    }

    /**
     * 上报接口
     */
    public void fetchStateAndMsg(AchievementCallback callback) {
        // StatisticsHelper.reportPageType calls this and ignores both outcomes.
        HttpClientManager.getInstance().getApi().request(ApiUrls.countVideoUrl, new HashMap<>(), new TypedCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg data) {
                if (ObjectUtils.isNull(data)) {
                    dispatch(callback);
                } else {
                    if (!NumberParser.isEquals("0", data.code)) {
                        dispatch(callback, AppUtils.parseInt(data.code), data.msg);
                    } else {
                        dispatchValue(callback, data);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                dispatch(callback, -1000, errorMsg);
            }
        });
    }
}
