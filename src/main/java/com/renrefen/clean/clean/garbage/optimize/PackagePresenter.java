/*
 * Scans package files through CleanHelper and groups each scanned item under TYPE_INSTALL or
 * TYPE_UNINSTALL, depending on whether the app it names is installed, so a view can select and
 * delete them. loadPackages starts the scan, and onItemScanned fills packageInfos one item at a
 * time. onListScanned then pushes the group keys and the checked count to the PackageCallback. The
 * view reads a group with getPackageInfoByItem, toggles it with setAllChecked and asks
 * refreshCheckedSize for a new count. deletePackages clears the selected items' files on a
 * background thread, prunes emptied groups from types, and reports back on the UI thread.
 */
package com.renrefen.clean.clean.garbage.optimize;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.util.BackgroundExecutor;
import com.renrefen.baselib.util.DateUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.cleaner.CleanHelper;
import com.renrefen.clean.cleaner.GarbageItem;
import com.renrefen.clean.cleaner.GarbageType;
import com.renrefen.clean.cleaner.ScanCallback;
import com.tellelix.tracker.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PackagePresenter extends PresenterWrapper<BaseActivity> {
    public static final String TYPE_INSTALL = "已安装";
    public static final String TYPE_UNINSTALL = "未安装";
    /**
     * May be null; every call on it is guarded, so scanning and deleting still run with no view
     * attached.
     */
    private PackageCallback iPackageCallback;
    /**
     * Reset to false by each scanned item and set to true only at the end of onListScanned.
     */
    private boolean isScanComplete;
    /**
     * Maps a group key to its items; a list is created on the first item for that key. Deletion
     * empties lists but leaves their keys here, so only types tracks which groups still hold
     * items.
     */
    private HashMap<String, List<OptimizePresenter.GarbageItem>> packageInfos = new HashMap<>();
    /**
     * Group keys shown to the view; filled by loadPackageTypes and shrunk by deletePackages.
     */
    private List<String> types = new ArrayList<>();

    public PackagePresenter() {
    }

    public void deletePackages() {
        // With nothing scanned there is nothing to delete, and the callback is not called.
        if (ObjectUtils.isEmpty(this.packageInfos)) {
            return;
        }
        // File clearing runs off the main thread; the view is touched only afterwards, through
        // runOnUiThread.
        BackgroundExecutor.execute(() -> {
            Iterator<Map.Entry<String, List<OptimizePresenter.GarbageItem>>> entryIterator = this.packageInfos.entrySet().iterator();

            while (entryIterator.hasNext()) {
                Map.Entry<String, List<OptimizePresenter.GarbageItem>> infoEntry = entryIterator.next();
                List<OptimizePresenter.GarbageItem> items = infoEntry.getValue();
                if (!ObjectUtils.isEmpty(items)) {
                    Iterator<OptimizePresenter.GarbageItem> itemIterator = items.iterator();

                    while (itemIterator.hasNext()) {
                        OptimizePresenter.GarbageItem item = itemIterator.next();
                        if (item.isSelected()) {
                            CleanHelper.getInstance().clearCaches(item.getFiles());
                            // Removing through the iterator lets items be dropped mid-walk without
                            // a ConcurrentModificationException.
                            itemIterator.remove();
                        }
                    }
                    // A group whose every item was selected ends up empty, so its key leaves types
                    // and the view stops showing it.
                    if (ObjectUtils.isEmpty(items)) {
                        this.types.remove(infoEntry.getKey());
                    }
                }
            }
            // Example: two selected TYPE_INSTALL items and one unselected TYPE_UNINSTALL item
            // leave types as [TYPE_UNINSTALL], so showTypes gets that list. The count drops to 0
            // because every selected item was deleted.
            ThreadUtils.runOnUiThread(() -> {
                if (this.iPackageCallback != null) {
                    this.iPackageCallback.clearList();
                    this.iPackageCallback.updateCheckedCount(0);
                    if (ObjectUtils.isEmpty(this.types)) {
                        this.iPackageCallback.showEmpty();
                    } else {
                        this.iPackageCallback.showTypes(this.types);
                    }
                }
            });
        });
    }

    /**
     * Never returns null: a missing key or null map gives a fresh list that is not stored. A
     * present key gives the live list, so selection changes made on it reach packageInfos.
     */
    public List<OptimizePresenter.GarbageItem> getPackageInfoByItem(String itemId) {
        List<OptimizePresenter.GarbageItem> emptyList = new ArrayList<>();
        if (this.packageInfos == null) {
            return emptyList;
        } else {
            return this.packageInfos.get(itemId) != null ? this.packageInfos.get(itemId) : emptyList;
        }
    }

    public PackageCallback getiPackageCallback() {
        return this.iPackageCallback;
    }

    /**
     * An empty or unknown group counts as not all checked; otherwise the loop returns false at the
     * first unselected item and true once every item has passed.
     */
    public boolean isAllChecked(String type) {
        List<OptimizePresenter.GarbageItem> appInfos = getPackageInfoByItem(type);
        if (appInfos.size() == 0) {
            return false;
        } else {
            Iterator<OptimizePresenter.GarbageItem> iterator = appInfos.iterator();

            OptimizePresenter.GarbageItem item;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }
                item = iterator.next();
            } while (item.isSelected());

            return false;
        }
    }

    public boolean isScanComplete() {
        return this.isScanComplete;
    }

    /**
     * Appends each current key to types and returns that same list, so the view shares the list
     * that deletePackages later edits.
     */
    public List<String> loadPackageTypes() {
        Iterator<Map.Entry<String, List<OptimizePresenter.GarbageItem>>> entryIterator = this.packageInfos.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry<String, List<OptimizePresenter.GarbageItem>> infoEntry = entryIterator.next();
            this.types.add(infoEntry.getKey());
        }
        return this.types;
    }

    public void loadPackages() {
        // Results arrive through the callback, once per item and then once for the whole list.
        CleanHelper.getInstance().scan(GarbageType.PACKAGE, new ScanCallback() {
            public OptimizePresenter.GarbageItem createItem() {
                return new OptimizePresenter.GarbageItem();
            }

            // Every item starts selected, so all found packages are checked by default.
            public void onItemScanned(GarbageType type, OptimizePresenter.GarbageItem item) {
                PackagePresenter.this.isScanComplete = false;
                boolean isAppInstall = GarbageUtils.isAppInstalled(PackagePresenter.this.getActivity(), item.getName());
                String key = isAppInstall ? PackagePresenter.TYPE_INSTALL : TYPE_UNINSTALL;
                List<OptimizePresenter.GarbageItem> items = PackagePresenter.this.packageInfos.get(key);
                if (items == null) {
                    items = new ArrayList<>();
                }
                item.setSelected(true);
                long lastUpdateTime = GarbageUtils.getLastUpdateTime(PackagePresenter.this.getActivity(), item.getName());
                // The install time is set only when a positive update time is found; otherwise the
                // item keeps whatever it had.
                if (lastUpdateTime > 0) {
                    item.setInstallTime(DateUtil.formatDay(lastUpdateTime));
                }
                items.add(item);
                // Putting the list back stores it on the first item for a key; later puts replace
                // the list with itself.
                PackagePresenter.this.packageInfos.put(isAppInstall ? PackagePresenter.TYPE_INSTALL : TYPE_UNINSTALL, items);
            }

            // The base-typed item is cast to OptimizePresenter.GarbageItem, which holds only for
            // items of that type, such as those createItem builds.
            @Override
            public void onItemScanned(GarbageType type, GarbageItem item) {
                onItemScanned(type, (OptimizePresenter.GarbageItem) item);
            }

            @Override
            public void onListScanned(GarbageType type, List list) {
                if (PackagePresenter.this.iPackageCallback != null) {
                    if (ObjectUtils.isEmpty(PackagePresenter.this.packageInfos)) {
                        PackagePresenter.this.iPackageCallback.showEmpty();
                    } else {
                        PackagePresenter.this.iPackageCallback.showTypes(PackagePresenter.this.loadPackageTypes());
                    }
                    // The count is the size of the delivered list, because every scanned item was
                    // selected on arrival; a null list counts as 0.
                    PackagePresenter.this.iPackageCallback.updateCheckedCount(list == null ? 0 : list.size());
                }
                PackagePresenter.this.isScanComplete = true;
            }
        });
    }

    /**
     * Recounts selected items across all groups. An exception during the walk is printed, and the
     * partial count is still reported.
     */
    public void refreshCheckedSize() {
        int count = 0;
        try {
            Iterator<Map.Entry<String, List<OptimizePresenter.GarbageItem>>> entryIterator = this.packageInfos.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, List<OptimizePresenter.GarbageItem>> infoEntry = entryIterator.next();
                Iterator<OptimizePresenter.GarbageItem> itemIterator = infoEntry.getValue().iterator();
                while (itemIterator.hasNext()) {
                    OptimizePresenter.GarbageItem item = itemIterator.next();
                    if (item.isSelected()) {
                        ++count;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.iPackageCallback != null) {
            this.iPackageCallback.updateCheckedCount(count);
        }

    }

    /**
     * Gives every item in the group the same state; an unknown or empty group is left unchanged.
     * The view is not told, so call refreshCheckedSize after this.
     */
    public void setAllChecked(String type, boolean isChecked) {
        List<OptimizePresenter.GarbageItem> appInfos = getPackageInfoByItem(type);
        if (appInfos.size() != 0) {
            Iterator<OptimizePresenter.GarbageItem> iterator = appInfos.iterator();

            while (iterator.hasNext()) {
                OptimizePresenter.GarbageItem item = iterator.next();
                item.setSelected(isChecked);
            }

        }
    }

    public void setiPackageCallback(PackageCallback iPackageCallback) {
        this.iPackageCallback = iPackageCallback;
    }

    /**
     * Implemented by the view; deletePackages calls it only on the UI thread.
     */
    public interface PackageCallback {

        void clearList();

        void showTypes(List<String> types);

        void showEmpty();

        void updateCheckedCount(int totalSize);
    }
}
