/*
 * Cleaning page. initData takes the host's repository, records the current cache size and shows
 * it, and after 500 ms asks ChatWorkPresenter to delete the cache files. showCleanSuccess swaps in
 * the success group and plays a guideline animation. When that animation ends, animationDone is
 * set and the host opens the result page unless the exit dialog is showing. Back before that point
 * opens a confirmation dialog: confirm leaves the flow, and cancel opens the result page if the
 * animation has already ended.
 */
package com.renrefen.clean.clean.chatclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.constraint.Guideline;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseFragment;
import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.b.ChatCleanView;
import com.renrefen.clean.clean.chatclean.presenter.ChatWorkPresenter;
import com.renrefen.clean.util.SizeFormatter;
import com.renrefen.clean.widget.BubbleRiseView;
import com.renrefen.clean.widget.dialog.CleanExitDialog;

/**
 * 清理中，展示数据
 */
@RequiresPresenter(ChatWorkPresenter.class)
@Layout(R.layout.fragment_chat_work)
public class ChatWorkFragment extends BaseFragment<ChatCleanActivity, ChatWorkPresenter>
        implements ChatCleanView.BackHandler {

    private TextView unitText;
    private TextView successText;
    private TextView sizeText;
    private BubbleRiseView bubbleView;

    private Group cacheGroup;
    private Group successGroup;
    private Guideline successGuideline;

    private ChatCleanView listener;
    /**
     * Created by startSuccessAnimation and released in onDestroyView.
     */
    private ValueAnimator guidelineAnimator;
    // 是否已经播放过动画
    private boolean animationDone;
    // 累计清理文件的大小
    private long cacheSize;
    private int cleanType;
    /**
     * Created on the first back press and reused after that.
     */
    private CleanExitDialog confirmDialog;

    public static ChatWorkFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("clean_type", type);
        ChatWorkFragment fragment = new ChatWorkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        if (getArguments() != null) {
            // No default here; a missing argument leaves 0.
            cleanType = getArguments().getInt("clean_type");
        }
        bindViews();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        getPresenter().setRepository(this.listener.getRepository());
        // Recorded once. The result page shows this value even if showCleanSize is later called
        // with other totals.
        cacheSize = getPresenter().getCurrentCacheSize();
        showCleanSize(cacheSize);
        successText.setText(getString(R.string.chat_clean_clean_file_size,
                SizeFormatter.formatSize(getPresenter().getCurrentCacheSize())));
        // Posting through sizeText runs the clean on the main thread 500 ms later, after the
        // starting size has been drawn.
        sizeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().cleanCacheFile();
            }
        }, 500L);
    }

    public void showCleanSize(long totalSize) {
        Pair<String, String> pair = SizeFormatter.splitSize(totalSize);
        sizeText.setText(pair.first);
        unitText.setText(pair.second);
    }

    public void showCleanSuccess() {
        cacheGroup.setVisibility(View.GONE);
        successGroup.setVisibility(View.VISIBLE);
        bubbleView.stop();
        startSuccessAnimation();
    }

    /**
     * 播放清理完成动画，结束后进入清理结果页
     */
    private void startSuccessAnimation() {
        // Moves the guideline from 100% down to 20% of the layout at a linear rate, with
        // ValueAnimator's default duration.
        guidelineAnimator = ValueAnimator.ofFloat(1f, 0.2f);
        guidelineAnimator.setInterpolator(new LinearInterpolator());
        guidelineAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            successGuideline.setGuidelinePercent(value);
        });
        guidelineAnimator.setStartDelay(200L);
        guidelineAnimator.start();
        // Added after start(), but because of the 200 ms start delay the animation cannot end
        // before this listener is in place.
        guidelineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationDone = true;
                // With the dialog open, the result page is left to the dialog's onCancel, which
                // checks animationDone.
                if (confirmDialog != null && confirmDialog.isShowing()) return;
                // 动画播放完毕，默认进入清理完成页
                if (listener != null)
                    listener.showCleanResult(SizeFormatter.formatSize(cacheSize));
            }
        });
    }

    private void bindViews() {
        sizeText = findView(R.id.tv_clean_size);
        unitText = findView(R.id.tv_clean_unit);
        cacheGroup = findView(R.id.group_cache);
        successGroup = findView(R.id.group_success);
        successGuideline = findView(R.id.line_success);
        bubbleView = findView(R.id.bubble);
        successText = findView(R.id.tv_clean_success);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChatCleanView)
            this.listener = (ChatCleanView) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed before end(), so ending here cannot trigger onAnimationEnd and
        // open the result page after the view is gone.
        if (this.guidelineAnimator != null) {
            this.guidelineAnimator.removeAllUpdateListeners();
            this.guidelineAnimator.removeAllListeners();
            this.guidelineAnimator.end();
            this.guidelineAnimator = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean handleBack() {
        // After the animation, returning false lets the activity finish, since the list fragment
        // is not a BackHandler.
        if (!animationDone) {
            if (confirmDialog == null) {
                // A title of 1002 uses the QQ label; any other type uses the chat label.
                confirmDialog = new CleanExitDialog(activity,
                        getString(R.string.chat_clean_dialog_title, getString(
                                this.cleanType == 1002 ? R.string.chat_clean_label_qq :
                                        R.string.chat_clean_label)),
                        getString(R.string.dialog_clean_garbage),
                        new CleanExitDialog.ExitDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Confirm leaves the whole flow through the host's exitClean.
                                if (!ObjectUtils.isEmpty(listener)) listener.exitClean();
                            }

                            @Override
                            public void onCancel() {
                                // If the animation ended while the dialog was open, cancel opens
                                // the result page now; otherwise the animation's end will do it.
                                if (animationDone && listener != null)
                                    listener.showCleanResult(SizeFormatter.formatSize(cacheSize));
                            }
                        });
            }
            confirmDialog.show();
            return true;
        }
        return false;
    }
}
