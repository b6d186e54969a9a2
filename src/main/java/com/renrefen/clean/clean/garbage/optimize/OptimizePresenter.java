/*
 * Runs one garbage scan for a screen by chaining four CleanHelper scans in a fixed order: CLEAN,
 * then UNINSTALL, then PACKAGE, then AD. Each scan's list-finished callback starts the next one.
 * Each scanned item is cached per type in a shared map with its selection turned on, and its size
 * is added to a running total. In auto mode each item is also handed to CleanHelper.cleanSingle as
 * it is found. The first item starts a background loop that counts the displayed total up to the
 * real one and reports the finish once the AD scan has set DONE. The view gets progress through
 * ClearCallback and gets lists and selected totals through SelectCallback, so the select callback
 * must be set before a scan or nothing is cached.
 */
package com.renrefen.clean.clean.garbage.optimize;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.TaskExecutor;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.CleanConfig;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.clean.presenter.CleaningPresenter;
import com.renrefen.clean.cleaner.CleanHelper;
import com.renrefen.clean.cleaner.GarbageType;
import com.renrefen.clean.cleaner.ScanCallback;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.util.StorageUtils;
import com.renrefen.clean.widget.dialog.CleanExitDialog;
import com.tellelix.tracker.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OptimizePresenter extends CleaningPresenter<BaseActivity> {


    /**
     * Scan entry that adds a selection flag and install-time text to the cleaner's item. Each
     * createItem below builds this subclass, which is why the casts in onItemScanned hold.
     */
    public static class GarbageItem extends com.renrefen.clean.cleaner.GarbageItem {
        private boolean selected;
        // 安装时间
        private String installTime;

        public void setInstallTime(String installTime) {
            this.installTime = installTime;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getInstallTime() {
            return installTime;
        }
    }

    /**
     * Scan state: NONE until a scan is requested, START as soon as doCleanAll or scanClean is
     * called, DOING after their delay, and DONE once the AD scan ends. The same values also label
     * per-type steps sent to onProgressChanged.
     */
    public enum CleanProgress {
        START,
        DOING,
        DONE,
        NONE
    }

    /**
     * Size arrays come from GarbageUtils.formatSizeParts and are read as two parts, as
     * showRewardDialog does. Every call to these methods is posted to the main thread through
     * TaskExecutor.runOnMain.
     */
    public interface ClearCallback {
        // 回调垃圾清理结果
        void onClearFinished(String[] sizes);

        //垃圾大小统计回调
        void onSizeUpdated(String[] sizes);

        void onProgressChanged(GarbageType garbageType, CleanProgress cleanProgress);
    }

    /**
     * Unlike ClearCallback, these methods are called directly, not posted to the main thread, from
     * refreshGarbageList and calculateSelectedCleanSize.
     */
    public interface SelectCallback {
        // 某类垃圾列表更新回调
        void onGarbageListChanged(GarbageType garbageType, List<GarbageItem> garbageItems);

        // 更新选中大小及一键清理按钮样式
        void onSelectionSummaryChanged(String[] sizes, @ColorRes int colorId, @DrawableRes int btnBack);

    }

    private ClearCallback iClearCallback;

    private SelectCallback iSelectCallback;

    /**
     * Volatile because the counting loop reads it on a background thread to decide when to stop.
     */
    private volatile CleanProgress cleanProgress = CleanProgress.NONE;

    private CleanExitDialog cleanExitDialog;

    /**
     * Running byte total of every scanned item, selected or not. The counting loop chases it, and
     * the finish report and the reward text show it.
     */
    private volatile long clearSize = 0;

    /**
     * Value shown during the count-up. It grows in 2 MiB steps until it reaches clearSize.
     */
    private volatile long currentDisplaySize = 0;

    /**
     * Taken by whichever comes first: the first scanned item, which starts the counting loop, or
     * the end of the AD scan when no item was found. This way only one of them reports the ALL
     * finish.
     */
    private final AtomicBoolean countingStarted = new AtomicBoolean(false);

    /**
     * Scanned items per type. The map is emptied after each scan's start delay and filled by
     * cacheToMap.
     */
    private HashMap<GarbageType, List<GarbageItem>> garbageTypeListHashMap = new HashMap<>();

    /**
     * When true, items are cleaned as they are found and the reward step runs after the AD scan.
     */
    private boolean isAutoClean = false;

    public void setiClearCallback(ClearCallback iClearCallback) {
        this.iClearCallback = iClearCallback;
    }

    public void setiSelectCallback(SelectCallback iSelectCallback) {
        this.iSelectCallback = iSelectCallback;
    }

    public ClearCallback getiClearCallback() {
        return iClearCallback;
    }

    public SelectCallback getiSelectCallback() {
        return iSelectCallback;
    }

    /**
     * Returns the cached list itself, so changes to it change the map. An unknown type gets a
     * fresh empty list that is not stored.
     */
    public List<GarbageItem> getGarbageItemsByType(GarbageType type) {
        if (garbageTypeListHashMap.get(type) == null) {
            return new ArrayList<>();
        }
        return garbageTypeListHashMap.get(type);
    }
    /**
     * Sets every item of the type to the given selection and returns that same list. The selected
     * total is not recalculated here.
     */
    public List<GarbageItem> getGarbageItemsByTypeFormatSelect(GarbageType type, boolean select) {
        List<GarbageItem> garbageItemList;
        if (garbageTypeListHashMap.get(type) == null) {
            garbageItemList = new ArrayList<>();
        } else {
            garbageItemList = garbageTypeListHashMap.get(type);
        }
        for (GarbageItem garbageItem:garbageItemList) {
            garbageItem.selected = select;
        }
        return garbageItemList;
    }

    /**
     * An absent or empty type counts as all selected, because the loop then finds nothing
     * unselected.
     */
    public boolean isAllSelected(GarbageType garbageType){
        List<GarbageItem> lists = getGarbageItemsByType(garbageType);
        for (GarbageItem garbageItem : lists) {
            if(!garbageItem.selected){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<GarbageType, List<GarbageItem>> getScanJunkMap() {
        return garbageTypeListHashMap;
    }

    public CleanProgress getcleanProgress() {
        return cleanProgress;
    }

    /**
     * 缓存已扫描到的垃圾
     * @param garbageType
     * @param item
     */
    private void cacheToMap(GarbageType garbageType, GarbageItem item) {
        // Without a select callback nothing is cached. cleanTotal and jumpToCleaningPage then see
        // nothing from this scan.
        if (iSelectCallback == null) {
            return;
        }
        List<GarbageItem> garbageItemList = garbageTypeListHashMap.get(garbageType);
        if (garbageItemList == null) {
            garbageItemList = new ArrayList<>();
        }
        // New items start selected, so the whole scan is picked for cleaning by default.
        item.setSelected(true);
        garbageItemList.add(item);
        // Stores the list just created. For an existing list this replaces the entry with itself.
        garbageTypeListHashMap.put(garbageType, garbageItemList);
        // Sends the type's whole list each time a single item arrives.
        refreshGarbageList(garbageType);
    }

    /**
     * 扫描并自动清理全部垃圾
     */
    public void doCleanAll() {
        // Auto mode: every found item is cleaned at once, and the reward step follows the AD scan.
        isAutoClean = true;
        cleanProgress = CleanProgress.START;
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 500 ms in the background before emptying the map and starting the
                    // chain. The START state is visible during that pause.
                    Thread.sleep(500);
                    garbageTypeListHashMap.clear();
                    cleanProgress = CleanProgress.DOING;
                    // Here the chain starts on the UI thread; scanClean instead starts it on its
                    // background thread.
                    ThreadUtils.runOnUiThread(() -> clearGarbage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void scanClean() {
        // Scan-only mode: items are cached and counted but not cleaned, and no reward step runs.
        isAutoClean = false;
        cleanProgress = CleanProgress.START;
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    garbageTypeListHashMap.clear();
                    cleanProgress = CleanProgress.DOING;
                    clearGarbage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to the main thread. ALL means the whole run is done, so it closes the exit dialog if
     * one was created and reports the total clearSize. Any other type reports only its own step
     * state.
     */
    private void noticeProgress(GarbageType garbageType, CleanProgress cleanProgress) {
        TaskExecutor.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (iClearCallback != null) {
                    if (garbageType == GarbageType.ALL) {
                        if (cleanExitDialog != null) {
                            cleanExitDialog.dismiss();
                        }
                        iClearCallback.onClearFinished(GarbageUtils.formatSizeParts(clearSize));
                    } else {
                        iClearCallback.onProgressChanged(garbageType, cleanProgress);
                    }
                }
            }
        });
    }

    //清理缓存－开始
    private void clearGarbage() {
        // First link of the chain. When its list finishes it marks CLEAN done and starts the
        // UNINSTALL scan.
        noticeProgress(GarbageType.CLEAN, CleanProgress.DOING);
        CleanHelper.getInstance().scan(GarbageType.CLEAN, new ScanCallback<com.renrefen.clean.cleaner.GarbageItem>() {
            @Override
            public com.renrefen.clean.cleaner.GarbageItem createItem() {
                return new GarbageItem();
            }

            @Override
            public void onItemScanned(GarbageType garbageType, com.renrefen.clean.cleaner.GarbageItem garbageItem) {
                // Caching happens before clearing so that the calculateSelectedCleanSize call
                // inside clearing already counts this item.
                cacheToMap(GarbageType.CLEAN, (GarbageItem) garbageItem);
                clearing((GarbageItem) garbageItem);
            }

            @Override
            public void onListScanned(GarbageType garbageType, List<com.renrefen.clean.cleaner.GarbageItem> list) {
                noticeProgress(GarbageType.CLEAN, CleanProgress.DONE);
                clearUninstall();
            }
        });
    }

    /**
     * Second link: UNINSTALL, which then starts PACKAGE.
     */
    private void clearUninstall() {
        noticeProgress(GarbageType.UNINSTALL, CleanProgress.DOING);
        CleanHelper.getInstance().scan(GarbageType.UNINSTALL, new ScanCallback<com.renrefen.clean.cleaner.GarbageItem>() {
            @Override
            public com.renrefen.clean.cleaner.GarbageItem createItem() {
                return new GarbageItem();
            }

            @Override
            public void onItemScanned(GarbageType garbageType, com.renrefen.clean.cleaner.GarbageItem garbageItem) {
                cacheToMap(GarbageType.UNINSTALL, (GarbageItem) garbageItem);
                clearing((GarbageItem) garbageItem);
            }

            @Override
            public void onListScanned(GarbageType garbageType, List<com.renrefen.clean.cleaner.GarbageItem> list) {
                noticeProgress(GarbageType.UNINSTALL, CleanProgress.DONE);
                clearPackage();
            }
        });
    }

    /**
     * Third link: PACKAGE, which then starts AD.
     */
    private void clearPackage() {
        noticeProgress(GarbageType.PACKAGE, CleanProgress.DOING);
        CleanHelper.getInstance().scan(GarbageType.PACKAGE, new ScanCallback<com.renrefen.clean.cleaner.GarbageItem>() {
            @Override
            public com.renrefen.clean.cleaner.GarbageItem createItem() {
                return new GarbageItem();
            }

            @Override
            public void onItemScanned(GarbageType garbageType, com.renrefen.clean.cleaner.GarbageItem garbageItem) {
                cacheToMap(GarbageType.PACKAGE, (GarbageItem) garbageItem);
                clearing((GarbageItem) garbageItem);
            }

            @Override
            public void onListScanned(GarbageType garbageType, List<com.renrefen.clean.cleaner.GarbageItem> list) {
                noticeProgress(GarbageType.PACKAGE, CleanProgress.DONE);
                clearAD();
            }
        });
    }

    /**
     * Last link. Its list-finished callback marks the whole run DONE.
     */
    private void clearAD() {
        noticeProgress(GarbageType.AD, CleanProgress.DOING);
        CleanHelper.getInstance().scan(GarbageType.AD, new ScanCallback<com.renrefen.clean.cleaner.GarbageItem>() {
            @Override
            public com.renrefen.clean.cleaner.GarbageItem createItem() {
                return new GarbageItem();
            }

            @Override
            public void onItemScanned(GarbageType garbageType, com.renrefen.clean.cleaner.GarbageItem garbageItem) {
                cacheToMap(GarbageType.AD, (GarbageItem) garbageItem);
                clearing((GarbageItem) garbageItem);

            }

            @Override
            public void onListScanned(GarbageType garbageType, List<com.renrefen.clean.cleaner.GarbageItem> list) {
                noticeProgress(GarbageType.AD, CleanProgress.DONE);
                // Setting DONE lets the counting loop exit once the shown size catches up, and
                // switches the summary from blanks to real sizes.
                cleanProgress = CleanProgress.DONE;
                if (countingStarted.compareAndSet(false, true)) {
                    noticeProgress(GarbageType.ALL, CleanProgress.DONE);
                    // Recalculated on the main thread now that DONE is set, so the summary shows
                    // real sizes.
                    TaskExecutor.getInstance().runOnMain(() -> calculateSelectedCleanSize());
                }
                if (isAutoClean) {
                    // After one second the reward step runs, but only if the view is not destroyed
                    // by then.
                    TaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!_isDestroyed()) {
                                showRewardDialog();
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    // 刷新该类垃圾列表
    private void refreshGarbageList(GarbageType garbageType) {
        // Skipped without a select callback, as in cacheToMap.
        if (iSelectCallback == null) {
            return;
        }
        iSelectCallback.onGarbageListChanged(garbageType, getGarbageItemsByType(garbageType));

    }

    //累计查询到的垃圾大小
    private void clearing(GarbageItem garbageItem) {
        // Null items are ignored entirely.
        if (null != garbageItem) {
            clearSize += garbageItem.getSize();
            // Recomputed for each item. While cleanProgress is not DONE this only refreshes the
            // colour and the disabled button.
            calculateSelectedCleanSize();

            if (isAutoClean) {
                // Auto mode cleans each item as soon as it is found, with no result callback.
                CleanHelper.getInstance().cleanSingle(garbageItem, null);
            }

            // Only the first item starts the loop. If no item is found at all the loop never
            // runs, and the end of the AD scan sends ALL instead.
            if (countingStarted.compareAndSet(false, true)) {
                TaskExecutor.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            // Steps of 2 MiB roughly every 10 ms, capped at clearSize. With
                            // clearSize at 5 MiB the shown values are 2, 4, then 5 MiB. clearSize
                            // can still grow while scans run, so the cap moves with it.
                            currentDisplaySize = currentDisplaySize + 1024 * 1024 * 2;
                            if (currentDisplaySize > clearSize) {
                                currentDisplaySize = clearSize;
                            }
                            TaskExecutor.getInstance().runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (iClearCallback != null) {
                                        iClearCallback.onSizeUpdated(GarbageUtils.formatSizeParts(currentDisplaySize));
                                    }
                                }
                            });
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Exits only once the chain has set DONE and the shown value has
                            // reached the total. Before DONE the loop keeps running at the cap and
                            // keeps posting the same size.
                            if (cleanProgress == CleanProgress.DONE && currentDisplaySize >= clearSize) {
                                break;
                            }
                        }
                        // Closes the exit dialog and reports the total. The post below then
                        // recalculates the summary, which by now shows real sizes.
                        noticeProgress(GarbageType.ALL, CleanProgress.DONE);
                        TaskExecutor.getInstance().runOnMain(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     if (iClearCallback != null) {
                                                                         iClearCallback.onClearFinished(GarbageUtils.formatSizeParts(clearSize));
                                                                     }
                                                                     calculateSelectedCleanSize();
                                                                 }
                                                             }
                        );
                    }
                });
            }
        }
    }

    //获取选中的垃圾总大小
    public void calculateSelectedCleanSize() {
        // Does nothing without a select callback. Colour and button follow the selected total: up
        // to 300 MiB the first pair, up to 500 MiB the yellow pair, above that the red pair. For
        // example, 400 MiB gives _F6A120 and clean_button_background_yellow.
        if (iSelectCallback != null) {
            long cleanTotal = cleanTotal();
            int colorId, btnBack;
            if (cleanTotal <= 300 * 1024 * 1024) {
                colorId = R.color._1F80EC;
            } else if (cleanTotal <= 500 * 1024 * 1024) {
                colorId = R.color._F6A120;
            } else {
                colorId = R.color._F54643;
            }

            if (cleanTotal <= 300 * 1024 * 1024) {
                btnBack = R.drawable.chat_clean_button_background;
            } else if (cleanTotal <= 500 * 1024 * 1024) {
                btnBack = R.drawable.clean_button_background_yellow;
            } else {
                btnBack = R.drawable.clean_button_background_red;
            }
            // Before DONE the size text is blanked and the button is drawn disabled, though the
            // colour still follows the total.
            if (cleanProgress == CleanProgress.DONE) {
                iSelectCallback.onSelectionSummaryChanged(GarbageUtils.formatSizeParts(cleanTotal), colorId, btnBack);
            } else {
                iSelectCallback.onSelectionSummaryChanged(new String[]{"", ""}, colorId, R.drawable.chat_clean_button_background_disable);
            }

        }
    }

    //统计选中垃圾总大小
    private long cleanTotal() {
        // Sums the sizes of selected items across all types. Items whose selection was turned off
        // are left out.
        long size = 0;
        Iterator entries = garbageTypeListHashMap.entrySet().iterator();
        while (entries.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) entries.next();
            List<GarbageItem> garbageItems = (List<GarbageItem>) entry.getValue();
            for (GarbageItem garbageItem : garbageItems) {
                if (garbageItem.selected) {
                    size += garbageItem.getSize();
                }
            }
        }
        return size;
    }

    /**
     * Formats clearSize into its two parts and puts them into the top tip text. It then posts a
     * NotifyMsgEntity(25) event and passes the tip and the raw total to toDispatchAction. Any
     * exception is printed and ignored.
     */
    private void showRewardDialog() {
        try {
            if (!_isDestroyed()) {
                String[] sizes = GarbageUtils.formatSizeParts(clearSize);
                String topTip = this.getActivity().getResources().getString(R.string.garbage_clear_top_tip, sizes[0] + sizes[1]);
                EventManager.getInstance().post((new NotifyMsgEntity(25)));
                toDispatchAction(100, topTip, clearSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消清理时弹出提示退出提示框
     */
    public void onKeyCleanFinish() {
        // Leaving before DONE asks for confirmation. After DONE the view closes at once.
        if (cleanProgress != CleanProgress.DONE) {
            showDialog();
        } else {
            getView().finish();
        }
    }

    public void showDialog() {
        // Built once and reused. Confirming closes the view; the cancel handler does nothing here.
        if (cleanExitDialog == null) {
            cleanExitDialog = new CleanExitDialog(getView(), new CleanExitDialog.ExitDialogListener() {
                @Override
                public void onConfirm() {
                    getView().finish();
                }

                @Override
                public void onCancel() {
                }
            });
        }

        // Avoids calling show on a dialog that is already visible.
        if (!cleanExitDialog.isShowing()) {
            cleanExitDialog.show();
        }
    }

    public void jumpToCleaningPage() {
        // Emptied first so that only this selection is handed on.
        CleanConfig.selectedFiles.clear();
        try {
            // This is the selected total from cleanTotal, not clearSize.
            String[] sizes = GarbageUtils.formatSizeParts(cleanTotal());
            Iterator entries = garbageTypeListHashMap.entrySet().iterator();
            while (entries.hasNext()) {
                HashMap.Entry entry = (HashMap.Entry) entries.next();
                List<GarbageItem> garbageItems = (List<GarbageItem>) entry.getValue();
                // Types with an empty list are skipped.
                if (ObjectUtils.isEmpty(garbageItems)) {
                    continue;
                }
                for (GarbageItem garbageItem : garbageItems) {
                    if (garbageItem.selected) {
                        // Every file of each selected item is added, across all types.
                        CleanConfig.selectedFiles.addAll(garbageItem.getFiles());
                    }
                }
            }
            // The size is passed through StorageUtils.toBytes from the two formatted parts. The
            // view closes only if opening the page did not throw.
            ActivityNavigator.openCleaning(getActivity(), 100, StorageUtils.toBytes(sizes[0], sizes[1]));
            getView().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
