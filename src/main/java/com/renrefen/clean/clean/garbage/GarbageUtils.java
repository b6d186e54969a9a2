/*
 * Static helpers for the cleaning screens that query installed packages, app storage, icons and
 * labels, and permission state, and that format byte counts for display. getUserAppProfiles builds
 * its list through getInstalledPackages, which falls back to the pm shell command when
 * PackageManager fails, and toAppInfoList copies those profiles into selectable AppInfo entries.
 * getAppTotalBytes relies on getAppUid, and formatSize relies on formatSizeParts. Other state is
 * read only through PreferenceStore keys, so the methods can be called in any order.
 */
package com.renrefen.clean.clean.garbage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.storage.StorageManager;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.renrefen.baselib.utils.CollectionUtils;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.cleaner.boost.BoostAppProfile;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Holds no fields, so every method depends only on its arguments, system services and stored
 * preferences.
 */
public class GarbageUtils {

    /**
     * 获取App的总字节数
     *
     * @param context     上下文
     * @param pathFile    被检测的目录
     * @param packageName 包名
     * @return 总字节数
     */
    @TargetApi(26)
    public static long getAppTotalBytes(Context context, File pathFile, String packageName) {
        // Stays 0 when the stats query throws IOException or SecurityException, so callers cannot
        // tell a failed query from an empty app.
        long totalBytes = 0;
        try {
            StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // Resolves which storage volume holds pathFile, because StorageStatsManager reports
            // stats per volume UUID.
            UUID uuid = mStorageManager.getUuidForPath(pathFile);
            // If the package is not found, getAppUid returns -1 and that uid is passed on
            // unchanged.
            StorageStats storageStats = stats.queryStatsForUid(uuid, getAppUid(context, packageName));
            // Adds the app's code, cache and data bytes into one total.
            totalBytes = storageStats.getAppBytes() + storageStats.getCacheBytes() + storageStats.getDataBytes();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        return totalBytes;
    }

    /**
     * 获取App最后更新的时间
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 应用的最后更新时间
     */
    public static long getLastUpdateTime(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Scans the whole installed list and matches by package name, so the cost grows with
            // the number of installed packages.
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packages) {
                ApplicationInfo info = packageInfo.applicationInfo;
                if (info.packageName.equals(packageName)) {
                    return packageInfo.lastUpdateTime;
                }
            }
            // Returns 0 both when no package matches and when the lookup throws.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取目录或文件占用存储空间大小
     *
     * @param filePath 文件路径或目录路径
     * @return 大小
     */
    public static long getPathSize(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        // Sums file lengths recursively, so a folder holding files of 100 and 300 bytes and a
        // subfolder with a 50-byte file gives 450.
        if (file.isDirectory()) {
            long dirSize = 0;
            File[] files = file.listFiles();
            // listFiles returns null when a folder cannot be read, and that folder then adds 0.
            if (files != null) {
                for (File childFile : files) {
                    dirSize += childFile.isFile() ? childFile.length() : getPathSize(childFile.toString());
                }
            }
            return dirSize;
        } else {
            return file.length();
        }
    }

    /**
     * 获取用户安装应用列表
     *
     * @param ctx Context
     * @return List<BoostAppProfile> 用户安装应用列表
     */
    public static List<BoostAppProfile> getUserAppProfiles(Context ctx) {
        List<BoostAppProfile> appProfiles = new ArrayList<>();
        List<PackageInfo> pkgInfos = getInstalledPackages(ctx);
        Random random = new Random();
        for (int i = 0; i < pkgInfos.size(); i++) {
            PackageInfo pkgInfo = pkgInfos.get(i);
            // Keeps only apps without FLAG_SYSTEM and leaves out this app's own package.
            if (((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                    && !pkgInfo.packageName.equals(ctx.getPackageName())) {
                // An AppInfo instance is stored in a BoostAppProfile variable, so AppInfo must
                // extend or implement BoostAppProfile.
                BoostAppProfile appProfile = new AppInfo();
                appProfile.setAppName(pkgInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString());
                appProfile.setPackageName(pkgInfo.packageName);
                appProfile.setVersionName(pkgInfo.versionName);
                appProfile.setVersionCode(pkgInfo.versionCode);
                appProfile.setFirstInstallTime(pkgInfo.firstInstallTime);
                // nextInt(2) yields 0 or 1, so each score is 3 or 4.
                appProfile.setScore(random.nextInt(2) + 3);
                appProfiles.add(appProfile);
            }
        }

        // Orders the list by firstInstallTime, largest first.
        Collections.sort(appProfiles, new Comparator<BoostAppProfile>() {
            @Override
            public int compare(BoostAppProfile appProfile0, BoostAppProfile appProfile1) {
                // Sorts newest install first. Equal install times compare as 0.
                return appProfile0.getFirstInstallTime() < appProfile1.getFirstInstallTime() ? 1
                        : (appProfile0.getFirstInstallTime() == appProfile1.getFirstInstallTime() ? 0 : -1);
            }
        });
        return appProfiles;
    }

    public static List<PackageInfo> getInstalledPackages(Context ctx) {
        // Flag 0 requests only basic PackageInfo fields.
        return getInstalledPackageInfos(ctx, 0);
    }

    public static List<PackageInfo> getInstalledPackageInfos(Context ctx, int pkgFlags) {
        PackageManager pkgManager = ctx.getPackageManager();
        List<PackageInfo> allPkgInfos;
        try {
            allPkgInfos = pkgManager.getInstalledPackages(pkgFlags);
        } catch (Exception exception) {
            // 获取失败时通过 pm 命令列出包名再逐个查询
            allPkgInfos = new ArrayList<>();
            BufferedReader reader = null;
            try {
                // Fallback path: reads the shell's package list line by line and looks up each
                // name with the same flags.
                Process p = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Takes the text after the first colon, so "package:x.y" becomes "x.y", and a
                    // line with no colon is used whole because indexOf returns -1.
                    String packageName = line.substring(line.indexOf(':') + 1);
                    PackageInfo pkgInfo = pkgManager.getPackageInfo(packageName, pkgFlags);
                    // The first failed lookup sends control to the catch, so only the packages
                    // collected before it are returned.
                    allPkgInfos.add(pkgInfo);
                }
                p.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closes the reader whether reading succeeded or not.
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return allPkgInfos;
    }

    /**
     * 将BoostAppProfile转换为AppInfo
     *
     * @param boostAppProfiles 原数据 List<BoostAppProfile>
     * @return 目标数据 List<AppInfo>
     */
    public static List<AppInfo> toAppInfoList(List<BoostAppProfile> boostAppProfiles) {
        // A null or empty input yields an empty result instead of throwing.
        if (CollectionUtils.isEmpty(boostAppProfiles)) {
            boostAppProfiles = new ArrayList<>();
        }
        List<AppInfo> appInfos = new ArrayList<>();
        for (BoostAppProfile appProfile : boostAppProfiles) {
            AppInfo appInfo = new AppInfo();
            // Each converted entry starts selected, and lastUsedTime is copied from the source
            // even though getUserAppProfiles never sets it.
            appInfo.setSelected(true);
            appInfo.setLastUsedTime(appProfile.getLastUsedTime());
            appInfo.setPackageName(appProfile.getPackageName());
            appInfo.setAppName(appProfile.getAppName());
            appInfo.setFirstInstallTime(appProfile.getFirstInstallTime());
            appInfo.setScore(appProfile.getScore());
            appInfo.setVersionCode(appProfile.getVersionCode());
            appInfo.setVersionName(appProfile.getVersionName());
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    /**
     * 检查权限，未授权时发起请求
     * type 1: 存储写入权限；type 2: 悬浮球权限
     */
    public static boolean checkOrRequestPermission(Context ctx, int type, Intent intent) {
        assert ctx != null;
        PackageManager pm = ctx.getPackageManager();
        boolean hasPermission = false;
        try {
            // Type 1 checks the external-storage write permission and type 2 delegates to
            // FloatPermissionHelper. Any other type leaves hasPermission false.
            switch (type) {
                case 1:
                    hasPermission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ctx.getPackageName()));
                    break;
                case 2:
                    hasPermission = com.renrefen.clean.clean.floatball.FloatPermissionHelper.hasUsageStatsPermission(ctx);
                    break;
            }
            if (!hasPermission) {
                // Opens the request screen whenever the check fails, including for an unknown
                // type, and still returns false to the caller.
                ActivityNavigator.openPermissionOrAccelerate(ctx, type, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * 有白名单时排行只去掉白名单中的应用，没有时把黑名单中的应用提前
     */
    public static boolean useWhiteList(Context context) {
        // Returns true when the stored "app_white_list" set has at least one entry. A missing key
        // reads as an empty set, so the result is then false.
        return !PreferenceStore.getStringSet("app_white_list", new ArraySet<>()).isEmpty();
    }

    /**
     * 判断距离 spKey 中记录的时间是否已超过 timeInterval
     */
    public static boolean isIntervalElapsed(String spKey, long timeInterval) {
        // A missing key reads as 0, so the interval counts as elapsed once the current time in
        // milliseconds is at least timeInterval.
        long userTime = PreferenceStore.getLong(spKey, 0l);
        if (System.currentTimeMillis() - userTime >= timeInterval) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按1000进制把字节数拆分为数值和单位
     */
    public static String[] formatSizeParts(long size) {
        String[] result = new String[2];
        // Uses decimal steps of 1000, not 1024, so 999 gives "999" and "B".
        if (size < 1000L) {
            result[0] = String.valueOf(size);
            result[1] = "B";
            return result;
        }
        float kilo = size / 1000.0f;
        float mega = kilo / 1000.0f;
        // Whole kilobytes are rounded half-up, so 999,600 bytes gives kilo 999.6 and the result
        // "1000" with "K".
        if (mega < 1.0f) {
            result[0] = new BigDecimal(String.valueOf(kilo)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
            result[1] = "K";
            return result;
        }
        float giga = mega / 1000.0f;
        // 1,500,000 bytes gives mega 1.5 and giga 0.0015, which ends in this branch with "2" and
        // "MB".
        if (giga < 1.0f) {
            result[0] = new BigDecimal(String.valueOf(mega)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
            result[1] = "MB";
            return result;
        }
        float tera = giga / 1000.0f;
        if (tera < 1.0f) {
            // Gigabytes keep two decimals, so 2,500,000,000 bytes gives "2.50" and "GB".
            result[0] = new BigDecimal(Double.toString(giga)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            result[1] = "GB";
            return result;
        }
        // Values of one tera or more keep two decimals with the unit "T".
        result[0] = new BigDecimal(tera).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        result[1] = "T";
        return result;
    }


    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            // If the package is not installed, control falls to the catch, which returns the app's
            // bundled default icon.
            info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info == null) {
                return null;
            } else {
                return pm.getApplicationIcon(info);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Uses Resources.getDrawable with only an ID.
            return context.getResources().getDrawable(R.drawable.icon_default_app);
        }
    }

    public static String formatSize(long size) {
        String[] parts = formatSizeParts(size);
        // formatSizeParts always returns two parts, so 500 becomes "500B".
        if (parts.length > 1) {
            return parts[0] + parts[1];
        }
        return "0B";
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String label = null;
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info == null) {
                return null;
            } else {
                label = info.loadLabel(pm).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not found yields an empty label, while a null info returns null.
            label = "";
            e.printStackTrace();
        }
        return label;
    }


    public static boolean hasUsageStatsPermission(Context context) {
        try {
            //PACKAGE_USAGE_STATS权限是系统级别的，无法直接授权，故这里需要处理是否有权限的情况
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Checks the app-op for this app's own uid without throwing.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process
                    .myUid(), context.getPackageName());
            // Counts only MODE_ALLOWED as granted, so MODE_DEFAULT and MODE_IGNORED both give
            // false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getAppUid(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Stays -1 when the lookup fails, for example for an unknown package name.
        int uid = -1;
        try {
            uid = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names are treated as not installed without calling PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled while keeping
            // their data, so those report true.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
