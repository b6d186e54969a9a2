/*
 * Collects profiles of recently used or running third-party apps on a worker thread and delivers
 * them to a ProfilesCallback on the UI thread. On Android releases after M it reads
 * UsageStatsManager for the last two hours. Before that it reads the running process list from
 * ProcessLister. Each package name passes through buildProfile, which rejects this app, low-uid
 * apps and system apps, then fills a new instance of the caller's profile class. Duplicates are
 * dropped using BoostAppProfile.equals. The last_boost_time written by BoostCleaner filters out
 * apps not used since a recent boost.
 */
package com.renrefen.clean.cleaner.boost;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrefen.baselib.util.BackgroundExecutor;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.cleaner.boost.process.ProcessLister;
import com.renrefen.clean.cleaner.boost.process.models.AndroidProcess;
import com.tellelix.tracker.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoostScanner {

    private Random random = new Random();

    /**
     * Math.abs keeps the result non-negative even if the stored time is later than the current
     * clock. A missing key yields the time since the epoch, which is far above the one-hour
     * threshold.
     */
    private long getTimeSinceLastBoost() {
        long lastBoostTime = PreferenceStore.getLong("last_boost_time", 0L);
        return Math.abs(System.currentTimeMillis() - lastBoostTime);
    }

    @Nullable
    private PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }


    @Nullable
    private <T extends BoostAppProfile> T buildProfile(Context context, Class<T> clazz, String packageName) {
        String msg = "";
        T profile = instantiateProfile(clazz);
        if (ObjectUtils.isEmpty(profile)) {
            msg = "buildProfile: profile is null";
        } else {
            ApplicationInfo pInfo = getApplicationInfo(context, packageName);
            if (ObjectUtils.isEmpty(pInfo)) {
                msg = "buildProfile: applicationInfo is null";
            } else if (TextUtils.equals(context.getPackageName(), pInfo.packageName)) {
                msg = "buildProfile is me";
            } else if (pInfo.uid < 10000) {
                // uids below 10000 belong to system processes
                msg = "buildProfile uid < 10000";
            } else if ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                msg = "buildProfile: is systemApp";
            } else {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = getPackageInfo(context, packageName);
                // If PackageInfo is unavailable, the version fields and install time keep their
                // defaults, but the profile is still returned.
                if (packageInfo != null) {
                    profile.setFirstInstallTime(packageInfo.firstInstallTime);
                    profile.setVersionCode(packageInfo.versionCode);
                    profile.setVersionName(packageInfo.versionName);
                }

                // nextInt(2) yields 0 or 1, so the score is 3 or 4.
                profile.setScore(random.nextInt(2) + 3);
                profile.setAppName((String) pInfo.loadLabel(pm));
                profile.setPackageName(pInfo.packageName);
                return profile;
            }
        }
        Log.i("BoostScanner", msg);

        return null;
    }

    @Nullable
    public static <T extends BoostAppProfile> T instantiateProfile(Class<T> clazz) {
        T profile = null;
        try {
            profile = clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return profile;
    }

    @Nullable
    private ApplicationInfo getApplicationInfo(Context context, String packageName) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationInfo;
    }

    private <T extends BoostAppProfile> void notifyProfiles(ProfilesCallback<T> callback, List<T> profiles) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> callback.onProfilesScanned(profiles));
    }

    /**
     * The callback is posted once with the collected list, except on the process-list branch when
     * that list is empty.
     */
    public <T extends BoostAppProfile> void scanRunningApps(Context context,
                                                            Class<T> clazz,
                                                            ProfilesCallback<T> callback) {
        BackgroundExecutor.execute(() -> {
            // Every scan waits one second on the worker thread before querying.
            SystemClock.sleep(1000L);
            List<T> profiles = new ArrayList<>();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                UsageStatsManager sm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long end = System.currentTimeMillis();
                // Apps used within the last two hours
                long begin = end - 7200000L;
                List<UsageStats> stats = sm
                        .queryUsageStats(UsageStatsManager.INTERVAL_BEST, begin, end);
                if (ObjectUtils.isEmpty(stats)) {
                    // An empty usage list calls back with an empty list. An empty process list
                    // returns without calling back.
                    notifyProfiles(callback, profiles);
                    return;
                }
                // Skip apps not used since a boost within the last hour
                long nextScanTime = 0L;
                // Example: with a boost 20 minutes ago, nextScanTime is end − 1,200,000 ms, the
                // boost moment, so apps last used before the boost are skipped. With no boost in
                // the last hour, nextScanTime stays 0 and nothing is skipped.
                if (getTimeSinceLastBoost() < 3600000L) {
                    nextScanTime = end - getTimeSinceLastBoost();
                }
                for (UsageStats info : stats) {
                    if (ObjectUtils.isEmpty(info)) {
                        continue;
                    }
                    if (info.getLastTimeStamp() < nextScanTime) {
                        Log.i("BoostScanner", "scanRunningApps interval not enough: " + info.getLastTimeStamp());
                        continue;
                    }
                    T profile = buildProfile(context, clazz, info.getPackageName());
                    // contains uses equals on label and package, so a package appearing in several
                    // usage intervals is added once.
                    if (ObjectUtils.isEmpty(profile) || profiles.contains(profile)) {
                        continue;
                    }
                    profiles.add(profile);
                }
            } else {
                List<AndroidProcess> processes = ProcessLister.getRunningProcesses();
                if (ObjectUtils.isEmpty(processes)) {
                    return;
                }
                for (AndroidProcess process : processes) {
                    if (ObjectUtils.isEmpty(process) || ObjectUtils.isEmptyText(process.name)) {
                        Log.i("BoostScanner", "buildProfile: process is null");
                        continue;
                    }
                    assert process.name != null;
                    // A process name such as "com.example.app:remote" is cut at the first colon to
                    // give the package name "com.example.app".
                    T profile = buildProfile(context, clazz, process.name.split(":")[0]);
                    if (ObjectUtils.isEmpty(profile) || profiles.contains(profile)) {
                        continue;
                    }
                    profiles.add(profile);
                }
            }
            notifyProfiles(callback, profiles);
        });
    }
}
