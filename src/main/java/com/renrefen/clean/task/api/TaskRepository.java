/*
 * A singleton wraps several task and wallet endpoints. Each method builds a map of string
 * parameters, posts it through HttpClientManager, and maps the typed server response with
 * BeanMapper before handing a value or an error to the caller. Success is decided by a null check
 * and, for some endpoints, by a code of "0" or 0; every failure path goes through the same
 * onError, which forwards a message. All methods except getSignTasks deliver through dispatchValue
 * and dispatchMessage from Callbacks, while getSignTasks calls its ResultCallback directly.
 */
package com.renrefen.clean.task.api;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.business.app.callback.Callbacks;
import com.renrefen.clean.common.bean.Achievement;
import com.renrefen.clean.common.bean.SignTask;
import com.renrefen.clean.common.bean.Task;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerAchievement;
import com.renrefen.clean.common.serverbean.ServerSignMission;
import com.renrefen.clean.common.serverbean.ServerStateAndMsg;
import com.renrefen.clean.common.serverbean.ServerTask;
import com.renrefen.clean.common.serverbean.ServerUnClaimedCoin;
import com.renrefen.clean.mine.net.UserInfoRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskRepository extends Callbacks {
    /**
     * Created lazily by getInstance and reused after that.
     */
    private static TaskRepository instance;
    /**
     * Replaced with a new map at the start of each request, except in getUnclaimedCoin, which
     * builds its own local map.
     */
    private Map<String, String> params;

    private TaskRepository() {
    }

    public static TaskRepository getInstance() {
        if (instance == null) {
            synchronized (UserInfoRepository.class) {
                if (instance == null) {
                    instance = new TaskRepository();
                }
            }
        }
        return instance;
    }

    public void getSignTasks(final ResultCallback<ServerSignMission, ArrayList<SignTask>> callback) {
        params = new HashMap<>();
        params.put("accid", AccountManager.getInstance(AppContext.getContext()).getAccid());
        params.put("appmissionid", "200001073");
        HttpClientManager.getInstance()
                .newRequest()
                .post("https://task.example/rebatencenter/api/commonGetsignin/v1", params, new TypedCallback<ServerSignMission>() {
                    @Override
                    public void onSuccess(ServerSignMission signMissionResponse) {
                        // A null body goes to onError(null), so the caller's onFailure gets an
                        // empty code and a null message.
                        if (ObjectUtils.isNull(signMissionResponse)) {
                            onError(null);
                        }else{
                            ArrayList<SignTask> signTasks = BeanMapper.toSignTasks(signMissionResponse.data);
                            // The caller gets both the mapped list and the raw response.
                            callback.handleResult(signTasks,signMissionResponse);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFailure("",message);
                    }
                });
    }

    public void finishTask(Object from, String appMissionID, AchievementCallback<String> callback) {
        // The default overload sends "isextra" as "0".
        finishTask(from, appMissionID, false, callback);
    }

    public void finishTask(Object from, String appMissionID, boolean isShareCallback, AchievementCallback<String> callback) {
        params = new HashMap<>();
        params.put("appmissionid", appMissionID);
        // For example, true sends "1" and false sends "0".
        params.put("isextra", isShareCallback ? "1" : "0");
        HttpClientManager.getInstance()
                .newRequest()
                .post("https://api.example/get-task/task-finish", params, new TypedCallback<ServerStateAndMsg>() {
                    @Override
                    public void onSuccess(ServerStateAndMsg serverStateAndMsg) {
                        // A null body or any code other than "0" is routed to onError with an
                        // empty message, so the server's text is not passed on; a success hands
                        // the callback null as its value.
                        if (ObjectUtils.isNull(serverStateAndMsg)
                                || !NumberParser.isEqual("0", serverStateAndMsg.code)) {
                            onError("");
                        } else {
                            dispatchValue(callback, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        dispatchMessage(callback, msg);
                    }
                });
    }


    public void getAchievement(boolean isGold, final AchievementCallback<Achievement> callback) {
        params = new HashMap<>();
        // For example, a gold request sends "2" and any other request sends "1".
        params.put("type", isGold ? "2" : "1");
        HttpClientManager.getInstance()
                .newRequest()
                .post("https://api.example/get-task/achievement-dot-sign", params, new TypedCallback<ServerAchievement>() {
                    @Override
                    public void onSuccess(ServerAchievement serverAchievement) {
                        if (ObjectUtils.isNull(serverAchievement)) {
                            onError("");
                        } else if (!NumberParser.isEqual("0", serverAchievement.code)) {
                            // Unlike finishTask, a non-zero code forwards the server's message to
                            // the caller.
                            onError(serverAchievement.msg);
                        } else {
                            dispatchValue(callback, BeanMapper.toAchievement(serverAchievement.data));
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dispatchMessage(callback, message);
                    }
                });
    }

    public void getTaskList(final AchievementCallback<ArrayList<Task>> callback) {
        params = new HashMap<>();
        params.put("accid", AccountManager.getInstance(AppContext.getContext()).getAccid());
        HttpClientManager.getInstance().newRequest()
                .post("https://api.example/get-task/list",
                        params,
                        new TypedCallback<ServerTask>() {
                            @Override
                            public void onSuccess(ServerTask response) {
                                final ArrayList<Task> tasks;
                                if (ObjectUtils.isNull(response)) {
                                    onError(null);
                                } else {
                                    // The task list is mapped from the whole response object, not
                                    // from a data field.
                                    tasks = BeanMapper.toTasks(response);
                                    dispatchValue(callback, tasks);
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                dispatchMessage(callback, errorMessage);
                            }
                        });
    }

    public void getUnclaimedCoin(AchievementCallback<String> callback) {
        // This endpoint sends no parameters.
        Map<String, String> params = new HashMap<>();
        HttpClientManager.getInstance()
                .newRequest()
                .post("https://api.example/wallet/unclaimed-coin",
                        params,
                        new TypedCallback<ServerUnClaimedCoin>() {
                            @Override
                            public void onSuccess(ServerUnClaimedCoin serverUnClaimedCoin) {
                                if (ObjectUtils.isNull(serverUnClaimedCoin)) {
                                    onError(null);
                                } else {
                                    ServerUnClaimedCoin data = serverUnClaimedCoin.data;
                                    // The value is delivered only when the nested data is non-null
                                    // and the integer code is exactly 0; otherwise the caller gets
                                    // a null message.
                                    if (!ObjectUtils.isNull(data) && serverUnClaimedCoin.code == 0) {
                                        dispatchValue(callback, data.unclaimed);
                                    } else
                                        onError(null);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                dispatchMessage(callback, message);
                            }
                        });
    }
}
