/*
 * Shows a full-screen achievement popup that cannot be cancelled. Behind a medal it plays an
 * exploding frame animation and a rotating light, and it offers a reward button and a give-up
 * button. The constructor inflates the views, sizes the window, starts both animations and then
 * wires the clicks, so the view fields must exist before the later steps run. Callers fill the
 * popup through bindAchievement and receive outcomes through an AchievementCallback set with
 * setCallback. Either button stops the animations and dismisses the popup. The reward button first
 * notifies the callback and then launches a rewarded video, whose result comes back later through
 * onAdResult.
 */
package com.renrefen.clean.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.shadow.branch.RewardVideoHelper;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.image.ImageLoader;
import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.Achievement;
import com.renrefen.clean.floattimer.task.StatisticsHelper;
import com.tellelix.tracker.TrackerAgent;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;

import org.jetbrains.annotations.NotNull;

/**
 * 成就弹窗
 */
public class AchievementDialog extends Dialog {


    private AnimationDrawable boomAnimation;//炸弹动画
    private TextView rewardText;//领取奖励
    private TextView descText;//描述
    private ImageView medalImage;//成就图标
    private TextView giveUpText;//放弃
    /**
     * Context passed to the constructor. It is kept for loading the rotation animation, string
     * resources and the medal image, and for finding the Activity that hosts the video ad.
     */
    private Context context;
    private ImageView boomImage;
    private ImageView lightImage;

    /**
     * onReward and onGiveUp fire synchronously on the button clicks. onAdResult fires later, after
     * the video ends or fails, when the dialog is already dismissed.
     */
    public interface AchievementCallback {
        void onReward();

        void onGiveUp();

        void onAdResult(boolean isSuccess);
    }

    /**
     * Optional; every notification checks for null first, so the dialog works without a callback.
     */
    private AchievementCallback callback;

    public void setCallback(AchievementCallback callback) {
        this.callback = callback;
    }

    /**
     * The order matters. initViews sets context and the view fields, startAnimations and
     * bindClickListeners read them, and bindClickListeners dereferences both text views without a
     * null check.
     */
    public AchievementDialog(@NonNull Context context) {
        super(context, R.style.AchievementDialog);
        initViews(context);
        configureWindow();
        startAnimations();
        bindClickListeners();
    }

    /**
     * If either image view is missing, nothing starts and boomAnimation stays null, which
     * dismissDialog tolerates.
     */
    private void startAnimations() {
        if (ObjectUtils.isNull(boomImage) || ObjectUtils.isNull(lightImage)) {
            return;
        }

        boomImage.setBackgroundResource(R.drawable.bg_boom_out);
        // The cast assumes bg_boom_out is a frame-animation drawable, because the
        // AnimationDrawable comes from the background that was just set.
        boomAnimation = (AnimationDrawable) boomImage.getBackground();
        if (!ObjectUtils.isNull(boomAnimation)) {
            boomAnimation.start();
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_img);
        if (!ObjectUtils.isNull(animation)) {
            lightImage.startAnimation(animation);
        }
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated without a parent, so the root element's layout_* attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_achievement, null);
        setContentView(view);
        rewardText = view.findViewById(R.id.tv_reward);
        giveUpText = view.findViewById(R.id.tv_give_up);
        descText = view.findViewById(R.id.tv_desc);
        boomImage = view.findViewById(R.id.iv_boom);
        medalImage = view.findViewById(R.id.iv_medal);
        lightImage = view.findViewById(R.id.iv_achieve_light);
    }

    /**
     * Each text setter returns early on an empty value, which leaves the layout's default text in
     * place. ImageLoader falls back to ic_achieve_medal as the placeholder image.
     */
    public void bindAchievement(@NotNull Achievement achievement) {
        String reward = achievement.getReward();
        setRewardText(reward);
        String desc = achievement.getDesc();
        setDescription(desc);
        ImageLoader.load(context, medalImage, achievement.getImgUrl(), R.drawable.ic_achieve_medal);
    }

    private void setRewardText(String reward) {
        if (ObjectUtils.isNull(rewardText) || ObjectUtils.isEmpty(reward)) {
            return;
        }

        // For reward "50" the text is "领取50金币", six characters. The span runs from index 2 to 6,
        // so "50金币" turns red and the two-character prefix keeps its default color.
        SpannableString spannableString = new SpannableString("领取" + reward + "金币");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D90000")), 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardText.setText(spannableString);
    }

    private void setDescription(String desc) {
        if (ObjectUtils.isNull(descText) || ObjectUtils.isEmpty(desc)) {
            return;
        }
        // desc fills a placeholder in the achievement_desc format string; if the string has no
        // placeholder, desc is silently dropped.
        descText.setText(String.format(context.getString(R.string.achievement_desc), desc));
    }

    private void bindClickListeners() {
        giveUpText.setOnClickListener(new GiveUpClickListener(this));
        rewardText.setOnClickListener(new RewardClickListener(this));
    }

    /**
     * Package-private and final so the listener classes in this package can call it. The callback
     * is notified before the dialog is dismissed.
     */
    final void onGiveUpClick(View view) {
        notifyGiveUp();
        dismissDialog();
    }

    private void notifyGiveUp() {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onGiveUp();
    }

    /**
     * The callback hears onReward before the video is requested. The dialog then dismisses at
     * once, so the video listener outlives the dialog and reports through the same callback field.
     */
    final void onRewardClick(View view) {

        if (callback != null) {
            callback.onReward();
        }

        loadRewardVideo();
        dismissDialog();
    }

    private void notifyAdResult(boolean isSuccess) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onAdResult(isSuccess);
    }

    private void loadRewardVideo() {
        // The hosting Activity is resolved from the dialog's context. The same placement string is
        // reported to StatisticsHelper when the video completes.
        RewardVideoHelper.showRewardVideo(ContextUtils.getActivity(context), "rewardvideocjdt", new RewardVideoListener() {
            @Override
            public void onComplete(RewardVideoResult result) {
                StatisticsHelper.reportPageType("rewardvideocjdt");
                // A video that completes without a reward still reports false, because the
                // result's isRewarded value is passed on.
                notifyAdResult(result.isRewarded());
            }

            @Override
            public void onError(RewardVideoError error) {
                // Any failure reports false first. A toast appears only when the error carries a
                // non-empty message.
                notifyAdResult(false);
                if (!ObjectUtils.isNull(error) && !ObjectUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showShortText(error.getMessage());
                }
            }
        });
    }

    /**
     * Both animations are stopped before dismissing; either may be null if startAnimations
     * returned early.
     */
    private void dismissDialog() {
        if (!ObjectUtils.isNull(lightImage)) {
            lightImage.clearAnimation();
        }
        if (!ObjectUtils.isNull(boomAnimation)) {
            boomAnimation.stop();
        }
        dismiss();
    }

    /**
     * Both dimensions are set to MATCH_PARENT so the popup covers the screen. Back-key and
     * outside-touch cancelling are turned off, so only the two buttons close it.
     */
    private void configureWindow() {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            getWindow().setAttributes(layoutParams);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Tracking runs after super.show, so the show is recorded only once the window is up.
        TrackerAgent.trackShow(this);
    }
}
