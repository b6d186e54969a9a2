/*
 * Animated scanning screen for phone acceleration. initData sizes the animation, then chains three
 * stages. The top view collapses over one second. The center view then grows to two thirds of the
 * screen while the rocket plays. Only after that does the activity register itself with the
 * presenter and start doScan. When the presenter reports a count through onAppCountReady, the
 * count is shown and the content fades in. The close, back and accelerate actions are delegated to
 * the presenter.
 */
package com.renrefen.clean.clean.acceleration.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.ScreenUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.acceleration.presenter.ScanAppPresenter;
import com.renrefen.clean.clean.ActivityHelper;
import com.tellelix.tracker.TrackMethodHook;

/**
 * 加速页
 */
@RequiresPresenter(ScanAppPresenter.class)
public class ScanAppActivity extends BaseActivity<ScanAppPresenter> implements View.OnClickListener, ScanAppPresenter.ScanCallback {

    private ImageView rocketImage;
    private ImageView rocketEndImage;
    private TextView tipsText;
    private ScrollView container;
    private ImageButton accButton;
    private TextView appTotalText;
    private TextView detailText;
    private View topAnimView;
    private View centerAnimView;
    private View bottomAnimView;
    private View rocketBottomLayout;
    /**
     * Final center-view height, two thirds of the screen height, set in initData before any
     * animation uses it.
     */
    private int targetHeight;

    private void shrinkTopView() {
        // Waits for the first layout pass, because getHeight returns 0 before the view is
        // measured.
        topAnimView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the shrink animation runs only once, not on every later
                // layout pass.
                topAnimView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ValueAnimator va = ValueAnimator.ofInt(topAnimView.getHeight(), 0);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the animated value into layout params and reapplies
                        // them, forcing a relayout at the new height.
                        int curValue  = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams =  topAnimView.getLayoutParams();
                        layoutParams.height = curValue;
                        topAnimView.setLayoutParams(layoutParams);
                    }
                });
                va.addListener(new android.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(android.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        // Stages are chained through onAnimationEnd, so the center view grows only
                        // after the top view is gone.
                        expandCenterView();
                    }

                    @Override
                    public void onAnimationCancel(android.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(android.animation.Animator animation) {

                    }
                });
                va.setDuration(1000);
                va.start();

            }
        });
    }

    private void expandCenterView() {
        ValueAnimator va = ValueAnimator.ofInt(0, targetHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue  = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams =  centerAnimView.getLayoutParams();
                layoutParams.height = curValue;
                centerAnimView.setLayoutParams(layoutParams);

            }
        });
        va.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                // The rocket image is shown and its animation started as the center view begins to
                // grow.
                rocketEndImage.setVisibility(View.VISIBLE);
                Animation rocketAnim = AnimationUtils.loadAnimation(ScanAppActivity.this, R.anim.rocket_anim);
                rocketEndImage.setAnimation(rocketAnim);
                rocketAnim.start();
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                rocketBottomLayout.setVisibility(View.GONE);
                centerAnimView.setVisibility(View.GONE);
                animateTipsAlpha();
                // The callback is set before doScan starts, so the scan result has a receiver when
                // it arrives.
                getPresenter().setiScanAppCallback(ScanAppActivity.this);
                getPresenter().doScan();
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
        va.setDuration(1000);
        va.start();
    }

    private void animateTipsAlpha() {
        // Fades the tips text in from 30% to full opacity over 500 ms, then loading dots are added
        // to it.
        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(tipsText, "alpha", 0.3f, 1.0f);
        AnimatorSet alphaAnim = new AnimatorSet();
        alphaAnim.setDuration(500);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.play(textAlpha);
        alphaAnim.start();

        ActivityHelper.startLoadingDots(this, tipsText, R.string.scan_app_tips);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rocketImage = (ImageView) findView(R.id.iv_rocket);
        tipsText = (TextView) findView(R.id.tv_tips);
        container = (ScrollView) findView(R.id.sv_container);
        accButton = (ImageButton) findView(R.id.ib_acc);
        appTotalText = (TextView) findView(R.id.tv_app_total);
        detailText = (TextView) findView(R.id.tv_detail);

        topAnimView = findView(R.id.view_anim_top);
        centerAnimView = findView(R.id.view_anim_center);
        bottomAnimView = findView(R.id.view_anim_bottom);
        rocketEndImage = (ImageView) findView(R.id.iv_rocket_end);
        rocketBottomLayout = findView(R.id.rl_rocket_bottom);
    }

    @Override
    public void setStatusBarColor(Integer color, boolean needSwitch, boolean needPadding) {
        super.setStatusBarColor(getResources().getColor(R.color._1F80EC), true, false);
    }

    @Override
    public void onAppCountReady(String installAppCount) {
        // The count replaces the loading tips, and the container fades in from 30% to full opacity
        // over one second.
        appTotalText.setText(installAppCount);
        tipsText.setVisibility(View.GONE);

        ObjectAnimator fadeinAnim = ObjectAnimator.ofFloat(container, "alpha", 0.3f, 1.0f);

        AnimatorSet showContentViewAnim = new AnimatorSet();
        showContentViewAnim.setDuration(1000);
        showContentViewAnim.setInterpolator(new LinearInterpolator());

        showContentViewAnim.play(fadeinAnim);
        showContentViewAnim.start();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // 绑定top bar
        ActivityHelper.bindTopBar(this, getResources().getString(R.string.clear_cmp_phone_speed), this);

        // Integer arithmetic truncates, e.g. a 1921 px screen gives 3842 / 3 = 1280.
        targetHeight = ScreenUtils.getScreenHeight(this)*2/3;

        // Starts the animation chain; the scan begins only when the chain finishes.
        shrinkTopView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_app;
    }

    @Override
    protected void initListener() {
        accButton.setOnClickListener(this);
        detailText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        switch (v.getId()) {
            // These ids are not registered in initListener; their clicks arrive through the
            // listener passed to ActivityHelper.bindTopBar.
            case R.id.iv_close:
            case R.id.tv_left:
                getPresenter().showDialog();
                break;
            case R.id.ib_acc:
                // Passes the displayed app count text, which doCleanAcc parses with
                // AppUtils.parseSize.
                String size = appTotalText.getText().toString();
                getPresenter().doCleanAcc(size);
                break;
            case R.id.tv_detail:
                getPresenter().jumpDetailPage(0);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed and shows the exit dialog instead of closing the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            getPresenter().showDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
