/*
 * Loads the user app profiles from GarbageUtils, measures each app's storage size on a
 * TaskExecutor worker and hands the list to registered listeners through
 * TaskExecutor.runOnMainThread. addListener or updateInstallApps enters startScan, which resets
 * the counters, loads the list and submits scanAllApps. Each finished measurement bumps
 * scanCounter, and the increment that reaches the list size calls notifyScanFinish. The scanning
 * flag blocks a second scan while one runs, and scanFinished together with isScanResultInvalid
 * lets a late listener get the cached list. The measured size is stored on each profile through
 * setLastUsedTime.
 */
package com.renrefen.clean.clean.presenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.manager.TaskExecutor;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.cleaner.boost.BoostAppProfile;
import com.renrefen.clean.clean.floatball.FloatPermissionHelper;
import com.renrefen.clean.clean.garbage.GarbageUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 扫描安装app，主要获取对应的包大小
 */
public class ScanInstallAppManager {

    /**
     * Counts apps whose measurement has ended, whether or not it succeeded; reset to 0 at each
     * scan start and compared against installApps.size().
     */
    private AtomicInteger scanCounter = new AtomicInteger(0);
    /**
     * True from task submission until notifyScanFinish; while it is true, startScan returns
     * without rescanning.
     */
    private AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Set by notifyScanFinish and cleared at the next scan start; addListener reads it to choose
     * between the cached list and a new scan.
     */
    private AtomicBoolean scanFinished = new AtomicBoolean(false);
    /**
     * Listeners keyed by keyOf. They stay registered after a scan, so each later scan notifies
     * them again until removeListener is called.
     */
    private ConcurrentHashMap<String, ScanFinishListener> listeners = new ConcurrentHashMap<>();
    private static ScanInstallAppManager instance;
    /**
     * Replaced by each scan; listeners receive this same list object, so they see the sizes
     * written into its profiles.
     */
    private List<BoostAppProfile> installApps;

    private ScanInstallAppManager() {
    }

    /**
     * Lazily creates the single shared instance, taking the class lock only while it is still
     * null.
     */
    public static ScanInstallAppManager getInstance() {
        if (instance == null) {
            synchronized (ScanInstallAppManager.class) {
                if (instance == null) {
                    instance = new ScanInstallAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 安装的软件大小
     */
    @WorkerThread
    private void measurePackageSize(final BoostAppProfile model) {
        // From Android O the size is read synchronously from the app's data directory. Below O,
        // getPackageSizeInfo is reached through reflection and reports later through an observer
        // callback, so the counter is bumped inside that callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ApplicationInfo applicationInfo = AppContext.getContext().getPackageManager()
                        .getApplicationInfo(model.getPackageName(), PackageManager.GET_META_DATA);
                long size = GarbageUtils.getAppTotalBytes(AppContext.getContext(),
                        new File(applicationInfo.dataDir),
                        model.getPackageName());
                model.setLastUsedTime(size);
            } catch (PackageManager.NameNotFoundException e) {
                // 应用已不存在，跳过，只计数
            } finally {
                // This runs in finally, so an app that no longer exists still counts; otherwise
                // the counter could never reach the list size and listeners would not be notified.
                if (scanCounter.incrementAndGet() >= installApps.size()) {
                    Log.i("ScanInstallAppManager", "executePackageSize finish");
                    notifyScanFinish();
                }
            }
        } else {
            try {
                // 通过反射调用获取包大小
                Method method = AppContext.getContext().getPackageManager().getClass()
                        .getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                // 调用 getPackageSizeInfo 方法，需要的参数是应用程序的包名，和一个 IPackageStatsObserver.Stub 的对象
                method.invoke(AppContext.getContext().getPackageManager(), model.getPackageName(), new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats packageStats, boolean b) {
                        long cacheSize = packageStats.cacheSize;  //缓存大小
                        long dataSize = packageStats.dataSize;  //数据大小
                        long codeSize = packageStats.codeSize;  //应用程序大小
                        // The stored size is cache plus data plus code; for example 10 MB + 20 MB
                        // + 30 MB stores 60 MB on the profile.
                        long totalSize = cacheSize + dataSize + codeSize;
                        model.setLastUsedTime(totalSize);
                        Log.i("ScanInstallAppManager", "onGetStatsCompleted counter: " + scanCounter.get() + " " +
                                ",package size: " + installApps.size());
                        if (scanCounter.incrementAndGet() >= installApps.size()) {
                            notifyScanFinish();
                        }
                    }
                });
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
                // When the reflective call fails, no callback will come, so the app is counted
                // here instead to keep the finish reachable.
                if (scanCounter.incrementAndGet() >= installApps.size()) {
                    notifyScanFinish();
                }
            }

        }
    }

