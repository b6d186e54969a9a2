/*
 * Floating ball view that holds a circular TimerProgressView, a spinning red-pack icon, a group
 * counter and a slide-out reward panel. FloatTimerManager adds it to an activity's content frame,
 * feeds it config through updateConfig, and starts or stops the progress animation with itself as
 * listener; notifyTimerFinish reports a completed cycle and resets progress. Showing a settlement
 * slides the reward panel in, holds it for two seconds, slides it out, and then restarts the timer
 * if it was running. The user can drag the ball by its progress circle and it snaps to the nearer
 * side edge on release, while a tap falls through to the click listener.
 */
package com.renrefen.clean.floattimer;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.DensityUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.anim.Rotate3dAnimation;
import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.TimeCoinConfig;
import com.renrefen.clean.common.bean.TimeCoinSettlement;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;

public class FloatTimerView extends LinearLayout {

    /**
     * 存放当前View的窗口是否已经被添加
     */
    private AtomicBoolean attached = new AtomicBoolean(false);

    /**
     * 当前View是否显示在手机左侧
     */
    private boolean isOnLeft = true;

    /**
     * 进度
     */
    private TimerProgressView progressView;

    /**
     * Icon spun by rotateAnimation while the ball is shown.
     */
    private ImageView redPackView;

    /**
     * Stays true after a cycle ends on its own and is cleared only by stopTimer; onSlideEnd reads
     * it to decide whether to restart the timer after a reward slide.
     */
    private boolean isRunning = false;

    /**
     * Listener from the last startTimer, reused when the timer restarts after a reward slide; null
     * after stopTimer.
     */
    private Animator.AnimatorListener
            animatorListener;

    /**
     * Set once a single move step covers at least 2 px; on release it selects snap-to-edge instead
     * of a click.
     */
    private boolean isDragged = false;

    /**
     * Parent size and window top, captured on each accepted ACTION_DOWN and used to bound moves
     * and to pick the snap edge.
     */
    private int parentWidth = 0;

    private int parentHeight = 0;

    private int parentTop = 0;

    /**
     * Raw coordinates of the last processed touch point, updated on every accepted move, so each
     * delta is per step rather than measured from the first press.
     */
    private float downX;

    private float downY;

    private Rotate3dAnimation rotateAnimation;

    /**
     * Current group and group total from the config, reported to notifyTimerFinish listeners and
     * shown as "num/total".
     */
    private int groupNum;

    private int groupTotal;

    private TextView countView;

    private TextView makeGoldView;

    private FloatTimerRewardView rewardView;

    /**
     * 悬浮球滑动到View之后的动画监听
     */
    private FloatTimerRewardView.AnimationStateListener rewardAnimListener = new FloatTimerRewardView.AnimationStateListener() {
        // When a slide-out (append false) starts, the gold text fades out with the out animator.
        @Override
        public void onSlideStart(@Nullable Animation animation, boolean forLeft, boolean append) {
            if (!append) {
                Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.animator_make_glod_out);
                animator.setTarget(makeGoldView);
                animator.start();
            }
        }

        @Override
        public void onSlideRepeat(@Nullable Animation animation, boolean forLeft, boolean append) {

        }

