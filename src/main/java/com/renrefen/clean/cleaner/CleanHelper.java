/*
 * Singleton facade that owns one junk scanner, one file cleaner, one process killer and one
 * running-app scanner, and sends each public call to one of them with the application context.
 * Junk scans pass the stored app_white_list set along. A finished clean or a clearCaches call
 * resets the scanner's per-type result cache, so the next scan runs again instead of replaying
 * removed items. The running-app scan reworks the scanner's list before the caller sees it: it
 * adds installed user apps whose package is in app_black_list, then the first 10 to 14 installed
 * user apps, and finally drops any package in app_white_list.
 */
package com.renrefen.clean.cleaner;

import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;
import android.util.Log;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.cleaner.boost.BoostAppProfile;
import com.renrefen.clean.cleaner.boost.BoostCallback;
import com.renrefen.clean.cleaner.boost.BoostCleaner;
import com.renrefen.clean.cleaner.boost.BoostScanner;
import com.renrefen.clean.cleaner.boost.ProfilesCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 垃圾扫描、清理与后台程序加速的入口
 */
public class CleanHelper {

    /**
     * Log tag used while filtering the running-app list.
     */
    private static final String TAG = "CleanHelper";

    /**
     * Holds the per-type scan cache that scan, clean and clearCaches all touch; it is built
     * together with the singleton, so its constructor reads storage volumes and installed packages
     * at that moment.
     */
    private JunkScanner junkScanner = new JunkScanner();
    private GarbageCleaner cacheCleaner = new GarbageCleaner();
    private BoostCleaner boostCleaner = new BoostCleaner();
    private BoostScanner boostScanner = new BoostScanner();

    /**
     * Lazy holder idiom: the JVM initialises INSTANCE on the first getInstance call, which gives
     * thread-safe lazy creation without explicit locking.
     */
    private static class SingletonHolder {
        static CleanHelper INSTANCE = new CleanHelper();
    }

    private CleanHelper() {

    }

    public static CleanHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

     /**
      * 扫描垃圾文件
      *
      * @param type     扫描类型
      * @param callback 回调
      * @param <T>      扫描项类型
      */
    public <T extends GarbageItem> void scan(GarbageType type, @NonNull ScanCallback<T> callback) {
        // The preference is read on each call, with an empty ArraySet as the default when nothing
        // is stored; if the type is already cached, the scanner replays results without using this
        // set.
        junkScanner.scan(type, callback, PreferenceStore.getStringSet("app_white_list", new ArraySet<>()));
    }

    /**
     * 清理垃圾文件
     *
     * @param type     扫描类型
     * @param profiles 扫描结果
     * @param callback 回调
     * @param <T>      扫描项类型
     */
    public <T extends GarbageItem> void clean(GarbageType type, List<T> profiles, CleanCallback<T> callback) {
        // The caller's callback is wrapped so the scanner cache is cleared when the whole list is
        // done; callback may be null, in which case only the reset happens.
        cacheCleaner.clean(AppContext.getContext(), type, profiles, new CleanCallback<T>() {
            @Override
            public void onItemCleaned(GarbageType type, T item) {
                if (callback != null) {
                    callback.onItemCleaned(type, item);
                }
            }

            @Override
            public void onListCleaned(GarbageType type, List<T> profiles) {
                //清理数据缓存
                junkScanner.reset();
                if (callback != null) {
                    callback.onListCleaned(type, profiles);
                }
            }
        });
    }


    /**
     * 清理文件
     *
     * @param profile  扫描信息
     * @param callback 回调
     * @param <T>      扫描项类型
     */
    public <T extends GarbageItem> void cleanSingle(T profile, CleanCallback<T> callback) {
        // Wraps the single item in an immutable one-element list and goes through cleanList, so it
        // is also cleaned as ALL.
        cleanList(Collections.singletonList(profile), callback);
    }

    /**
     * 批量清理文件
     *
     * @param profiles 文件集合
     * @param callback 回调
     * @param <T>      扫描项类型
     */
    public <T extends GarbageItem> void cleanList(List<T> profiles, CleanCallback<T> callback) {
        // Always passes ALL as the type, so the cleaner never receives a narrower category, even
        // when every item came from one.
        clean(GarbageType.ALL, profiles, callback);
    }

    /**
     * 清理缓存
     *
     * @param packageNames 需要清理的应用Code
     */
    public void clearCaches(Set<String> packageNames) {
        // The scan cache is reset right after this call, so the next scan of any type runs fresh.
        cacheCleaner.deleteFromMediaStore(AppContext.getContext(), packageNames);
        junkScanner.reset();
    }

