/*
 * Hosts a launch pad inflated from float_window_launcher_pad, with a top light, three coin images
 * and a one-pixel view, and exposes the pad size and content area through public fields.
 * showLaunchPad sets isLaunching and fades the pad in over 500 ms. When the fade ends, the inner
 * listener makes the pad visible, hides the one-pixel view and starts a light pulse that repeats
 * without end. Coins move only when a caller invokes startCoinAnimations, which animates all three
 * together.
 */
package com.renrefen.clean.clean.floatball.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.floatball.anim.AnimationListenerBase;

/**
 * 发射台的控件
 */

public class FloatWindowLauncherView extends FrameLayout {

    // 发射台尺寸
    public int launcherSize;

    // 内容区域宽度
    public int contentWidth;

    // 内容区域高度
    public int contentHeight;

    // 是否发射中
    public boolean isLaunching;

    // 根view
    private View rootView;

    // 发射台布局
    private FrameLayout launchPadLayout;

    // 包裹动画内容的布局
    private FrameLayout contentLayout;

    // 底座icon
    private ImageView padImage;

    // 顶部光icon
    private ImageView lightImage;

    // 1px的view
    private View onePxView;

    // 第一个金币
    private ImageView coinImage1;

    // 第二个金币
    private ImageView coinImage2;

    // 第三个金币
    private ImageView coinImage3;

    // 第一个金币的动画
    private ObjectAnimator rocketAnimator;

    // 第二个金币的动画
    private ObjectAnimator coinAnimator2;

    // 第三个金币的动画
    private ObjectAnimator coinAnimator3;

    // 渐显动画
    private AlphaAnimation appearAnimation;

    // 顶部光的透明度脉冲动画
    private Animation pulseAlphaAnimation;

    // 顶部光的缩放脉冲动画
    private Animation pulseScaleAnimation;

    // 发射台渐显的动画
    private Animation fadeInAnimation;

    public FloatWindowLauncherView(@NonNull Context context) {
        this(context, null);
    }

    public FloatWindowLauncherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so inflation and field setup happen once, however
     * the view is created.
     */
    public FloatWindowLauncherView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        addView(rootView);
        // These are the sizes declared for the content layout in XML, not measured ones, since
        // nothing has been laid out yet; each is a pixel size or the negative MATCH_PARENT or
        // WRAP_CONTENT constant.
        contentWidth = contentLayout.getLayoutParams().width;
        contentHeight = contentLayout.getLayoutParams().height;
        // A 200 ms fade from transparent to opaque that keeps its end state.
        appearAnimation = new AlphaAnimation(0.0F, 1.0F);
        appearAnimation.setFillAfter(true);
        appearAnimation.setDuration(200);
    }

    /**
     * descrption: 初始化控件
     */
    private void initViews(Context context) {
        rootView = inflate(context, R.layout.float_window_launcher_pad, null);
        launchPadLayout = rootView.findViewById(R.id.fl_launcher_pad);
        contentLayout = rootView.findViewById(R.id.fl_content);
        padImage = rootView.findViewById(R.id.iv_pad);
        lightImage = rootView.findViewById(R.id.iv_light);
        coinImage1 = rootView.findViewById(R.id.iv_coin1);
        coinImage2 = rootView.findViewById(R.id.iv_coin2);
        coinImage3 = rootView.findViewById(R.id.iv_coin3);
        onePxView = rootView.findViewById(R.id.view_one_px);
        // A fixed 165 dp converted to pixels, independent of the inflated layout's sizes.
        launcherSize = DensityUtils.dp2px(165);
    }

    /**
     * 显示发射台动画
     */
    public void showLaunchPad() {
        // Set before the fade starts, so the flag is already true during the 500 ms fade-in.
        isLaunching = true;
        // Created once and reused, so the end listener is attached only once, however many times
        // the pad is shown.
        if (null == fadeInAnimation) {
            fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
            fadeInAnimation.setDuration(500L);
            fadeInAnimation.setAnimationListener(new FloatWindowLauncherView.LaunchPadFadeInListener());
        }
        launchPadLayout.startAnimation(fadeInAnimation);
    }

    /**
     * 启动金币移动动画
     *
     * @param canShowToolBar 为false时不执行动画
     * @param offset 金币在y轴的位移距离
     */
    public void startCoinAnimations(boolean canShowToolBar, int offset) {
        // When false, the coins stay where they are and earlier animator references are kept.
        if (!canShowToolBar) return;
        //第一个金币
        rocketAnimator = ObjectAnimator.ofFloat(coinImage1, "translationY", 0, offset);
        rocketAnimator.setDuration(1500);
        rocketAnimator.start();

        //第二个金币
        coinAnimator2 = ObjectAnimator.ofFloat(coinImage2, "translationY", 0, offset);
        coinAnimator2.setDuration(1500);
        coinAnimator2.start();

        coinAnimator3 = ObjectAnimator.ofFloat(coinImage3, "translationY", 0, offset);
        coinAnimator3.setDuration(1500);
        coinAnimator3.start();
    }

    /**
     * 启动顶部光脉冲的动画
     */
    public void startLightPulse() {
        if (null == pulseScaleAnimation) {
            pulseScaleAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.9F);
            pulseScaleAnimation.setRepeatCount(Animation.INFINITE);
            pulseScaleAnimation.setDuration(300L);
        }

        // Fades from full to half opacity over 300 ms and repeats without end; created once and
        // reused on later calls.
        if (null == pulseAlphaAnimation) {
            pulseAlphaAnimation = new AlphaAnimation(1.0F, 0.5F);
            pulseAlphaAnimation.setRepeatCount(Animation.INFINITE);
            pulseAlphaAnimation.setDuration(300L);
        }

        // The set is rebuilt on each call around the shared alpha animation, and is started only
        // when the light image exists.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(pulseAlphaAnimation);
        if (null != lightImage) lightImage.startAnimation(animationSet);
    }

    public void setFlLaunchPadVisible(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE and applies it to the pad
        // layout only.
        launchPadLayout.setVisibility(visibility);
    }

    /**
     * An inner class, so its callback can reach the outer view's pad, one-pixel view and
     * startLightPulse.
     */
    class LaunchPadFadeInListener extends AnimationListenerBase {

        LaunchPadFadeInListener() {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);

            // In order: the pad becomes visible, the one-pixel view is removed from layout, then
            // the pulse starts on the light.
            launchPadLayout.setVisibility(View.VISIBLE);
            onePxView.setVisibility(View.GONE);
            startLightPulse();
        }
    }
}
