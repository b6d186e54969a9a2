package com.renrefen.clean.clean.floatball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.clean.R;

/**
 * 悬浮球：平时显示内存占用的圆环进度，拖动时变成小火箭，落到发射台后发射
 */
public class FloatBall extends FrameLayout {

    // 悬浮球的宽高（像素）
    public int ballWidth;
    public int ballHeight;

    // 圆球部分
    private View ballLayout;
    private CircularProgressView progressView;
    private TextView progressText;

    // 火箭
    private ImageView rocketImage;

    // 点火时的抖动动画
    private ObjectAnimator shakeAnimator;

    private OnScrollCompleteListener onScrollCompleteListener;

    public FloatBall(Context context) {
        super(context);
        ballWidth = DensityUtils.dp2px(40);
        ballHeight = DensityUtils.dp2px(40);
        View rootView = inflate(context, R.layout.float_ball, null);
        ballLayout = rootView.findViewById(R.id.fl_ball);
        progressView = rootView.findViewById(R.id.cpv_progress);
        progressText = rootView.findViewById(R.id.tv_progress);
        rocketImage = rootView.findViewById(R.id.iv_rocket);
        addView(rootView);
    }

    /**
     * 设置内存占用百分比
     */
    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        progressView.setProgress(progress);
        progressText.setText(progress + "%");
    }

    public void setFloatBallVisiable(boolean visible) {
        ballLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRocketVisiable(boolean visible) {
        rocketImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnScrollCompleteListener(OnScrollCompleteListener listener) {
        this.onScrollCompleteListener = listener;
    }

    /**
     * 点火：火箭左右抖动，直到发射结束
     */
    public void startScroll() {
        if (shakeAnimator == null) {
            float offset = DensityUtils.dp2px(2);
            shakeAnimator = ObjectAnimator.ofFloat(rocketImage, "translationX", -offset, offset);
            shakeAnimator.setDuration(80);
            shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            shakeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        }
        shakeAnimator.start();
    }

    /**
     * 把火箭放到 y（发射台的位置）后向上飞出屏幕，飞出后回调 {@link OnScrollCompleteListener}
     *
     * @param y 火箭起飞的位置，相对本控件顶部
     */
    public void scrollTo(int y) {
        ObjectAnimator flyAnimator = ObjectAnimator.ofFloat(rocketImage, "translationY",
                y - rocketImage.getTop(), -rocketImage.getBottom());
        flyAnimator.setDuration(1000);
        flyAnimator.setInterpolator(new AccelerateInterpolator());
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (shakeAnimator != null) {
                    shakeAnimator.cancel();
                }
                rocketImage.setTranslationX(0);
                rocketImage.setTranslationY(0);
                if (onScrollCompleteListener != null) {
                    onScrollCompleteListener.onScrollComplete();
                }
            }
        });
        flyAnimator.start();
    }

    /**
     * 火箭飞出屏幕的回调
     */
    public interface OnScrollCompleteListener {
        void onScrollComplete();
    }
}
