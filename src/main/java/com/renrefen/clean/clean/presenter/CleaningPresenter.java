/*
 * Runs the reward flow that follows a finished clean, then moves on to the completion screen.
 * toDispatchAction stores the clean type and tips. In examine mode it jumps straight on; otherwise
 * it fetches achievement data for the type and item count. Day and forever achievements are sorted
 * and shown one dialog at a time, after which a normal-coin reward dialog may offer a reward
 * video, and a rewarded view fetches and shows a doubled reward. Data-less or failed fetches and
 * the final dialog buttons lead to jumpToPageByType, which records the clean time, opens
 * CleanCmpActivity and finishes the activity.
 */
package com.renrefen.clean.clean.presenter;

import android.shadow.branch.RewardVideoHelper;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.data.CleanDataRepository;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.common.bean.Achievement;
import com.renrefen.clean.common.bean.AchievementDotPhone;
import com.renrefen.clean.common.bean.AchievementDotPhoneDouble;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.floattimer.task.AchievementManager;
import com.renrefen.clean.util.StorageUtils;
import com.renrefen.clean.widget.dialog.RewardDialog;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the hosting activity; getView returns it, and jumpToPageByType finishes it.
 */
public class CleaningPresenter<T extends BaseActivity> extends PresenterWrapper<T> {
    /**
     * Five minutes in milliseconds (300000); CleanPresenter uses it with TYPE_CLEAN_FLAG as the
     * interval before it rescans.
     */
    public static final long DURATION = 5 * 60 * 1000;
    /**
     * Preference keys under which jumpToPageByType stores the current time for each clean type.
     */
    public final static String TYPE_CLEAN_FLAG = "cleanGarbage";
    public final static String TYPE_CLEAN_COOL_FLAG = "cleanCool";
    public final static String TYPE_CLEAN_NOTICE_FLAG = "cleanNotice";
    public final static String TYPE_CLEAN_ACC_FLAG = "cleanAcc";
    public final static String TYPE_CLEAN_BATTERY_FLAG = "cleanBattery";
    //清理类型
    private int currentCleanType;
    /**
     * Headline passed to toDispatchAction and reused as the first field of each completion bean.
     */
    private String tips;


    public void collectRunningApps() {
    }

    /**
     * Maps currentCleanType to its preference key and completion bean; in each bean the last
     * number repeats the clean type, for example 100 gives 101, 100.
     */
    private void jumpToPageByType() {
        BaseActivity activity = getView();
        if (ObjectUtils.isEmpty(activity)) {
            return;
        }

        CleanCmpActivity.CmpTopTipsBean bean;

        switch (currentCleanType) {
            case 100://垃圾清理入口
                // Written under the key that CleanPresenter passes to
                // GarbageUtils.isIntervalElapsed, so finishing a garbage clean restarts that
                // interval.
                PreferenceStore.putLong(TYPE_CLEAN_FLAG, System.currentTimeMillis());
                bean = new CleanCmpActivity.CmpTopTipsBean(tips, activity
                        .getString(R.string.garbage_clean_top_tip2, GarbageUtils.formatSize
                                (StorageUtils.getFreeSpace())), R.drawable.icon_garbage,
                        activity.getString(R.string.clear_cmp_title),
                        activity.getString(R.string.clear_cmp_phone_speed), 101,
                        100);
                ActivityNavigator.openCleanCmp(activity, bean);
                break;
            case 101://应用扫描入口
                PreferenceStore.putLong(TYPE_CLEAN_ACC_FLAG, System.currentTimeMillis());
                bean = new CleanCmpActivity.CmpTopTipsBean(tips, activity
                        .getString(R.string.acc_clean_tip2), R.drawable.ic_clean_done_accelerate,
                        activity.getString(R.string.clear_cmp_title),
                        activity.getString(R.string.cleaning_ice_down), 105, 101);
                ActivityNavigator.openCleanCmp(activity, bean);
                break;
            case 105://超强模式
                PreferenceStore.putLong(TYPE_CLEAN_COOL_FLAG, System.currentTimeMillis());
                bean = new CleanCmpActivity.CmpTopTipsBean(tips, activity
                        .getString(R.string.cool_clean_tip2), R.drawable.ic_clean_done_ice,
                        activity.getString(R.string.clear_cmp_title),
                        activity.getString(R.string.item_func_soft_manager), 104, 105);
                ActivityNavigator.openCleanCmp(activity, bean);
                break;
            case 108://通知清理
                PreferenceStore.putLong(TYPE_CLEAN_NOTICE_FLAG, System.currentTimeMillis());
                bean = new CleanCmpActivity.CmpTopTipsBean(tips, activity
                        .getString(R.string.clean_notices_cmp_tip2),
                        R.drawable.ic_clean_done_accelerate, activity.getString(R
                        .string.clear_cmp_title), activity.getString(R.string.item_func_cooling),
                        105, 108);
                ActivityNavigator.openCleanCmp(activity, bean);
                break;
            // Unlisted types write no timestamp and open no screen, but the activity is still
            // finished below.
            default:
                break;
        }
        activity.finish();

    }

    //普通弹窗
    private void showNormalDialog(AchievementDotPhone.Data data) {
        // Reached once the achievement queue is empty or a dialog fails; null data ends the flow
        // with no jump.
        if (data == null) {
            return;
        }
        // Only a normal coin leads to the reward dialog; anything else goes straight to the
        // completion screen.
        if (data.normalCoin != null) {
            //普通仙豆
            showCleanSuccessRewardDialog(data.normalCoin);

        } else {
            //数据混乱或者未知原因 直接正常跳转
            jumpToPageByType();
        }
    }

