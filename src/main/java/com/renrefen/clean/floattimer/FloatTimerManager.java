/*
 * Singleton that runs a floating countdown ball over the current activity. start attaches a lazily
 * created FloatTimerView and asks the server config whether the ball should be shown, while
 * scheduleCountdown, resume and cancelCountdown drive the view's progress animation. The manager
 * is passed as that animation's listener, so when a full cycle ends, onAnimationEnd requests a
 * settlement, may chain the reward video and double-reward dialogs, and then refreshes the view.
 * Two atomic flags keep calls in order: attached pairs start with stop, and running pairs
 * scheduleCountdown or resume with cancelCountdown. It also listens to EventManager and re-checks
 * visibility when a message with code 21 arrives while attached.
 */
package com.renrefen.clean.floattimer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.shadow.branch.RewardVideoHelper;
import android.view.View;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.common.bean.TimeCoinConfig;
import com.renrefen.clean.common.bean.TimeCoinSettlement;
import com.renrefen.clean.common.dialog.TimerRewardDialog;
import com.renrefen.clean.floattimer.api.TimeCoinApi;
import com.renrefen.clean.floattimer.task.StatisticsHelper;
import com.renrefen.clean.floattimer.task.TaskManager;
import com.renrefen.clean.main.TopActivityManager;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class FloatTimerManager implements Animator.AnimatorListener, Observer {

    /**
     * Delay in ms after which scheduleCountdown pauses the countdown again; 60000 gives one minute
     * of run time per call.
     */
    private static int timerDelay = 60000;

    private static FloatTimerManager instance;

    /**
     * Registers the single instance with EventManager once, so update receives its notifications.
     */
    private FloatTimerManager() {
        EventManager.getInstance().addObserver(this);
    }

    /**
     * Creates the instance lazily under the class lock, so every caller gets the same object.
     */
    public static FloatTimerManager getInstance() {
        synchronized (FloatTimerManager.class) {
            if (instance == null) {
                instance = new FloatTimerManager();
            }
        }
        return instance;
    }

    /**
     * Created once in start with AppContext's context and reused across activities; it is only
     * added to the activity that activityRef points to.
     */
    private FloatTimerView timerView;

    /**
     * 绑定使用的Activity
     */
    private WeakReference<Activity> activityRef;

    /**
     * 结算弹窗
     */
    private TimerRewardDialog rewardDialog;

    /**
     * Opened only after the doubled settlement succeeds; kept so dismissSecondRewardDialog can
     * close it.
     */
    private TimerRewardDialog secondRewardDialog;

    /**
     * Single Timer thread that fires the auto-pause task; the task posts back to the view so
     * cancelCountdown runs on the UI thread.
     */
    private Timer timer = new Timer();

    /**
     * True between start and stop; compareAndSet turns repeated start or stop calls into no-ops.
     */
    private AtomicBoolean attached = new AtomicBoolean(false);

    /**
     * True while the progress animation should be running; guards scheduleCountdown, resume and
     * cancelCountdown the same way.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Pending auto-pause task from scheduleCountdown, or null when none is armed.
     */
    private TimerTask timerTask;

    /**
     * Routes taps through ManagerClickListener to onTimerClick.
     */
    private View.OnClickListener clickListener = new ManagerClickListener(this);

    /**
     * 奖励弹窗弹出
     */
    private void showRewardDialog(Context context, int amount) {
        rewardDialog = new TimerRewardDialog(context, 1000L, amount);
        // Confirm plays a reward video. Only when it completes is the doubled settlement
        // requested, and only that request's success opens the second dialog with the same amount.
        // Every error, failure or close path just closes this dialog.
        rewardDialog.setRewardDialogListener(new TimerRewardDialog.RewardDialogListener() {
            @Override
            public void onConfirm() {
                // 发放双倍金币
                RewardVideoHelper.showRewardVideo((Activity) context, "rewardvideojbjsq", new RewardVideoListener() {
                    @Override
                    public void onError(RewardVideoError rewardError) {
                        dismissRewardDialog();
                    }

                    @Override
                    public void onComplete(RewardVideoResult sAdSource) {
                        // 上报统计
                        StatisticsHelper.reportPageType("rewardvideojbjsq");
                        // 发放金币
                        TimeCoinApi.INSTANCE.requestSettlementDouble(new AchievementCallback<TimeCoinSettlement>() {
                            @Override
                            public void onFailure(int code, String msg) {
                                dismissRewardDialog();
                            }

                            @Override
                            public void onSuccess(TimeCoinSettlement coinSettlement) {
                                // Closed before the second dialog opens so the two never overlap.
                                dismissRewardDialog();
                                showSecondRewardDialog(context, amount);
                            }
                        });
                    }
                });
            }

            @Override
            public void onClose() {
                dismissRewardDialog();
            }
        });
        rewardDialog.show();
    }

    // 根据云控和登录状态显示或移除悬浮球
    private void updateTimerState(boolean showTaskReward, TimeCoinSettlement settlement) {
        // The ball is shown only when cloud control enables the activity site and the app is not
        // in examine mode; otherwise it is removed at once.
        if (CloudControlManager.getConfig().getActivitySiteShow() && !CloudControlManager.getConfig().isExamine()) {
            boolean loginSuccess = AccountManager.getInstance(AppContext.getContext()).isLogin();
            // The decision waits for fetchConfig. A logged-in user whose config failed to load or
            // whose finish count is used up (e.g. finishNum 5 of maxFinishNum 5) loses the ball,
            // while a logged-out user gets it.
            fetchConfig(loginSuccess, showTaskReward, settlement, config -> {
                if (loginSuccess && (config == null || config.getFinishNum() >= config.getMaxFinishNum())) {
                    // The activity is weakly held and may already be collected; in that case
                    // nothing is attached or detached.
                    if (!ObjectUtils.isNull(activityRef.get())) {
                        timerView.detachFrom(activityRef.get());
                    }
                } else {
                    if (!ObjectUtils.isNull(activityRef.get())) {
                        timerView.attachTo(activityRef.get());
                    }
                }
            });
        } else {
            if (!ObjectUtils.isNull(activityRef.get())) {
                timerView.detachFrom(activityRef.get());
            }
        }
    }

    /**
     * 获取计时器配置
     */
    private void fetchConfig(boolean login, boolean showTaskReward, TimeCoinSettlement settlement, ConfigCallback callback) {
        // When logged in, the config comes from the server and is pushed into the view before the
        // callback runs; on failure the view is left unchanged and the callback gets null. When
        // logged out, the view switches to its guest state and the callback gets null
        // synchronously.
        if (login) {
            TimeCoinApi.INSTANCE.requestConfig(new AchievementCallback<TimeCoinConfig>() {
                @Override
                public void onSuccess(TimeCoinConfig config) {
                    timerView.updateConfig(true, config, showTaskReward, settlement);
                    if (callback != null) {
                        callback.onConfigLoaded(config);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (callback != null) {
                        callback.onConfigLoaded(null);
                    }
                }
            });
        } else {
            timerView.updateConfig(false, null, showTaskReward, null);
            if (callback != null) {
                callback.onConfigLoaded(null);
            }
        }
    }

    /**
     * 领取双倍时间币
     */
    private void showSecondRewardDialog(Context context, int amount) {
        // Same dialog type as the first, built with its own id and the amount carried over from
        // the first dialog.
        secondRewardDialog = new TimerRewardDialog(context, 1001L, amount);
        secondRewardDialog.setRewardDialogListener(new TimerRewardDialog.RewardDialogListener() {
            @Override
            public void onConfirm() {
                dismissSecondRewardDialog();
            }

            @Override
            public void onClose() {
                dismissSecondRewardDialog();
            }
        });
        secondRewardDialog.show();
    }

    private void dismissRewardDialog() {
        if (rewardDialog == null) {
            return;
        }
        if (rewardDialog.isShowing()) {
            // The dialog's context wraps the activity it was built with. Unwrapping it lets the
            // dismiss be skipped when that activity is finishing or destroyed, where dismissing a
            // dialog can throw.
            Context context = ((ContextWrapper)rewardDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity dialogActivity = (Activity) context;
                if (!dialogActivity.isFinishing() && !dialogActivity.isDestroyed()) {
                    rewardDialog.dismiss();
                }
            } else {
                rewardDialog.dismiss();
            }
        }
        // Cleared even when no dismiss happened, so a later call returns early.
        rewardDialog = null;
    }

    /**
     * Same guarded dismissal as dismissRewardDialog, applied to the second dialog.
     */
    private void dismissSecondRewardDialog() {
        if (secondRewardDialog == null) {
            return;
        }
        if (secondRewardDialog.isShowing()) {
            Context context = ((ContextWrapper)secondRewardDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity dialogActivity = (Activity) context;
                if (!dialogActivity.isFinishing() && !dialogActivity.isDestroyed()) {
                    secondRewardDialog.dismiss();
                }
            } else {
                secondRewardDialog.dismiss();
            }
        }
        secondRewardDialog = null;
    }

    /**
     * 启动计时，默认暂停启动
     */
    public void start(Activity activity) {
        // Only the first start after a stop does anything. The view starts paused;
        // scheduleCountdown or resume must be called to run it.
        if (attached.compareAndSet(false, true)) {
            if (timerView == null) {
                timerView = new FloatTimerView(AppContext.getContext());
                timerView.setOnClickListener(clickListener);
            }
            // A weak reference keeps the singleton from holding the activity alive.
            activityRef = new WeakReference<>(activity);
            updateTimerState(false, null);
            TaskManager.INSTANCE.refreshStageTasks();
        }
    }

    /**
     * Clicks reach here only when the view's onTouchEvent did not treat the gesture as a drag;
     * they are ignored after stop.
     */
    final void onTimerClick(View view) {
        if (attached.get()) {
            TopActivityManager.getInstance().showTaskTab();
        }
    }

    /**
     * 继续计时
     */
    public void scheduleCountdown() {
        // scheduleCountdown and resume start the same animation, but only this one also arms a
        // one-shot pause after timerDelay. For example, a call at time t pauses at t + 60000 ms
        // unless cancelCountdown runs first.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        if (timerView == null) {
            return;
        }
        timerView.startTimer(this);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread; posting to the view moves the pause onto the
                // UI thread, where view and animator state are touched.
                timerView.post(() -> {
                    cancelCountdown();
                });
            }
        };
        timer.schedule(timerTask, timerDelay);
    }

    /**
     * 结束计时
     */
    public void stop(Activity activity) {
        // Acts only once per start.
        if (!attached.compareAndSet(true, false)) {
            return;
        }
        if (timerView == null) {
            return;
        }
        // Detaching uses the activity passed in, not activityRef, which is cleared right after.
        timerView.detachFrom(activity);
        activityRef.clear();
        TimeCoinApi.INSTANCE.updateTimeCoin();
        TaskManager.INSTANCE.refreshStageTasks();
    }

    /**
     * 从暂停恢复
     */
    public void resume() {
        // Restarts the view animation from its current progress without arming the auto-pause
        // task.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        if (timerView == null) {
            return;
        }
        timerView.startTimer(this);
    }

    /**
     * 暂停计时
     */
    public void cancelCountdown() {
        // Pausing cancels the view animation, which leaves progress where it stopped, and drops
        // any pending auto-pause so it cannot fire later.
        if (!running.compareAndSet(true, false)) {
            return;
        }
        if (timerView == null) {
            return;
        }
        timerView.stopTimer();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so the view checks that progress
        // actually reached the maximum before invoking the callback; in examine mode no settlement
        // happens at all.
        if (timerView == null || CloudControlManager.getConfig().isExamine()) {
            return;
        }
        timerView.notifyTimerFinish((groupNum, groupTotal) -> {
            // 发起网络发放金币
            if (AccountManager.getInstance(AppContext.getContext()).isLogin()) {
                // groupNum is the view's current group from the last config; the settlement result
                // decides whether the double-reward offer appears.
                TimeCoinApi.INSTANCE.requestSettlement(groupNum, new AchievementCallback<TimeCoinSettlement>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // With no settlement, a logged-in user's view shows no coin animation.
                        updateTimerState(true, null);
                    }

                    @Override
                    public void onSuccess(TimeCoinSettlement coinSettlement) {
                        if (coinSettlement != null) {
                            // A double value of 1 offers the doubled reward, but only if the
                            // activity is still reachable.
                            if (coinSettlement.getDouble() == 1) { // 弹出双倍时间币
                                if (activityRef.get() != null) {
                                    showRewardDialog(activityRef.get(), coinSettlement.getCoin());
                                }
                            }
                            // The settlement is passed on so the view can show the coins gained.
                            updateTimerState(true, coinSettlement);
                        }
                    }
                });
            } else {
                // A logged-out user's view shows its fixed guest reward instead.
                updateTimerState(true, null);
            }
        });
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a NotifyMsgEntity with code 21 is handled, and only while attached; it re-runs the
        // visibility check without a settlement.
        if (arg instanceof NotifyMsgEntity) {
            NotifyMsgEntity msg = ((NotifyMsgEntity) arg);
            switch (msg.getCode()) {
                case 21: {
                    if (attached.get()) {
                        updateTimerState(false, null);
                    }
                }
                    break;
            }
        }
    }
}
