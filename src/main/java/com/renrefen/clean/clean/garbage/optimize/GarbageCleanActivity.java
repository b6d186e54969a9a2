/*
 * Runs a full clean of four garbage categories and animates its progress. initData starts the wave
 * and bubble animations, registers this activity as the presenter's clear callback, and builds a
 * fixed four-row list. Only then does it ask the presenter to clean everything. The presenter
 * reports back through onProgressChanged, which ticks rows, onSizeUpdated, which refreshes the
 * running total, and onClearFinished, which swaps the in-progress layout for the completion layout
 * and stops the animations. The close icon, the left bar text and the back key all go to the
 * presenter's onKeyCleanFinish instead of closing the screen directly.
 */
package com.renrefen.clean.clean.garbage.optimize;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.manager.TaskExecutor;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.cleaner.GarbageType;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.widget.BubbleRandomView;
import com.renrefen.clean.widget.WaveView;
import com.tellelix.tracker.TrackMethodHook;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(OptimizePresenter.class)
public class GarbageCleanActivity extends BaseActivity<OptimizePresenter> implements View.OnClickListener, OptimizePresenter.ClearCallback {


    private ImageView closeIcon;

    private TextView tvLeft;

    private BubbleRandomView bubbleView;
    private WaveView waveView;

    private RecyclerView clearList;

    private LinearLayout doingLayout;
    private LinearLayout completeLayout;
    private TextView unitText;
    private TextView totalText;
    private TextView tipsText;

    private BaseQuickAdapter adapter;
    private List<CleanItem> cleanItems;

    private TextView loadingText;

    /**
     * One list row. checked starts false and is only ever set to true, when the presenter reports
     * DONE for this row's type or for a type with a higher type value.
     */
    private class CleanItem {
        private String name;
        private int iconRes;
        private boolean checked;
        private GarbageType garbageType;

        public CleanItem(String name, int iconRes, boolean checked, GarbageType garbageType) {
            this.name = name;
            this.iconRes = iconRes;
            this.checked = checked;
            this.garbageType = garbageType;
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_garbage_clear;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        closeIcon = findView(R.id.iv_close);
        tvLeft = findView(R.id.tv_left);
        clearList = findView(R.id.rv_clear);

        doingLayout = findView(R.id.ll_doing);
        unitText = findView(R.id.tv_unit);
        totalText = findView(R.id.tv_clear_total);

        completeLayout = findView(R.id.ll_cmp);
        tipsText = findView(R.id.tv_clear_tips);

        bubbleView = findView(R.id.brv_clean_garbage);
        waveView = findView(R.id.wv_clean_garbage);

        loadingText = findView(R.id.tv_optimize);
    }