    /**
     * Builds the map key from the listener's class simple name and its hashCode; an anonymous
     * class has an empty simple name, so its key starts with the underscore. Returns an empty key
     * for null.
     */
    public static String keyOf(ScanFinishListener listener) {
        if (ObjectUtils.isNull(listener)) {
            return "";
        }
        return listener.getClass().getSimpleName() + "_" + listener.hashCode();
    }

    //列表为空，或首个app使用时间为0且已有使用权限时，扫描结果无效
    private boolean isScanResultInvalid() {
        if (ObjectUtils.isEmpty(installApps)) {
            return true;
        }
        // Only the first app is checked.
        BoostAppProfile model = installApps.get(0);
        if (model == null) {
            return true;
        }
        // Example: with usage permission and the first profile still at 0, the result is invalid
        // and a rescan follows. Without permission the unmeasured list counts as valid, because a
        // rescan could not measure it either.
        return !(model.getLastUsedTime() > 0 ||
                !FloatPermissionHelper.hasUsageStatsPermission(AppContext.getContext()));
    }

    /**
     * 启动扫描安装app符合条件的包名
     */
    private void startScan() {
        // A running scan already has every registered listener in the map, so returning here still
        // lets a newly added listener receive the coming result.
        if (scanning.get()) {
            return;
        }
        // Clearing scanFinished first makes addListener calls during this scan wait for it instead
        // of receiving the old list.
        scanFinished.set(false);
        scanCounter.set(0);
        //扫描安装的app的包名,统计包大小
        installApps = GarbageUtils.getUserAppProfiles(AppContext.getContext());
        // Without usage permission, or with no app to measure, the unmeasured list is reported at once.
        if (installApps.isEmpty() || !FloatPermissionHelper.hasUsageStatsPermission(AppContext.getContext())) {
            Log.i("ScanInstallAppManager", "scanInstallApps no usage permission ");
            notifyScanFinish();
            return;
        }
        Log.i("ScanInstallAppManager", "scanInstallApps start update appSize");
        // Set before submitting the task, so that a very fast task clears it after this.
        scanning.set(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    scanAllApps();
                } catch (Exception e) {
                    notifyScanFinish();
                }
            }
        });
    }

    private void notifyListener(final ScanFinishListener listener) {
        // installApps is read when the posted runnable runs on the main thread, not when it is
        // posted, so a scan that has started since then hands over its new list.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScanInstallAppFinish(installApps);
                }
            }
        });
    }

    private void scanAllApps() {
        for (int i = 0; i < installApps.size(); i++) {
            BoostAppProfile profile = installApps.get(i);
            if (ObjectUtils.isNull(profile)) {
                continue;
            }
            measurePackageSize(profile);
        }
    }

    private void notifyScanFinish() {
        // The flags are updated before listeners are posted, so an addListener call made from a
        // callback sees the scan as finished.
        scanFinished.set(true);
        scanning.set(false);
        if (ObjectUtils.isNull(listeners)) {
            return;
        }
        Iterator<Map.Entry<String, ScanFinishListener>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ScanFinishListener> entry = iterator.next();
            Log.i("ScanInstallAppManager", "notifyScanFinish tag: " + entry.getKey());
            ScanFinishListener listener = entry.getValue();
            if (ObjectUtils.isNull(listener)) {
                continue;
            }
            notifyListener(listener);
        }
    }

    public interface ScanFinishListener {
        void onScanInstallAppFinish(List<BoostAppProfile> installApps);
    }


    /**
     * Registers before deciding, so a scan started here, or one already running, reports to this
     * listener too. A finished scan with a valid result is answered from the cache; otherwise
     * startScan runs.
     */
    public void addListener(ScanFinishListener listener) {
        listeners.put(keyOf(listener), listener);
        //扫描完成且结果有效，直接回调监听
        if (scanFinished.get() && !isScanResultInvalid()) {
            notifyListener(listener);
        } else if (ObjectUtils.isEmpty(keyOf(listener))) {
            notifyListener(listener);
        } else {
            startScan();
        }
    }

    /**
     * 强制更新扫描安装app
     */
    public void updateInstallApps() {
        // Forces a fresh scan even after a valid finished one; if a scan is still running, its
        // result is delivered instead.
        Log.i("ScanInstallAppManager", "updateInstallApps:");
        startScan();
    }

    /**
     * Removal goes by keyOf, so it matches only while the listener's hashCode is the same as when
     * it was added.
     */
    public void removeListener(ScanFinishListener listener) {
        if (ObjectUtils.isNull(listener)) {
            return;
        }
        String tag = keyOf(listener);
        if (ObjectUtils.isEmpty(tag)) {
            return;
        }
        listeners.remove(tag);
    }

}
