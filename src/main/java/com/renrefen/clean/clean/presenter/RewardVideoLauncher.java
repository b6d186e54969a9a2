/*
 * Starts one of two reward videos and, after a finished and rewarded view, claims a lucky coin
 * award and shows it in the ad reward dialog. playXyjbRewardVideo and playMfjbRewardVideo differ
 * only in the video slot name and in the posId handed to the dialog. Both pass prePosId to
 * fetchLuckCoin and post event 23 once the dialog is launched. All members are static, so nothing
 * is kept between calls.
 */
package com.renrefen.clean.clean.presenter;

import android.app.Activity;
import android.shadow.branch.RewardVideoHelper;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.clean.data.CleanDataRepository;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.fenvenex.shadow.dialog.AdvDialogLauncher;
import com.fenvenex.shadow.dialog.RewardInfo;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;

public class RewardVideoLauncher {

    public static void playXyjbRewardVideo(Activity activity, String prePosId) {
        RewardVideoHelper.showRewardVideo(activity, "rewardvideoxyjb", new RewardVideoListener() {
            @Override
            public void onError(RewardVideoError error) {

            }

            @Override
            public void onComplete(RewardVideoResult result) {
                // The callback arrives after the video closes; a finished activity cannot host the
                // dialog, so nothing is claimed then.
                if (ContextUtils.isActivityFinished(activity)) {
                    return;
                }
                // A null result or one not marked rewarded ends the flow without any request.
                if (result != null && result.isRewarded()) {
                    requestRewardDialog(activity, prePosId, "bigxyjb");
                }
            }
        });
    }

    public static void playMfjbRewardVideo(Activity activity, String prePosId) {
        RewardVideoHelper.showRewardVideo(activity, "rewardvideomfjb", new RewardVideoListener() {
            @Override
            public void onError(RewardVideoError error) {
            }

            @Override
            public void onComplete(RewardVideoResult result) {
                if (ContextUtils.isActivityFinished(activity)) {
                    return;
                }
                if (result != null && result.isRewarded()) {
                    requestRewardDialog(activity, prePosId, "bigmfjb");
                }
            }
        });
    }

    /**
     * prePosId goes to the repository together with the fixed string "1"; type is only carried
     * through to the dialog, for example "bigmfjb" when called from playMfjbRewardVideo.
     */
    private static void requestRewardDialog(Activity activity, String prePosId, String type) {
        CleanDataRepository.getInstance().fetchLuckCoin(prePosId, "1", new AchievementCallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(String awardCoin) {
                showRewardDialog(activity, awardCoin, type);
            }
        });
    }

    private static void showRewardDialog(Activity activity, String awardCoin, String type) {
        CloudControlConfig cloudControlConfig = CloudControlManager.getConfig();
        // directShow is true only when the cloud config is non-null and its isExamine returns
        // true.
        boolean hideYingYongBao = !ObjectUtils.isNull(cloudControlConfig) && cloudControlConfig.isExamine();

        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.gold = NumberParser.toInt(awardCoin);
        rewardInfo.posId = type;
        rewardInfo.directShow = hideYingYongBao;
        AdvDialogLauncher.show(activity, rewardInfo, null);

        EventManager.getInstance().post(23);
    }
}