    /**
     * 清理后台程序
     *
     * @param packageNames 需要清理的应用Code
     * @param callback     回调
     */
    public void killProcesses(Set<String> packageNames, BoostCallback callback) {
        boostCleaner.killBackgroundApps(AppContext.getContext(), packageNames, callback);
    }

    /**
     * 扫描后端运行的程序
     *
     * @param clazz    模版类
     * @param callback 回调
     * @param <T>      程序信息类型
     */
    public <T extends BoostAppProfile> void scanRunningApps(Class<T> clazz, ProfilesCallback<T> callback) {
        // The scanner's raw result is rebuilt inside this wrapper before it reaches the caller;
        // any exception during that work is printed and swallowed, and the caller's callback is
        // then not invoked.
        boostScanner.scanRunningApps(AppContext.getContext(), clazz, new ProfilesCallback<T>() {

            @Override
            public void onProfilesScanned(List<T> bases) {
                try {
                    // A null result is treated as an empty list so the additions below still
                    // apply.
                    if (bases == null) {
                        bases = new ArrayList<>();
                    }
                    // nextInt(5) returns 0 to 4, so 10 to 14 installed apps are added below; for
                    // example, a draw of 3 gives 13.
                    int fixedCount = new Random().nextInt(5) + 10;
                    Set<String> blackList = PreferenceStore.getStringSet("app_black_list", new ArraySet<>());
                    List<BoostAppProfile> installprofiles = GarbageUtils.getUserAppProfiles(AppContext.getContext());
                    //补充必清理的数据
                    for (BoostAppProfile installProfile : installprofiles) {
                        // Each installed user app listed in app_black_list is appended as a new T,
                        // with all six profile fields copied from the installed profile.
                        if (blackList.contains(installProfile.getPackageName())) {
                            T mustClean = BoostScanner.instantiateProfile(clazz);
                            // Profiles that instantiateProfile could not create for this class are
                            // skipped.
                            if (ObjectUtils.isEmpty(mustClean)) continue;
                            mustClean.setAppName(installProfile.getAppName());
                            mustClean.setFirstInstallTime(installProfile.getFirstInstallTime());
                            mustClean.setPackageName(installProfile.getPackageName());
                            mustClean.setScore(installProfile.getScore());
                            mustClean.setVersionCode(installProfile.getVersionCode());
                            mustClean.setVersionName(installProfile.getVersionName());
                            // The duplicate check relies on T's equals, so it catches an entry
                            // already in the list only as far as equals compares these fields.
                            if (!bases.contains(mustClean)) {
                                bases.add(mustClean);
                            }
                        }
                    }
                    // Caps the count at the number of installed apps: with 7 installed and
                    // fixedCount 12, all 7 are added. Apps are taken from the front of the list in
                    // its returned order.
                    int min = Math.min(installprofiles.size(), fixedCount);
                    for (int i = 0; i < min; i++) {
                        BoostAppProfile installProfile = installprofiles.get(i);
                        T boostAppProfile = BoostScanner.instantiateProfile(clazz);
                        if (boostAppProfile == null) continue;
                        boostAppProfile.setAppName(installProfile.getAppName());
                        boostAppProfile.setFirstInstallTime(installProfile.getFirstInstallTime());
                        boostAppProfile.setPackageName(installProfile.getPackageName());
                        boostAppProfile.setScore(installProfile.getScore());
                        boostAppProfile.setVersionCode(installProfile.getVersionCode());
                        boostAppProfile.setVersionName(installProfile.getVersionName());
                        // Apps already added from the black list, or already in the scan result,
                        // are not added twice, again through equals.
                        if (!bases.contains(boostAppProfile)) {
                            bases.add(boostAppProfile);
                        }
                    }
                    //被过滤的白名单程序
                    Set<String> whiteList = PreferenceStore.getStringSet("app_white_list", new ArraySet<>());
                    //移除白名单中的程序
                    Iterator<T> it = bases.iterator();
                    // Removal goes through the iterator so the list can shrink during the pass;
                    // with an empty white list the loop is skipped and nothing is logged.
                    if (!whiteList.isEmpty()) {
                        while (it.hasNext()) {
                            T base = it.next();
                            Log.i(TAG, "scanRunningApps packageName: " + base.getPackageName());
                            if (whiteList.contains(base.getPackageName())) {
                                it.remove();
                            }
                        }
                    }
                    if (callback != null) {
                        // The caller receives the same list object the scanner produced, changed
                        // in place, or the new list if the scanner returned null.
                        callback.onProfilesScanned(bases);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
