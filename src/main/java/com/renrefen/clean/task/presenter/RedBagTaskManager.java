/*
 * Decides whether to show the red-bag dialog, and runs the caller's callback when the flow ends.
 * checkRedBagTask checks the cloud config, a live context and a busy flag, then registers a
 * one-shot listener with TaskListManager. That listener picks the task whose mission id matches a
 * fixed id and passes it to checkAndShowRedBag, which shows the dialog only for an incomplete task
 * that has an id and a reward. Each skip or failure path runs the callback at once. When the
 * dialog is shown, the callback waits until its open action has reported the task and opened the
 * red-bag page.
 */
package com.renrefen.clean.task.presenter;

import android.content.Context;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.clean.common.bean.Task;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.task.api.TaskRepository;
import com.renrefen.clean.widget.dialog.RedBagDialog;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描述：领取红包任务的单例管理类
 */
public class RedBagTaskManager {

    /**
     * Set while a task-list request is pending, so overlapping checks do not register a second
     * listener; cleared in the listener's unregister before the callback runs.
     */
    private AtomicBoolean checking = new AtomicBoolean(false);
    /**
     * Holds the most recently shown dialog; each new dialog replaces it.
     */
    private RedBagDialog dialog;
    private static RedBagTaskManager instance;

    private RedBagTaskManager() {
    }

    public static RedBagTaskManager getInstance() {
        if (instance == null) {
            synchronized (RedBagTaskManager.class) {
                if (instance == null) {
                    instance = new RedBagTaskManager();
                }
            }
        }
        return instance;
    }


    public interface RedBagCallback {
        void onDone();
    }

    private void runCallback(RedBagCallback callback) {
        if (ObjectUtils.isNull(callback))
            return;

        callback.onDone();
    }

    /**
     * 去验证并显示红包
     */
    private void checkAndShowRedBag(Context context, Task task, RedBagCallback callback) {
        if (ObjectUtils.isNull(context) || ContextUtils.isDestroyed(context)) {
            //上下文环境已不存在
            runCallback(callback);
            return;
        }

        // Skips the dialog when no task matched the mission id, when the task lacks an id or a
        // reward, or when it is already completed.
        if (ObjectUtils.isNull(task)
                || ObjectUtils.isEmpty(task.getAppMissionId())
                || ObjectUtils.isEmpty(task.getRewardNum())
                || task.isMissionCompleted(task)) {
            //规避任务完成情况
            runCallback(callback);
            return;
        }

        //未完成的任务，需显示红包
        dialog = new RedBagDialog(context);
        // The callback runs only through this open action, after the report completes.
        dialog.setOpenListener(() -> {
            //领取红包
            reportTaskCompleted(context,task,callback);
        });
        dialog.show();
        //红包弹窗显示事件
        EventManager.getInstance().postEvent(114);
    }

    /**
     * 上报任务
     */
    public void reportTaskCompleted(Context context, Task task, RedBagCallback callback) {
        // The context's hash code serves as the producer key for the finish request; the red-bag
        // page opens whether the report succeeds or fails, and the callback runs after it.
        TaskRepository.getInstance().finishTask(context.hashCode(), task.getAppMissionId(), new AchievementCallback<String>() {
            @Override
            public void onSuccess(String data) {
                //领取红包
                ActivityNavigator.openRedBag(context, task);
                runCallback(callback);
            }

            @Override
            public void onFailure(int code, String message) {
                //领取红包
                ActivityNavigator.openRedBag(context, task);
                runCallback(callback);
            }
        });
    }

    /**
     * 检查红包领取任务
     */
    public void checkRedBagTask(Context context, RedBagCallback callback) {
        //审核状态直接返回
        CloudControlConfig config = CloudControlManager.getConfig();
        // In examine mode the check is skipped and the callback runs at once.
        if (config.isExamine()) {
            runCallback(callback);
            return;
        }

        // A null config skips this check; a config with the guide tab hidden ends the flow at
        // once.
        if (!ObjectUtils.isNull(config) && !config.getGuideTabShow()) {
            runCallback(callback);
            return;
        }
        if (ObjectUtils.isNull(context) || ContextUtils.isDestroyed(context)) {
            //上下文环境已不存在
            runCallback(callback);
            return;
        }

        // A second call during a pending check does not wait; its callback runs immediately.
        if (checking.get()) {
            //正在检查中
            runCallback(callback);
            return;
        }

        checking.set(true);

        //调用任务列表接口
        TaskListManager.getInstance().addListener(new TaskListManager.TaskListListener() {
            @Override
            public void onError() {
                unregister();
                runCallback(callback);
            }

            @Override
            public void onSuccess(ArrayList<Task> data) {
                // Unregistering first keeps this anonymous listener from receiving later task-list
                // deliveries meant for other callers, and frees the busy flag.
                unregister();

                if (ObjectUtils.isNull(data)) {
                    runCallback(callback);
                } else {
                    Task redBagTask = null;
                    for (Task task : data) {
                        // Takes the first task whose mission id equals this fixed id; if none
                        // matches, redBagTask stays null and checkAndShowRedBag runs the callback
                        // without a dialog.
                        if (NumberParser.isEqual("200001075", task.getAppMissionId())) {
                            //红包领取任务
                            redBagTask = task;
                            break;
                        }
                    }
                    checkAndShowRedBag(context, redBagTask, callback);
                }
            }

            private void unregister() {
                //因为任务列表是通用，必须对注册者进行释放
                TaskListManager.getInstance().removeListener(this);
                checking.set(false);
            }
        });
    }
}
