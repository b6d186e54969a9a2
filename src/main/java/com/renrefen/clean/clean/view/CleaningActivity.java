/*
 * Runs one of several cleaning modes chosen by the "key_type" intent extra, animates a counter
 * from the starting total down to a final value, and then swaps to a done panel. initData reads
 * the type and total, takes the path or package list from CleanConfig, and calls that mode's
 * runner. Each runner sets the static color thresholds for its unit, then either plays the shared
 * scan animator or loops on a background thread, and each run ends in showResult. updateTier
 * shifts the bubble background as the counter crosses the thresholds, and showDoneMessage fades in
 * the result and hands it to the presenter.
 */
package com.renrefen.clean.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.TaskExecutor;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.CleanConfig;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.clean.presenter.CleaningPresenter;
import com.renrefen.clean.cleaner.CleanCallback;
import com.renrefen.clean.cleaner.CleanHelper;
import com.renrefen.clean.cleaner.GarbageItem;
import com.renrefen.clean.cleaner.GarbageType;
import com.renrefen.clean.cleaner.boost.BoostCallback;
import com.renrefen.clean.util.ColorUtils;
import com.renrefen.clean.util.StorageUtils;
import com.renrefen.clean.widget.BubbleRandomView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述 ：清理中的页面
 */
@RequiresPresenter(CleaningPresenter.class)
public class CleaningActivity extends BaseActivity<CleaningPresenter> {

    /**
     * Shown while the counter runs; showResult hides it and shows doneLayout in its place.
     */
    private LinearLayout cleaningLayout;
    private LinearLayout doneLayout;

    private BubbleRandomView bubbleView;

    private TextView valueText;
    private TextView unitText;
    private TextView doneText;
    private ImageView doneIcon;

    private ValueAnimator scanAnimator;   // 扫描 / 清理用同一个动画
    private ValueAnimator bubbleAnimator;
    private ValueAnimator doneAnimator;

    private long totalSize = 0;           // 总数（或总字节数）
    /**
     * In sequential garbage deletion this is lowered by each cleaned item's size and shown as the
     * live counter; it is never taken below zero.
     */
    private long remainingSize;           // 还剩余（或还剩余字节数）
    /**
     * In ice-down mode this instead holds the random end value of the countdown.
     */
    private int cleanedCount = 0;        // 清理完成 / 加速完成的总数
    /**
     * Index of the next path to delete, counted down from the list size by the background worker.
     */
    private int remainingCount;          // 还剩余数量
    /**
     * Duration in ms of every scan animator run, so the animated modes finish in 4 s.
     */
    private int animDuration = 4000;     // 动画时长（可调）

    /**
     * -1 means no tier yet; the middle branch of updateTier accepts it the same way as the high
     * tier.
     */
    private int currentTier = -1;        // 1:大 2:中 3:小
    /**
     * Only TIER_HIGH is ever compared; TIER_MID and TIER_LOW are just stored into currentTier.
     */
    private static int TIER_HIGH = 1, TIER_MID = 2, TIER_LOW = 3;
    //删除过程达到背景变色的数
    private static int highThreshold = 200 * 1024 * 1024;
    /**
     * Static, so all instances share them, and each runner overwrites them for its own unit: bytes
     * for garbage (200 MiB = 209715200 and 100 MiB), app counts for acceleration (100 and 50), and
     * plain values for ice-down (35 and 30).
     */
    private static int midThreshold = 100 * 1024 * 1024;

    /**
     * Mode code read from the key_type extra; 100 is the default and selects garbage cleaning.
     */
    private int cleanType = 100;

    /**
     * The garbage, acceleration and ice-down modes assign a CleanConfig list here, so the field
     * then refers to that shared list, not a copy; the other modes keep this empty list.
     */
    private List<String> pathList = new ArrayList<>();

