/*
 * Runs the scrap exchange reward flow for one GuardGarbage item, and showGarbageExchangeDialog
 * picks the path. When the item asks for a reward video, a confirm dialog leads to a video, and
 * only a finished, rewarded video calls fetchRubbishExchange and then the ad reward dialog.
 * Otherwise fetchRubbishExchange runs at once and its coin text goes into a plain RewardDialog.
 * The video path posts event code 23 on EventManager after launching the ad reward dialog; the
 * plain path posts 24 when its dialog is dismissed.
 */
package com.renrefen.clean.clean.presenter;

import android.app.Activity;
import android.shadow.branch.RewardVideoHelper;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.base.view.PresenterWrapper;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.clean.data.CleanDataRepository;
import com.renrefen.clean.clean.view.LuckyBubbleView;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.clean.common.bean.GuardGarbage;
import com.renrefen.clean.widget.dialog.GarbageExchangeDialog;
import com.renrefen.clean.widget.dialog.RewardDialog;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.fenvenex.shadow.dialog.AdvDialogLauncher;
import com.fenvenex.shadow.dialog.RewardInfo;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;

/**
 * 福利 presenter
 */
public class LuckyBubblePresenter extends PresenterWrapper<LuckyBubbleView> {

    /**
     * Shows the coin text, formatted by AppUtils.formatRewardText, in a RewardDialog whose three
     * buttons all just dismiss it.
     */
    private void _showCommonRewardDialog(String awardCoin) {
        // The repository answer arrives asynchronously, so the presenter may already be gone when
        // it lands; no dialog is built when _isDestroyed reports true.
        if (_isDestroyed()) {
            return;
        }
        final RewardDialog dialog = new RewardDialog(getActivity(),
                1, 3, AppUtils.formatRewardText(awardCoin));
        dialog.setListener(new RewardDialog.OnRewardActionListener() {
            @Override
            public void onDoubleClicked() {
                dialog.dismiss();
            }

            @Override
            public void onCloseClicked() {
                dialog.dismiss();
            }

            @Override
            public void onGiveUpClicked() {
                dialog.dismiss();
            }
        });
        // Posting from the dismiss listener rather than from each button covers every way the
        // dialog closes, including the back key, and posts exactly once per dismissal.
        dialog.setOnDismissListener(dialog1 -> EventManager.getInstance().post(24));
        dialog.show();
    }

    /**
     * Path without a video: asks the repository for the exchange reward right away and shows the
     * answer in the plain dialog.
     */
    private void showCommonRewardDialog(GuardGarbage guardGarbage) {
        CleanDataRepository.getInstance().fetchRubbishExchange(new AchievementCallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure with a null or empty message is dropped silently; any other message is
                // shown as a short toast.
                if (ObjectUtils.isEmpty(errorMsg)) {
                    return;
                }
                ToastUtils.showShortText(errorMsg);
            }

            @Override
            public void onSuccess(String awardCoin) {
                _showCommonRewardDialog(awardCoin);
            }
        });
    }

    /**
     * 显示废品兑换视频广告弹窗
     */
    private void showExchangeDialog(final GuardGarbage guardGarbage) {
        if (ObjectUtils.isNull(guardGarbage)) {
            return;
        }
        final Activity activity = getActivity();
        // The dialog needs a live activity window; the same activity is captured so that onConfirm
        // can start the video on it.
        if (ContextUtils.isActivityFinished(activity)) {
            return;
        }
        GarbageExchangeDialog.Builder builder = new GarbageExchangeDialog.Builder(activity);
        builder.setCallback(new GarbageExchangeDialog.Builder.ExchangeDialogListener() {
            @Override
            public void onConfirm() {
                toPlayAdVideo(activity, guardGarbage);
            }

            @Override
            public void onCancel() {

            }
        });
        GarbageExchangeDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * 观看视频广告
     */
    private void toPlayAdVideo(final Activity activity, GuardGarbage guardGarbage) {
        RewardVideoHelper.showRewardVideo(activity, "rewardvideoljdh", new RewardVideoListener() {
            @Override
            public void onError(RewardVideoError error) {

            }

            @Override
            public void onComplete(RewardVideoResult rewardResult) {
                // The video result comes back after the video closes, so the activity is checked
                // again before claiming coins; a null result or one not marked rewarded claims
                // nothing.
                if (ContextUtils.isActivityFinished(activity)) {
                    return;
                }
                if (rewardResult != null && rewardResult.isRewarded()) {
                    // 领取金币兑现
                    toReceiveCoin(activity);
                }
            }
        });
    }

    /**
     * Claims the exchange coins after a rewarded video, using the same repository call as the
     * no-video path, but the answer goes to the ad reward dialog instead of RewardDialog.
     */
    private void toReceiveCoin(final Activity activity) {
        CleanDataRepository.getInstance().fetchRubbishExchange(new AchievementCallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(String awardCoin) {
                showRewardDialog(activity, awardCoin);
            }
        });
    }

    private static void showRewardDialog(Activity activity, String awardCoin) {
        CloudControlConfig cloudControlConfig = CloudControlManager.getConfig();
        // True only when a cloud config exists and its isExamine returns true; a null config gives
        // false, so the dialog is not shown directly.
        boolean hideYingYongBao = !ObjectUtils.isNull(cloudControlConfig) && cloudControlConfig.isExamine();

        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.gold = NumberParser.toInt(awardCoin);
        rewardInfo.posId = "bigljdh";
        rewardInfo.directShow = hideYingYongBao;
        // No listener is passed, so this code does not learn when the ad dialog closes; event 23
        // is posted right after the launch call, not after dismissal.
        AdvDialogLauncher.show(activity, rewardInfo, null);

        EventManager.getInstance().post(23);
    }

    /**
     * 显示废品兑换弹窗，需要视频广告时先弹出兑换确认框，否则直接领取奖励
     *
     * @param guardGarbage 废品
     */
    public void showGarbageExchangeDialog(GuardGarbage guardGarbage) {
        if (ObjectUtils.isNull(guardGarbage)) {
            return;
        }
        // The item itself decides the path; both paths end in a fetchRubbishExchange request.
        boolean isShowReward = guardGarbage.isShowRewardVideo();
        if (isShowReward) {
            // 显示视频广告激励弹窗
            showExchangeDialog(guardGarbage);
        } else {
            showCommonRewardDialog(guardGarbage);
        }
    }

}