    @Override
    protected void initListener() {
        tvLeft.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    protected boolean shouldTintStatusBar() {
        return true;
    }

    /**
     * The arguments are ignored, so every call paints the same fixed colour, marked dark and not
     * fit-system.
     */
    @Override
    public void setStatusBarColor(Integer statusBarColor, boolean isColorDark, boolean isFitSystem) {
        int color = getResources().getColor(R.color._1F80EC);
        super.setStatusBarColor(color, true, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        startAnimations();

        ActivityHelper.bindTopBar(this, getResources().getString(R.string.title_garbage_clear));
        ActivityHelper.startLoadingDots(this, loadingText, R.string.garbage_clear_loading);

        // The callback is registered before setupCleanList calls doCleanAll, so progress reports
        // from the clean reach this activity.
        getPresenter().setiClearCallback(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        clearList.setLayoutManager(linearLayoutManager);
        setupCleanList();

    }

    /**
     * Rows are added in the fixed order CLEAN, UNINSTALL, PACKAGE, AD, all unchecked. The clean
     * starts only after the adapter is attached, so the first progress report already has a list
     * to update.
     */
    private void setupCleanList() {
        cleanItems = new ArrayList<>();
        cleanItems.add(new CleanItem(getResources().getString(R.string.garbage_clear_item1), R.drawable.icon_garbage_clear_1, false, GarbageType.CLEAN));
        cleanItems.add(new CleanItem(getResources().getString(R.string.garbage_clear_item2), R.drawable.icon_garbage_clear_2, false, GarbageType.UNINSTALL));
        cleanItems.add(new CleanItem(getResources().getString(R.string.garbage_clear_item3), R.drawable.icon_garbage_clear_3, false, GarbageType.PACKAGE));
        cleanItems.add(new CleanItem(getResources().getString(R.string.garbage_clear_item4), R.drawable.icon_garbage_clear_4, false, GarbageType.AD));
        adapter = new BaseQuickAdapter<CleanItem, BaseViewHolder>(R.layout.garbage_clear_item, cleanItems) {
            @Override
            protected void convert(BaseViewHolder helper, CleanItem item) {
                helper.setImageResource(R.id.iv_icon, item.iconRes);
                helper.setText(R.id.tv_name, item.name);
                // Rows are recycled, so both branches are needed: a checked row must stop any spin
                // left over from an earlier bind, and an unchecked row must start one.
                helper.setImageResource(R.id.iv_clear, item.checked ? R.drawable.icon_garbage_clear_cmp : R.drawable.icon_garbage_clear);
                View clearView = helper.getView(R.id.iv_clear);
                if (item.checked) {
                    stopRotateAnimation(clearView);
                } else {
                    startRotateAnimation(clearView);
                }
            }
        };
        clearList.setAdapter(adapter);
        getPresenter().doCleanAll();
    }

    @Override
    public void onProgressChanged(GarbageType type, OptimizePresenter.CleanProgress progress) {
        if (progress == OptimizePresenter.CleanProgress.DONE) {
            for (int i = 0; i < cleanItems.size(); i++) {
                CleanItem item = cleanItems.get(i);
                // A single DONE ticks every row whose type value is not above the finished type's
                // value. For example, a DONE for a type with value 2 ticks rows with values 0, 1
                // and 2 and leaves a row with value 3 spinning.
                if (item.garbageType.getType() <= type.getType()) {
                    item.checked = true;
                }
            }
            // The whole list is redrawn because one report can tick any number of rows.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSizeUpdated(String[] sizes) {
        // sizes is read as {number, unit}. A null or short array is caught and logged, leaving the
        // previous text on screen.
        try {
            totalText.setText(sizes[0]);
            unitText.setText(sizes[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClearFinished(String[] sizes) {
        // The layouts are switched outside the try, so the completion view appears even when sizes
        // is bad. In that case the tip text and stopping the animations are skipped.
        doingLayout.setVisibility(View.INVISIBLE);
        completeLayout.setVisibility(View.VISIBLE);
        try {
            // The number and unit are joined without a space, e.g. "12.5" and "MB" give "12.5MB",
            // which is placed into the tip format string.
            String fullSize = sizes[0] + sizes[1];
            String tips = getResources().getString(R.string.garbage_clear_top_tip, fullSize);
            tipsText.setText(tips);
            stopAnimations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRotateAnimation(View v) {
        // The null check stops a rebind from restarting, and so resetting, a spin already running.
        // Each turn is 360 degrees about the view's centre in 1000 ms, linear and repeated without
        // end.
        if (v.getAnimation() == null) {
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setFillAfter(false);
            v.startAnimation(animation);
        }
    }

    private void stopRotateAnimation(View v) {
        if (v.getAnimation() != null) {
            // Clearing alone stops the spin. Setting the animation to null also makes getAnimation
            // return null, so a later startRotateAnimation will run again.
            v.clearAnimation();
            v.setAnimation(null);
        }
    }

    private void startAnimations() {
        if (!ObjectUtils.isNull(waveView)) {
            waveView.startAnimation();
        }
        if (!ObjectUtils.isNull(bubbleView)) {
            bubbleView.start();
        }
    }

    private void stopAnimations() {
        if (!ObjectUtils.isNull(waveView)) {
            waveView.stopAnimation();
        }
        if (!ObjectUtils.isNull(bubbleView)) {
            // Finishing only pauses the bubbles; they are fully stopped in onDestroy.
            bubbleView.pause();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Detaching after finish means presenter reports that arrive while the screen closes no
        // longer reach it.
        getPresenter().setiClearCallback(null);
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        final int id = v.getId();
        if (id == R.id.iv_close) {
            getPresenter().onKeyCleanFinish();
            return;
        }
        if (id == R.id.tv_left) {
            getPresenter().onKeyCleanFinish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        if (!ObjectUtils.isNull(waveView)) {
            waveView.stopAnimation();
        }
        if (!ObjectUtils.isNull(bubbleView)) {
            bubbleView.stop();
        }
        // Releases the shared executor singleton when this screen is destroyed, before the base
        // class teardown.
        TaskExecutor.getInstance().release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run and the
        // presenter decides what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            getPresenter().onKeyCleanFinish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
