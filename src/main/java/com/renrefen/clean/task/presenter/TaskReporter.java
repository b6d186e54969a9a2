/*
 * Reports a task as finished through TaskRepository and turns the result into a plain success or
 * failure callback; a null callback is ignored.
 */
package com.renrefen.clean.task.presenter;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.task.api.TaskRepository;

/**
 * 描述：通用的任务上报
 */
public class TaskReporter {

    public interface ReportCallback {
        void onSuccess();

        void onFailure();
    }

    private static void fireSuccess(ReportCallback callback) {
        if (ObjectUtils.isNull(callback))
            return;

        callback.onSuccess();
    }


    private static void fireFailure(ReportCallback callback) {
        if (ObjectUtils.isNull(callback))
            return;

        callback.onFailure();
    }

    /**
     * Fire-and-forget form: the result is discarded.
     */
    public static void report(Object producer, String taskId) {
        reportWithCallback(producer, taskId, null);
    }

    /**
     * 上报任务
     *
     * @param producer 生产者
     * @param taskId   任务id
     * @param callback 回调
     */
    public static void reportWithCallback(Object producer, String taskId, ReportCallback callback) {
        // A null producer or an empty task id fails right away without a network call.
        if (ObjectUtils.isNull(producer) || ObjectUtils.isEmpty(taskId)){
            fireFailure(callback);
            return;
        }

        // Only the producer's hash code is sent along with the task id; the repository's error
        // details are dropped.
        TaskRepository.getInstance().finishTask(producer.hashCode(), taskId, new AchievementCallback<String>() {
            @Override
            public void onSuccess(String data) {
                fireSuccess(callback);
            }

            @Override
            public void onFailure(int code, String message) {
                fireFailure(callback);
            }
        });
    }
}