    /**
     * 排序弹窗逻辑
     */
    private void showAchievementDialog(final AchievementDotPhone.Data data, final List<Achievement>
            achievements) {
        // Base case: an empty queue hands over to the normal-coin step.
        if (ObjectUtils.isEmpty(achievements)) {
            showNormalDialog(data);
            return;
        }
        // Only the first queued achievement is shown; the listener decides what comes next.
        AchievementManager.Companion.getInstance().showAchievementDialog(getActivity(), achievements.get(0),
                "YOUR_SLOT_ID",
                new AchievementManager.OnAchievementActionListener() {
                    @Override
                    public void onDismissed() {
                        try {
                            //添加一条出队列下一条
                            achievements.remove(0);
                            showAchievementDialog(data, achievements);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A failed dialog skips any achievements still queued.
                        showNormalDialog(data);
                    }
                });
    }

    private void loadCommonRewardVideo() {
        RewardVideoHelper.showRewardVideo(getActivity(), "rewardvideotongyong", new RewardVideoListener() {
            @Override
            public void onComplete(RewardVideoResult result) {
                // A destroyed presenter still moves on to the completion screen rather than
                // showing more dialogs.
                if (_isDestroyed()) {
                    jumpToPageByType();
                    return;
                }
                // A missing or unrewarded result skips the doubled reward.
                if (result == null || !result.isRewarded()) {
                    jumpToPageByType();
                } else {
                    showDoubleReward();
                }
            }

            @Override
            public void onError(RewardVideoError rewardVideoError) {
                jumpToPageByType();
            }
        });

    }

    private void showCleanSuccessRewardDialog(AchievementDotPhone.NormalCoin normalCoin) {
        // If the presenter is destroyed, the flow stops here without jumping to the completion
        // screen.
        if (_isDestroyed()) {
            return;
        }
        RewardDialog d = new RewardDialog(getActivity(), 2,
                3, normalCoin.coin);
        d.setListener(new RewardDialog.OnRewardActionListener() {
            @Override
            public void onCloseClicked() {
                jumpToPageByType();
            }

            @Override
            public void onDoubleClicked() {
                // Only the double button leads to the reward video; close and give-up move
                // straight on.
                loadCommonRewardVideo();
            }

            @Override
            public void onGiveUpClicked() {
                jumpToPageByType();
            }
        });
        d.show();
    }

    private void showDoubleReward() {
        // Asks for the doubled reward for the same clean type; whatever the outcome, every branch
        // and button here ends in jumpToPageByType.
        CleanDataRepository.getInstance().fetchAchievementDotPhoneDouble(currentCleanType,
                new AchievementCallback<AchievementDotPhoneDouble>() {
                    @Override
                    public void onSuccess(AchievementDotPhoneDouble achievement) {
                        if (achievement.data != null) {
                            if (_isDestroyed()) {
                                jumpToPageByType();
                                return;
                            }
                            RewardDialog d = new RewardDialog(getActivity(), 1, 0,
                                    achievement.data.coin);
                            d.setListener(new RewardDialog.OnRewardActionListener() {
                                @Override
                                public void onCloseClicked() {
                                    jumpToPageByType();
                                }

                                @Override
                                public void onDoubleClicked() {
                                    jumpToPageByType();
                                }

                                @Override
                                public void onGiveUpClicked() {
                                    jumpToPageByType();
                                }
                            });
                            d.show();
                        } else {
                            jumpToPageByType();
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        jumpToPageByType();
                    }
                });
    }

    /**
     * 成就排序
     */
    private List<Achievement> sortAchievement(AchievementDotPhone.Data data) {
        // Orders the two achievement kinds by their sort fields, higher first, with ties going to
        // forever: forever 3 and day 1 give [forever, day], while forever 1 and day 3 give [day,
        // forever]. When only one kind is present, only that one is listed.
        List<Achievement> achievements = new ArrayList<>();
        if (data == null) {
            return achievements;
        }
        try {
            if (data.foreverCoin != null && data.dayCoin != null) {
                Achievement day = BeanMapper.toAchievement(data.dayCoin);
                Achievement forever = BeanMapper.toAchievement(data.foreverCoin);
                if (data.foreverCoin.sort >= data.dayCoin.sort) {
                    achievements.add(forever);
                    achievements.add(day);
                } else {
                    achievements.add(day);
                    achievements.add(forever);
                }

            } else {
                if (data.dayCoin != null) {
                    achievements.add(BeanMapper.toAchievement(data.dayCoin));
                }
                if (data.foreverCoin != null) {
                    achievements.add(BeanMapper.toAchievement(data.foreverCoin));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return achievements;
    }

    public void toDispatchAction(int cleanType, String tips, long allNum) {
        // 设置清理类型
        currentCleanType = cleanType;
        this.tips = tips;
        if (ObjectUtils.isEmpty((BaseActivity) getView())) {
            return;
        }
        // In examine mode no rewards are fetched or shown.
        if (CloudControlManager.getConfig().isExamine()) {
            jumpToPageByType();
        } else {
            // allNum is passed through to the request along with the clean type.
            CleanDataRepository.getInstance().fetchAchievementDotPhone(cleanType, allNum, new AchievementCallback<AchievementDotPhone>() {
                @Override
                public void onSuccess(AchievementDotPhone achievement) {
                    // Null data skips all dialogs; otherwise the sorted list goes to
                    // showAchievementDialog, which consumes it.
                    if (achievement.data != null) {
                        AchievementDotPhone.Data data = achievement.data;
                        //处理成就
                        List<Achievement> achievements = sortAchievement(data);
                        showAchievementDialog(data, achievements);
                    } else {
                        jumpToPageByType();
                    }
                }

                @Override
                public void onFailure(int code, String error) {
                    //直接跳转
                    jumpToPageByType();
                }
            });
        }
    }
}
