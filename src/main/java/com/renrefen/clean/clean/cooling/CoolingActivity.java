/*
 * Runs a scanning screen in one of two modes, taken from the "coolOrSoft" intent extra: 0 uses the
 * soft-manager title, icons and tip, and any other value uses the cooling ones. initData sets up
 * the screen, starts an endless shrinking-bar animation once animView has been laid out, registers
 * this activity as the presenter's ScanCallback and starts a scan (doScan for mode 1,
 * doScanInstall otherwise). When the presenter reports through onAppCountReady, the activity asks
 * it to open the next page for the mode. onDestroy stops the animation and detaches from the
 * presenter. Both the back key and the top-bar button go to the presenter's showDialog.
 */
package com.renrefen.clean.clean.cooling;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.acceleration.presenter.ScanAppPresenter;
import com.tellelix.tracker.TrackMethodHook;

@RequiresPresenter(ScanAppPresenter.class)
public class CoolingActivity extends BaseActivity<ScanAppPresenter>  implements ScanAppPresenter.ScanCallback{

    private TextView tipsText;

    private View animView;
    private ImageView centerImage;
    private ImageView topImage;


    private int coolOrSoft;
    private ValueAnimator animator;

    /**
     * The mode travels as an int extra under "coolOrSoft"; initData reads it back and falls back
     * to 0 when the extra is missing.
     */
    public static Intent createIntent(Context context, int coolOrSoft){
        Intent intent = new Intent(context,CoolingActivity.class);
        intent.putExtra("coolOrSoft",coolOrSoft);
        return intent;
    }


    /**
     * Builds the animator once and reuses it on later calls. It animates animView's width from its
     * current measured width down to 0 over 2000 ms and repeats forever. It depends on layout
     * having run, because before layout getWidth() returns 0 and the animation would go from 0 to
     * 0 with nothing visible.
     */
    private void startAnimation(){
        if (animator == null){
            animator = ValueAnimator.ofInt(animView.getWidth(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    try {
                        int width = (int) valueAnimator.getAnimatedValue();
                        // Writes each animated value into the layout params and sets them again so
                        // the new width is laid out. For example, a 600 px view is about 300 px
                        // wide one second into each cycle.
                        ViewGroup.LayoutParams p = animView.getLayoutParams();
                        p.width = width;
                        animView.setLayoutParams(p);
                        animView.postInvalidate();
                    }catch (Exception e){

                    }
                }
            });
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    @Override
    protected void initView(Bundle bundle) {
        animView = findView(R.id.v_anim);
        centerImage = (ImageView) findView(R.id.iv_center);
        topImage = (ImageView) findView(R.id.iv_top);
        tipsText = (TextView) findView(R.id.tv_tips);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void setStatusBarColor(Integer color, boolean statusTextColorDark, boolean inWhiteBackground) {
        // Ignores all three arguments and always passes the fixed _1F80EC colour with dark status
        // text and inWhiteBackground false.
        super.setStatusBarColor(getResources().getColor(R.color._1F80EC), true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator is set to null after end(), so a later startAnimation would build a new
        // one. Clearing the presenter's callback means scan results that arrive later no longer
        // reach this destroyed activity.
        if (animator != null){
            animator.end();
            animator = null;
        }
        getPresenter().unRegisterScanApps();
        getPresenter().setiScanAppCallback(null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back release, so the activity is not closed by it; the
        // presenter's dialog is shown instead.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            getPresenter().showDialog();
            return true;
        }
        return super.onKeyUp(keyCode,event);
    }


    @Override
    public void onAppCountReady(String apps) {
        // Only 0 and 1 navigate. Any other mode value ends the scan with no navigation at all.
        switch (coolOrSoft){
            case 0:
                getPresenter().jumpSoftListPage();
                break;
            case 1:
                //如果是降温，直接跳转
                getPresenter().jumpDetailPage(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A mode of 2, for example, gets the cooling title, images and tip, because those checks
        // only test for 0. It still runs doScanInstall, because that check only tests for 1.
        coolOrSoft = getIntent().getIntExtra("coolOrSoft", 0);
        ActivityHelper.bindTopBar(this, getResources().getString(coolOrSoft == 0?R.string.item_func_soft_manager:R.string.item_func_cooling), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                getPresenter().showDialog();
            }
        });

        centerImage.setImageResource(coolOrSoft == 0 ? R.drawable.icon_scan_center : R.drawable.icon_cool_center);
        topImage.setImageResource(coolOrSoft == 0 ? R.drawable.icon_soft_top : R.drawable.icon_cool_top);

        ActivityHelper.startLoadingDots(this, tipsText, coolOrSoft == 0 ? R.string.scan_soft_tips : R.string.scan_cool_tips);

        // The listener removes itself on its first call, so startAnimation runs once, after the
        // first layout gives animView a real width.
        animView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                animView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startAnimation();
            }
        });

        // The callback is registered before either scan starts, so onAppCountReady can be
        // delivered to this activity.
        getPresenter().setiScanAppCallback(this);
        if (coolOrSoft == 1){
            getPresenter().doScan();
        }else {
            getPresenter().doScanInstall();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cooling;
    }

}