    @Override
    protected boolean shouldTintStatusBar() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        cleaningLayout = (LinearLayout) findView(R.id.ll_cleaning);
        doneLayout = (LinearLayout) findView(R.id.ll_clean_done);
        bubbleView = (BubbleRandomView) findView(R.id.brv_cleaning);
        valueText = (TextView) findView(R.id.tv_value);
        unitText = (TextView) findView(R.id.tv_value_unit);
        doneText = (TextView) findView(R.id.tv_clean_done_txt);
        doneIcon = (ImageView) findView(R.id.iv_clean_done_icon);
    }

    @Override
    public void setStatusBarColor(Integer color, boolean tint, boolean is35) {
        // Ignores the requested color and always applies the fixed resource color with tinting on;
        // animateBackgroundColor calls super directly to get past this override.
        super.setStatusBarColor(getResources().getColor(R.color._1F80EC), true, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        cleanType = intent.getIntExtra("key_type", 100);
        // Type 100 treats the total as bytes and formats it with StorageUtils, while the other
        // modes show it as a plain number.
        totalSize = intent.getLongExtra("key_total_size", 0);
        remainingSize = totalSize;

        // A zero or negative total skips all work and goes straight to the result; for type 103
        // that shows nothing, since showResult has no case for it.
        if (remainingSize <= 0) {
            showResult();
            return;
        }

        // Type 103 takes no path list and leaves the run to the presenter; an unknown type starts
        // nothing and the page stays on the cleaning layout.
        switch (cleanType) {
            case 100:
                //垃圾清理
                pathList = CleanConfig.selectedFiles;
                ActivityHelper.bindTopBar(this, getString(R.string.cleaning_garbage_title));
                runGarbageClean(totalSize);
                break;
            case 103:
                //一键省电
                ActivityHelper.bindTopBar(this, getString(R.string.cleaning_save_power));
                runPowerSave();
                break;
            case 101:
                //一键加速
                pathList = CleanConfig.selectedPackages;
                ActivityHelper.bindTopBar(this, getString(R.string.cleaning_accelerate));
                runAccelerate(totalSize);
                break;
            case 108:
                //通知中心
                ActivityHelper.bindTopBar(this, getString(R.string.clean_notices));
                animateTotal();
                break;
            case 105:
                //手机降温
                pathList = CleanConfig.selectedPackages;
                ActivityHelper.bindTopBar(this, getString(R.string.cleaning_ice_down));
                runIceDown(totalSize);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cleaning;
    }

    @Override
    protected void initListener() {

    }


    /**
     * Chooses between one bulk delete with a fixed-length animated countdown and one-by-one
     * deletion with a live counter, by comparing the total with the high threshold.
     */
    private void runGarbageClean(long value) {
        // Returns before any work if the counter views were not bound.
        if (ObjectUtils.isEmpty(valueText) || ObjectUtils.isEmpty(unitText)) {
            return;
        }

        String[] stringSizeArray = StorageUtils.formatSizeParts(value);
        if (ObjectUtils.isEmpty(stringSizeArray)) {
            return;
        }

        //修正变色阈值
        highThreshold = 200 * 1024 * 1024;
        // Reset here because runAccelerate and runIceDown overwrite these static fields with small
        // counts.
        midThreshold = 100 * 1024 * 1024;

        updateBackground();
        valueText.setText(stringSizeArray[0]);
        unitText.setText(stringSizeArray[1]);

        // Example: a 150 MiB total is at most 200 MiB, so every file goes in one cleanSingle call
        // and the number counts from 150 MiB down to 0 over animDuration; a 250 MiB total goes to
        // deleteFilesSequentially instead.
        if (totalSize <= highThreshold) {
            cleanPathsOnce();
            final long fvalue = value;
            startScanAnimator(animation -> {
                            float f = (float) animation.getAnimatedValue();
                            // f runs from 1 to 0, so pt falls from the total to zero; with f =
                            // 0.25 and 120 MiB it shows 30 MiB.
                            long pt = (long) (fvalue * f);
                            String[] stringsPt = StorageUtils.formatSizeParts(pt);
                            valueText.setText(stringsPt[0]);
                            unitText.setText(stringsPt[1]);
                            // At zero the tier is left unchanged.
                            if (pt <= 0) {
                                return;
                            }
                            updateTier(pt);
                    }, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Posts the same event as the sequential path before showing the
                            // result.
                            EventManager.getInstance().post(new NotifyMsgEntity(25));
                            showResult();
                        }
                    }
            );
        } else {
            deleteFilesSequentially();
        }
    }

    /**
     * Puts every selected path into one GarbageItem with a null callback, so in this mode the
     * counter is driven only by the animation.
     */
    private void cleanPathsOnce() {
        if (ObjectUtils.isEmpty(pathList)) {
            return;
        }

        GarbageItem garbageItem = new GarbageItem();
        Set<String> subPaths = new ArraySet<>();
        subPaths.addAll(pathList);
        garbageItem.setFiles(subPaths);
        CleanHelper.getInstance().cleanSingle(garbageItem, null);
    }

    /**
     * Deletes one path per loop pass on a background thread, sleeping getDeleteDelay ms between
     * passes, then posts the finish event and the result on the main thread.
     */
    private void deleteFilesSequentially() {
        int speed = getDeleteDelay(pathList.size());
        // Counted before the worker starts, which takes the paths from the end.
        remainingCount = pathList.size();
        TaskExecutor.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                // The do-while runs at least one pass: with an empty list get(-1) throws, the
                // catch logs it, and the loop ends because the count is then -1.
                do {
                    try {
                        remainingCount -= 1;
                        String path = pathList.get(remainingCount);

                        GarbageItem item = new GarbageItem();
                        Set<String> subPaths = new HashSet<>(Collections.singletonList(path));
                        item.setFiles(subPaths);
                        // The size is read before deletion so the callback can subtract it from
                        // remainingSize.
                        item.setSize(GarbageUtils.getPathSize(path));
                        CleanHelper.getInstance().cleanSingle(item, new CleanCallback<GarbageItem>() {
                            @Override
                            public void onItemCleaned(GarbageType type, GarbageItem item) {//单个item被清理完毕
                                Log.i("III", "deleteSuccess: ");
                                try {
                                    // An item whose size would push the counter below zero is
                                    // skipped, so the display never goes negative.
                                    if (remainingSize - item.getSize() < 0) {
                                        return;
                                    }
                                    remainingSize -= item.getSize();
                                    String[] stringsPt = GarbageUtils.formatSizeParts(remainingSize);
                                    valueText.setText(stringsPt[0]);
                                    unitText.setText(stringsPt[1]);
                                    if (remainingSize <= 0) {
                                        return;
                                    }
                                    updateTier(remainingSize);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onListCleaned(GarbageType type, List<GarbageItem> items) {

                            }
                        });
                        //按文件数量控制删除间隔
                        Thread.sleep(speed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (remainingCount > 0 && !isInvalid());

                // showResult changes views, so it is posted to the main thread.
                TaskExecutor.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.getInstance().post(new NotifyMsgEntity(25));
                        showResult();
                    }
                });
            }
        });
    }

    /**
     * Larger lists get shorter delays, which keeps the total sleep time bounded: 400 files × 30 ms
     * = 12 s, 2000 × 10 ms = 20 s, 8000 × 2 ms = 16 s, and from 10000 files on it is 1 ms each.
     */
    private int getDeleteDelay(int fileCount) {
        if (fileCount < 500) {
            return 30;
        } else if (fileCount < 3000) {
            return 10;
        } else if (fileCount < 10000) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Counts from 1 down to 0 over animDuration. The animator is kept in scanAnimator so onDestroy
     * can cancel it, and each call replaces the field.
     */
    private void startScanAnimator(ValueAnimator.AnimatorUpdateListener updateListener
            , AnimatorListenerAdapter adapter) {
        scanAnimator = ValueAnimator.ofFloat(1f, 0f);
        scanAnimator.setDuration(animDuration);
        scanAnimator.addUpdateListener(updateListener);
        scanAnimator.addListener(adapter);
        scanAnimator.start();
    }

    /**
     * Picks the starting background from totalSize against the current thresholds, so each runner
     * must set its thresholds before calling this; it then starts the bubble animation.
     */
    private void updateBackground() {
        //根据总量，改变UI 背景颜色
        String color;
        if (totalSize > highThreshold) {
            color = "#F54643";
        } else if (totalSize > midThreshold) {
            color = "#F6A120";
        } else {
            color = "#1F80EC";
        }
        bubbleView.setBackgroundColor(Color.parseColor(color));
        bubbleView.start();
    }

    /**
     * Changes the background only on entering a tier. Above the high threshold it animates to the
     * first color once; between the thresholds it blends from the first to the second color only
     * when coming from the high tier or from none; below the middle threshold it only records the
     * low tier. A value equal to a threshold matches no branch, and with garbage thresholds 250
     * MiB followed by 150 MiB gives high and then a one-second blend to mid.
     */
    private void updateTier(long currentSize) {
        if (currentSize > highThreshold) {
            if (currentTier != TIER_HIGH) {
                currentTier = TIER_HIGH;
                animateBackgroundColor(Color.parseColor("#F54643"), Color.parseColor("#F54643"));
            }
        }

        if (currentSize < highThreshold && currentSize > midThreshold) {
            if (currentTier == TIER_HIGH || currentTier == -1) {
                currentTier = TIER_MID;
                animateBackgroundColor(Color.parseColor("#F54643"), Color.parseColor("#F6A120"));
            }
        }

        if (currentSize < midThreshold) {
            currentTier = TIER_LOW;
        }
    }

    /**
     * Blends the two colors over one second and applies each step to the bubble view and the
     * status bar; the field keeps only the latest animator for onDestroy.
     */
    private void animateBackgroundColor(int startColor, int endColor) {
        if (!ObjectUtils.isEmpty(bubbleView)) {
            bubbleAnimator = ValueAnimator.ofFloat(0f, 1f);
            bubbleAnimator.setDuration(1000);
            bubbleAnimator.addUpdateListener(animation -> {
                int color = ColorUtils.blendColors(animation.getAnimatedFraction(), startColor, endColor);
                bubbleView.setBackgroundColor(color);
                // super is used because this class's override ignores its color argument.
                super.setStatusBarColor(color, true, false);
            });
            bubbleAnimator.start();
        }
    }

    /**
     * Notification mode: counts totalSize down to zero as a plain number, with no unit and no tier
     * change, then shows the result.
     */
    private void animateTotal() {
        updateBackground();
        valueText.setText(String.valueOf(totalSize));
        unitText.setText("");
        startScanAnimator(animation -> {
            // With f = 0.5 and a total of 12, pt is 6.
            long pt = (long) (totalSize * (float) animation.getAnimatedValue());
            valueText.setText(String.valueOf(pt));
            if (pt <= cleanedCount) {
                return;
            }
        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showResult();
            }
        });
    }

    /**
     * Needs bubbleView and the done views bound; otherwise it returns before changing the layout.
     */
    private void showResult() {
        if (ObjectUtils.isEmpty(bubbleView)
                || ObjectUtils.isEmpty(doneText)
                || ObjectUtils.isEmpty(doneIcon)) {
            return;
        }

        bubbleView.pause();
        doneLayout.setVisibility(View.VISIBLE);
        cleaningLayout.setVisibility(View.GONE);

        // Type 103 has no case here, so for it the done text, the icon and the done animation are
        // left unset.
        switch (cleanType) {
            case 100: {
                String msg = "";
                // Reports the starting total, not the sum actually removed.
                String[] stringSizeArray = StorageUtils.formatSizeParts(totalSize);
                if (!ObjectUtils.isEmpty(stringSizeArray)) {
                    msg = getResources().getString(R.string.garbage_clear_top_tip, stringSizeArray[0] + stringSizeArray[1]);
                }
                doneText.setText(msg);
                doneIcon.setBackgroundResource(R.drawable.ic_clean_done_grabage);
                showDoneMessage(msg);
                break;
            }
            case 108: {
                String msg = String.format("成功清理%s条通知", totalSize);
                doneText.setText(msg);
                doneIcon.setBackgroundResource(R.drawable.icon_notify);
                showDoneMessage(msg);
                break;
            }
            case 101: {
                String msg = String.format("成功加速%s款应用", totalSize);
                doneText.setText(msg);
                doneIcon.setBackgroundResource(R.drawable.ic_clean_done_accelerate);
                showDoneMessage(msg);
                break;
            }
            case 105: {
                String msg = String.format("", totalSize - cleanedCount);
                doneText.setText(msg);
                doneIcon.setBackgroundResource(R.drawable.ic_clean_done_ice);
                showDoneMessage(msg);
                break;
            }
        }

        // When pathList refers to a CleanConfig list, this empties that shared selection after the
        // run.
        if (pathList != null) {
            pathList.clear();
        }
    }

    /**
     * Kills the selected packages one at a time on a background thread, 150 ms apart, and counts
     * down the number shown as each kill is reported.
     */
    private void runAccelerate(long total) {
        if (ObjectUtils.isEmpty(valueText) || ObjectUtils.isEmpty(unitText)) {
            return;
        }

        //修正变色阈值
        highThreshold = 100;
        // These are counts of apps, not bytes, so the tiers switch at 100 and 50 remaining.
        midThreshold = 50;
        // Counts distinct packages, so a duplicate in pathList is counted once; the loop stops
        // when this many kills have been reported.
        final int count = new HashSet<String>(pathList).size();
        cleanedCount = 0;

        updateBackground();
        valueText.setText(String.valueOf(total));
        unitText.setText("");//副单位

        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // cleanedCount is both the index of the next package and the count of reported
                // kills, so the next pass picks a new package only after onAppKilled has raised
                // it.
                while (cleanedCount < pathList.size()) {
                    String pathItem = pathList.get(cleanedCount);
                    CleanHelper.getInstance().killProcesses(new HashSet<>(Collections.singletonList(pathItem)), new BoostCallback() {
                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onAppKilled(String pkg) {
                            cleanedCount++;
                            // Example: with 5 packages, after the second kill pt = 3.
                            int pt = count - cleanedCount;
                            valueText.setText(String.valueOf(pt));
                            if (pt <= 0) {
                                return;
                            }
                            updateTier(pt);
                        }
                    });

                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (cleanedCount >= count || isInvalid()) {
                        break;
                    }
                }
                TaskExecutor.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                });
            }
        });
    }

    /**
     * Cooling mode: kills all selected packages in one call with empty callbacks, then animates
     * the shown value from total down to a random end value.
     */
    private void runIceDown(long total) {
        if (ObjectUtils.isEmpty(valueText) || ObjectUtils.isEmpty(unitText)) {
            return;
        }

        //修正变色阈值
        highThreshold = 35;
        midThreshold = 30;
        //动画结束时显示的目标值
        cleanedCount = (int) (Math.random() * 3.0 + 28.0);

        updateBackground();
        valueText.setText(String.valueOf(total));
        unitText.setText("");

        CleanHelper.getInstance().killProcesses(new HashSet<>(pathList), new BoostCallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onAppKilled(String pkg) {

            }
        });

        startScanAnimator(animation -> {
            float f = (float) animation.getAnimatedValue();
            int target = cleanedCount;
            // Example: with total 40, target 29 and f = 0.5, pt = (long) 5.5 + 29 = 34, which lies
            // between 30 and 35 and so enters the middle tier.
            long pt = (long) (f * (total - target)) + target;
            valueText.setText(String.valueOf(pt));
            if (pt <= cleanedCount) {
                return;
            }
            updateTier(pt);
        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showResult();
            }
        });
    }

    /**
     * 一键省电
     */
    private void runPowerSave() {
        // This method only asks the presenter to collect running apps; it starts no counter or
        // animation.
        getPresenter().collectRunningApps();
    }

    /**
     * Fades doneLayout in over one second and, when the fade ends, passes the type, the message
     * and the starting total to the presenter.
     */
    private void showDoneMessage(String message) {
        if (ObjectUtils.isEmpty(doneLayout)) {
            return;
        }
        doneAnimator = ValueAnimator.ofFloat(0f, 1f);
        doneAnimator.setDuration(1000);
        doneAnimator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            if (ObjectUtils.isEmpty(doneLayout)) {
                return;
            }
            doneLayout.setAlpha(alpha);
        });
        doneAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getPresenter().toDispatchAction(cleanType, message, totalSize);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        doneAnimator.start();
    }

    /**
     * Listeners are removed before cancel because ValueAnimator.cancel() also calls
     * onAnimationEnd, which would otherwise run showResult or the presenter dispatch on a
     * destroyed page; background tasks are then cancelled through TaskExecutor.
     */
    @Override
    protected void onDestroy() {
        if (!ObjectUtils.isEmpty(scanAnimator)) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
        if (!ObjectUtils.isEmpty(bubbleAnimator)) {
            bubbleAnimator.removeAllListeners();
            bubbleAnimator.cancel();
        }
        if (!ObjectUtils.isEmpty(doneAnimator)) {
            doneAnimator.removeAllListeners();
            doneAnimator.cancel();
        }
        TaskExecutor.getInstance().cancelAll();
        super.onDestroy();
    }
}