        // The end of a slide-in (append true) schedules the slide-out two seconds later. The end
        // of a slide-out hides the panel, realigns the progress view to the current side and, if
        // the timer was running, restarts it with the saved listener, which begins the next cycle.
        @Override
        public void onSlideEnd(@Nullable Animation animation, boolean forLeft, boolean append) {
            if (append) {
                // 两秒后滑开View
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardView.animateSlide(isOnLeft, false, rewardAnimListener);
                    }
                }, 2000L);
            } else {
                rewardView.clearAnimation();
                rewardView.setVisibility(INVISIBLE);
                alignProgress(isOnLeft);
                Logger.d("isRunning = " + isRunning);
                // View滑走之前是在计时过程，继续计时
                if (isRunning) {
                    startTimer(animatorListener);
                }
            }
        }
    };

    public FloatTimerView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * For example, groupNum 2 and groupTotal 5 show as "2/5".
     */
    private void updateCountText(int groupNum, int groupTotal) {
        if (ObjectUtils.isNull(countView)) {
            return;
        }
        countView.setText(groupNum + "/" + groupTotal);
    }

    /**
     * 初始化View
     */
    private void initViews(Context context) {
        // Inflates into this view; every later method relies on these child lookups.
        inflate(context, R.layout.floatview_layout, this);
        progressView = findViewById(R.id.progressView);
        redPackView = findViewById(R.id.iv_red_pack);
        countView = findViewById(R.id.tv_count);
        makeGoldView = findViewById(R.id.tv_make_gold);
        rewardView = findViewById(R.id.float_timer_reward_view);

        // The red pack spins with a 1000 ms duration after a 6000 ms start offset and repeats
        // without end; attachTo starts it and detachFrom cancels and resets it.
        rotateAnimation = new Rotate3dAnimation(Animation.RELATIVE_TO_SELF, 0f, 1080f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setStartOffset(6000);
        redPackView.setAnimation(rotateAnimation);
    }

    /**
     * Slides the reward panel in (append true) and fades the gold text in; an empty coinText keeps
     * the previous text.
     */
    private void showGoldAnimation(String coinText) {
        if (ObjectUtils.isNull(rewardView)) {
            return;
        }
        rewardView.setVisibility(VISIBLE);
        rewardView.animateSlide(isOnLeft, true, rewardAnimListener);
        if (!TextUtils.isEmpty(coinText)) {
            makeGoldView.setText(coinText);
        }
        makeGoldView.clearAnimation();
        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.animator_make_glod_in);
        animator.setTarget(makeGoldView);
        animator.start();
    }

    /**
     * 根据悬浮球的位置来确定进度条的位置
     */
    private void alignProgress(boolean isOnLeft) {
        if (ObjectUtils.isAnyNull(progressView, rewardView)) {
            return;
        }
        ConstraintLayout.LayoutParams progressParams = (ConstraintLayout.LayoutParams) progressView.getLayoutParams();
        ConstraintLayout.LayoutParams rewardParams = (ConstraintLayout.LayoutParams) rewardView.getLayoutParams();
        if (isOnLeft) {
            progressParams.leftMargin = 0;
        } else {
            // On the right side the progress view is shifted so its right edge lines up with the
            // reward panel's outer width. For example, a panel width of 300 with margins 10 and 10
            // and a 120-wide progress view gives leftMargin 200.
            progressParams.leftMargin = rewardParams.width + rewardParams.leftMargin + rewardParams.rightMargin - progressView.getMeasuredWidth();
        }
        progressView.setLayoutParams(progressParams);
    }

    /**
     * 展示悬浮球上的结算
     */
    private void showSettlement(boolean showTaskReward, TimeCoinSettlement settlement, int coin) {
        // With a task reward, a null settlement shows nothing; without one, a fixed 5000-coin text
        // is shown and zeros are passed for the other figures.
        String coinText;
        if (showTaskReward) {
            if (settlement == null) {
                return;
            }
            rewardView.updateGoldText(true, settlement.getCoin(), coin, groupNum, groupTotal);
            coinText = "+" + settlement.getCoin() + " 金币";
        } else {
            rewardView.updateGoldText(false, 5000, 0, 0, 0);
            coinText = "+5000 金币";
        }
        showGoldAnimation(coinText);
    }

    /**
     * 判断有没有点击到进度条上
     * @return boolean
     */
    private boolean isTouchOnProgress(MotionEvent event) {
        // Only ACTION_DOWN can start a drag, and never while the reward panel is visible; the
        // local touch point must fall inside the progress view's bounds, edges included.
        if (ObjectUtils.isNull(event)) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (!ObjectUtils.isNull(rewardView)
                && rewardView.getVisibility() == View.VISIBLE) { // 悬浮球领取金币的时间不响应点击事件
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        return !(touchX < progressView.getLeft()
                        || touchX > progressView.getRight()
                        || touchY < progressView.getTop()
                        || touchY > progressView.getBottom());
    }

    /**
     * 显示或隐藏队列计数
     */
    private void setCountVisible(boolean isNewUser) {
        // updateConfig passes true for a logged-out user, which hides the count.
        if (ObjectUtils.isNull(countView)) {
            return;
        }
        countView.setVisibility(isNewUser ? View.GONE : View.VISIBLE);
    }

    /**
     * 暂停当前计时
     */
    public void stopTimer() {
        if (ObjectUtils.isNull(progressView)) {
            return;
        }
        // Clearing the listener and isRunning means a slide-out that finishes later will not
        // restart the timer. Cancelling the animator still calls the manager's onAnimationEnd,
        // which ignores it because progress is below the maximum.
        animatorListener = null;
        isRunning = false;
        progressView.cancelAnimation();
    }

    /**
     * 开始计时
     */
    public void startTimer(Animator.AnimatorListener animatorListener) {
        if (ObjectUtils.isNull(progressView)) {
            return;
        }
        // The listener is kept so the slide-out handler can restart with it.
        isRunning = true;
        this.animatorListener = animatorListener;
        progressView.startAnimation(animatorListener);
    }

    /**
     * 显示悬浮球View
     */
    public void attachTo(Activity activity) {
        // attached guards against adding the view twice. The ball goes to the bottom of the
        // activity's content frame, 260 dp above the bottom edge, while visibility and the
        // red-pack spin are reset on every call.
        if (attached.compareAndSet(false, true)) {
            if (getParent() == null) {
                FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = DensityUtils.dp2px(AppContext.getContext(), 260);
                content.addView(this, params);
            }
        }
        setVisibility(VISIBLE);
        rotateAnimation.start();
    }

    /**
     * 通知计时结束
     * @param listener {@link TimerFinishListener}
     */
    public void notifyTimerFinish(TimerFinishListener listener) {
        if (ObjectUtils.isNull(progressView)) {
            return;
        }
        // The animator also ends on cancel, so a cycle counts only when progress has reached
        // maxProgress, e.g. 360 of 360; a paused value of 200 returns here.
        float delta = progressView.getProgress() - TimerProgressView.maxProgress;
        if (delta < 0) {
            return;
        }
        if (listener != null) {
            listener.onFinish(groupNum, groupTotal);
        }
        // Resetting to 0 makes the next startTimer run a full cycle of totalTime.
        progressView.setProgress(0);
    }

    /**
     * 更新数据
     */
    public void updateConfig(boolean login, TimeCoinConfig config, boolean showTaskReward, TimeCoinSettlement settlement) {
        // A logged-in user with a null config leaves everything unchanged. showSettlement runs
        // before groupNum and groupTotal are updated, so it uses the previous values.
        if (login) {
            if (config != null) {
                // freeTime is in seconds: 30 becomes 30000 ms for the progress animation.
                progressView.setTotalTime(config.getFreeTime() * 1000);
                if (showTaskReward) {
                    showSettlement(true, settlement, config.getCoin());
                }
                groupNum = config.getGroupNum();
                groupTotal = config.getGroupTotal();
                setCountVisible(false);
                updateCountText(groupNum, groupTotal);
            }
        } else {
            if (showTaskReward) {
                showSettlement(false, null, 0);
            }
            setCountVisible(true);
        }
    }

    /**
     * 移除悬浮球
     */
    public void detachFrom(Activity activity) {
        // Removal happens only if the view is attached, but the reward panel's slide, its hiding,
        // the gold text alpha and the spin reset run on every call.
        if (attached.compareAndSet(true, false)) {
            if (getParent() != null) {
                FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                content.removeView(this);
            }
        }
        rewardView.playSlideAnimation(rewardAnimListener);
        rewardView.setVisibility(INVISIBLE);
        makeGoldView.setAlpha(0);
        rotateAnimation.cancel();
        rotateAnimation.reset();
        setVisibility(GONE);
    }

    /**
     * Whether the current gesture began on the progress view; moves reposition the ball only while
     * it is set.
     */
    private boolean isTouchInside;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getRawX();
        float touchY = event.getRawY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the progress circle means this view receives
                // no further events for that gesture.
                isTouchInside = isTouchOnProgress(event);
                if (!isTouchInside) {
                    return false;
                }
                isDragged = false;
                downX = touchX;
                downY = touchY;
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    int[] location = new int[2];
                    parent.getLocationInWindow(location);
                    parentHeight = parent.getMeasuredHeight();
                    parentWidth = parent.getMeasuredWidth();
                    parentTop = location[1];
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves whose raw point leaves the parent's area are ignored and downX and downY
                // are kept, so the next accepted delta spans the gap.
                if (touchX < 0 || touchX > parentWidth) {
                    break;
                }
                if (touchY < parentTop || touchY > parentTop + parentHeight) {
                    break;
                }

                float deltaX = touchX - downX;
                float deltaY = touchY - downY;
                if (!isDragged) {
                    // A single step of 2 px or more marks the gesture as a drag, and it stays
                    // marked.
                    isDragged = Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= 2;
                }
                float newX = getX() + deltaX;
                float newY = getY() + deltaY;
                // The ball is kept inside the parent: with parentWidth 1080 and a width of 200,
                // newX is clamped to 0..880.
                float necessaryRightX = parentWidth - getWidth();
                float necessaryDown = parentHeight - getHeight();
                if (newX < 0) {
                    newX = 0;
                } else if (newX > necessaryRightX) {
                    newX = necessaryRightX;
                }
                if (newY < 0) {
                    newY = 0;
                } else if (newY > necessaryDown) {
                    newY = necessaryDown;
                }
                if (isTouchInside) {
                    setX(newX);
                    setY(newY);
                }
                downX = touchX;
                downY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                if (isDragged) {
                    // The side is picked from the last touch x against half the parent width
                    // (integer division), e.g. 600 of 1080 goes right; the ball then bounces to
                    // that edge over 500 ms.
                    isOnLeft = downX <= parentWidth / 2;
                    if (isTouchInside) {
                        alignProgress(isOnLeft);
                        ViewPropertyAnimator animator = downX <= parentWidth / 2
                                ? animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(0)
                                : animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(parentWidth - getWidth());
                        animator.start();
                    }
                    // Returning true consumes the release, so a drag never also fires a click;
                    // taps without a drag fall through to super, which performs the click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
