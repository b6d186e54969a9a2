/*
 * Finds junk in four categories: cache directories of installed apps, leftovers of uninstalled
 * apps, ad SDK directories, and APK files. Path rules come from the bundled database and APK
 * entries from the MediaStore file index, and rule paths are probed under every storage volume.
 * Each category scan runs on a background executor. Each found item is posted to the UI thread,
 * where it is stored in profilesByType under its category code and sent to the callback. When a
 * category ends, finishScan marks the type it was given in scannedTypes and reports either that
 * type's list or the combined list, which appears once all four categories are marked. Cache,
 * residue and ad items pass a random check first, so only some of them are reported.
 */
package com.renrefen.clean.cleaner;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.Log;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.BackgroundExecutor;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.util.AppLoader;
import com.renrefen.clean.util.FileUtils;
import com.tellelix.tracker.utils.ThreadUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 扫描垃圾文件
 *
 * @param <T> 扫描项类型
 */
public class JunkScanner<T extends GarbageItem> {

    private static final String TAG = "JunkScanner";

    /**
     * Columns requested from MediaStore in scanApkFiles; only DATA, DISPLAY_NAME, TITLE and SIZE
     * are read there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
    };
    /**
     * 系统已经安装的包
     */
    private final List<String> installedPackages = new ArrayList<>();
    private Random random = new Random();
    /**
     * Storage volume root paths, read once in the constructor; every rule path is appended to each
     * of them.
     */
    private List<String> storagePaths;
    /**
     * Items found so far, keyed by the category taken from their count code; filled by addProfile
     * on the UI thread and read when cached or combined reports are built.
     */
    private ConcurrentHashMap<GarbageType, List<GarbageItem>> profilesByType =
            new ConcurrentHashMap<>();
    /**
     * Types whose scan has finished, added in finishScan; isTypeReady uses it to decide whether
     * scan can reply from cache.
     */
    private Set<GarbageType> scannedTypes = new ArraySet<>();
    /**
     * White-listed package names from the most recent scan call that actually started scanning;
     * read by isExcluded from the background tasks.
     */
    private Set<String> allowedPackages;

    /**
     * installedPackages is filled only here, so apps installed or removed later are not seen by
     * this instance.
     */
    JunkScanner() {
        //缓存存储路径与所有已经安装的包名
        storagePaths = StorageVolumes.getStorageVolumePaths(AppContext.getContext());
        final List<PackageInfo> packages =
                GarbageUtils.getInstalledPackageInfos(AppContext.getContext(), PackageManager.GET_META_DATA);
        for (PackageInfo info : packages) {
            installedPackages.add(info.packageName);
        }
    }

    /**
     * Maps the count field, which the builders use as a category code, back to a type: 0 is cache,
     * 1 is uninstall residue, 3 is ad. Anything else, including the 2 set for APK files, becomes
     * PACKAGE.
     */
    private GarbageType toGarbageType(int count) {
        if (count == 0) {
            return GarbageType.CLEAN;
        } else if (count == 1) {
            return GarbageType.UNINSTALL;
        } else if (count == 3) {
            return GarbageType.AD;
        } else {
            return GarbageType.PACKAGE;
        }
    }

    /**
     * 扫描卸载残留与广告的规则
     */
    private interface PathFilter {

        /**
         * Receives the package-name text of a rule group and decides whether the group counts as
         * junk.
         */
        boolean accept(String pkgNames);
    }

    /**
     * 创建残留扫描数据
     *
     * @param type       扫描类型
     * @param appName    应用名称
     * @param jsonPath   应用的残留垃圾所在路径
     * @param pkgNames   应用包名
     * @param pathFilter 扫描卸载残留与广告的规则
     * @return {@link GarbageItem}
     */
    @Nullable
    private GarbageItem buildResidueProfile(int type,
                                            String appName,
                                            String jsonPath,
                                            String pkgNames,
                                            PathFilter pathFilter) {
        // Rule paths of a group were joined with '#' by GROUP_CONCAT, so splitting recovers each
        // one; a single path gives a one-element array.
        final String[] paths = jsonPath.split("#");//拆分路径
        if (ObjectUtils.isEmpty(paths)) {
            return null;
        }
        //根据规则过滤
        boolean isResidue = pathFilter.accept(pkgNames);
        if (!isResidue)//过滤掉未安装应用
        {
            Log.i(TAG, "buildProfileForResidue not accept: " + pkgNames);
            return null;
        }
        // Sizes from every storage volume add up: the same relative path found under two volumes
        // counts twice, once for each full path.
        long allFileSize = 0;
        //已经找到的文件
        final Set<String> foundFiles = new ArraySet<>();
        for (String storagePath : storagePaths) {
            //1、缓存与残留目录一般在外置存储
            for (String path : paths) {
                final String filePath = storagePath + path;
                if (!FileUtils.exists(filePath)) {
                    continue;
                }
                allFileSize += FileUtils.getSize(filePath);
                foundFiles.add(filePath);
            }
        }
        // A group with no existing file, or only zero-sized ones, yields no item.
        if (allFileSize <= 0) {
            return null;
        }
        // Fields are used differently from their names: count holds the category code, name holds
        // the package text (null for ads), and path holds the display name.
        GarbageItem profile = new GarbageItem();
        profile.setCount(type);
        profile.setSize(allFileSize);
        profile.setName(pkgNames);//包名
        profile.setPath(appName);//app名称
        profile.setFiles(foundFiles);//已经找到的文件
        return profile;
    }

    /**
     * 创建垃圾扫描Item
     *
     * @param callback     回调
     * @param garbageClone 基础扫描项
     * @return Item
     */
    private T createItem(ScanCallback<T> callback, GarbageItem garbageClone) {
        // callback.createItem supplies the caller's subtype, and the base item's five fields are
        // copied onto it.
        T item = callback.createItem();
        item.setPath(garbageClone.getPath());
        item.setFiles(garbageClone.getFiles());
        item.setSize(garbageClone.getSize());
        item.setCount(garbageClone.getCount());
        item.setName(garbageClone.getName());
        return item;
    }

    /**
     * 根据缓存与目录组装成缓存垃圾
     *
     * @param pkgName       需要扫描的应用包名
     * @param appCachePaths 应用缓存信息
     * @return {@link GarbageItem}
     */
    @Nullable
    private GarbageItem buildAppCacheProfile(String pkgName, String appCachePaths) {
        GarbageItem profile = new GarbageItem();
        final Set<String> filePaths = new ArraySet<>();
        long fileSize = 0;
        try {
            // app_cache_path holds a JSON array of relative paths; text that is not valid JSON
            // leaves fileSize at 0, so null is returned.
            JSONArray jsonArray = new JSONArray(appCachePaths);
            if (jsonArray.length() <= 0) {
                return null;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String path = jsonArray.getString(i);
                //需要遍历外置存储设备查找文件目录
                for (String storagePath : storagePaths) {
                    final String filePath = storagePath + path;
                    // A path may contain a '*' wildcard, which is expanded into concrete paths
                    // before any existence check.
                    final Set<String> pathSet = expandPath(filePath);
                    for (String entryPath : pathSet) {
                        if (!FileUtils.exists(entryPath)) {
                            continue;
                        }
                        // The size covers the whole entry, while the file set lists only the
                        // non-empty regular files returned by listFiles, so the two are gathered
                        // separately.
                        fileSize += FileUtils.getSize(entryPath);
                        Set<String> files =
                                FileUtils.listFiles(entryPath, pathname -> pathname.isFile() && pathname.length() > 0, true);
                        if (!files.isEmpty()) {
                            filePaths.addAll(files);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (fileSize <= 0) return null;
        profile.setFiles(filePaths);
        Log.i(TAG, "buildProfileForAppCache path: "
                + profile.getFiles() + " :fileSize: " + fileSize);
        profile.setSize(fileSize);
        profile.setName(pkgName);
        //缓存垃圾类型
        profile.setCount(0);
        // The display name is the installed app's label looked up by package name.
        final String appName = AppLoader.getAppLabel(AppContext.getContext(), pkgName);
        profile.setPath(appName);
        return profile;
    }

    /**
     * 创建残包垃圾
     *
     * @param path 残包路径
     * @param name 残包名称
     * @param size 文件大小
     * @return {@link GarbageItem}
     */
    @Nullable
    private GarbageItem buildPackageProfile(String path, String name, long size) {
        // Rejects a missing path or name and a negative size; a size of zero passes this check.
        if (ObjectUtils.isNullOrEmpty(path)
                || ObjectUtils.isNullOrEmpty(name)
                || size < 0) {
            return null;
        }
        if (!FileUtils.exists(path)) {
            return null;
        }
        GarbageItem profile = new GarbageItem();
        profile.setPath(name);
        //获取APK信息
        final PackageInfo packageInfo = AppLoader.getArchiveInfo(AppContext.getContext(), path);
        if (!ObjectUtils.isEmpty(packageInfo)) {
            //关联包名
            profile.setName(packageInfo.packageName);
            //获取应用名称
            profile.setPath(AppLoader.loadSnippet(
                    AppContext.getContext(), packageInfo.applicationInfo, new File(path)).label.toString());
        }
        //残包类型
        profile.setCount(2);
        profile.setSize(size);
        //残包的文件
        profile.setFiles(Collections.singleton(path));
        return profile;
    }

    /**
     * 添加缓存
     *
     * @param type 扫描类型
     * @param item {@link GarbageItem}
     */
    private synchronized void addProfile(GarbageType type, GarbageItem item) {
        // synchronized so two callers cannot each create a list for the same type and lose one; an
        // item already present (by equals) is not added again.
        List<GarbageItem> filteredItems = profilesByType.get(type);
        if (filteredItems == null) {
            filteredItems = new ArrayList<>();
        }
        if (!filteredItems.contains(item)) {
            filteredItems.add(item);
        }
        profilesByType.put(type, filteredItems);
    }

    /**
     * 扫描到结果后进行汇报
     *
     * @param type     扫描类型
     * @param item     扫描信息
     * @param callback 回调
     */
    private void reportProfile(GarbageType type, GarbageItem item, ScanCallback<T> callback) {
        // Storing and reporting both run on the UI thread. The storage key comes from the item's
        // category code, while the callback gets the requested type, which is ALL during a full
        // scan.
        ThreadUtils.runOnUiThread(() -> {
            final GarbageType filteredType = toGarbageType(item.getCount());
            addProfile(filteredType, item);
            callback.onItemScanned(type, createItem(callback, item));
        });
    }

    /**
     * 扫描完成后进行汇报
     *
     * @param type                扫描类型
     * @param garbageItems        扫描信息
     * @param callback            回调
     * @param checkAlreadyScanned 是否同时汇报整个列表
     */
    private void reportProfiles(GarbageType type, List<GarbageItem> garbageItems,
                                @NonNull ScanCallback<T> callback,
                                boolean checkAlreadyScanned) {
        // Each cached item is rebuilt through createItem, so callers get new objects on replay.
        // With checkAlreadyScanned the whole list follows, even a null one; without it only single
        // items are sent.
        ThreadUtils.runOnUiThread(() -> {
            if (garbageItems != null) {
                for (GarbageItem item : garbageItems) {
                    callback.onItemScanned(type, createItem(callback, item));
                }
                if (!checkAlreadyScanned) {
                    return;
                }
            } else {
                if (!checkAlreadyScanned) return;
            }
            callback.onListScanned(type, garbageItems);
        });
    }

    /**
     * 合并扫描结果
     *
     * @param callback 回调
     */
    private void reportCombined(ScanCallback<T> callback) {
        // Reports only when AD, UNINSTALL, CLEAN and PACKAGE have all been marked by finishScan;
        // otherwise it does nothing.
        if (scannedTypes.contains(GarbageType.AD)
                && scannedTypes.contains(GarbageType.UNINSTALL)
                && scannedTypes.contains(GarbageType.CLEAN)
                && scannedTypes.contains(GarbageType.PACKAGE)) {
            //都扫描完成合并数据
            List<GarbageItem> combinedList = new ArrayList<>();
            // Iterates every marked type, so the combined list holds the stored items of each
            // marked type, skipping empty or missing lists.
            for (GarbageType type : scannedTypes) {
                List<GarbageItem> typeProfiles = profilesByType.get(type);
                if (!ObjectUtils.isEmpty(typeProfiles)) {
                    combinedList.addAll(typeProfiles);
                }
            }
            callback.onListScanned(GarbageType.ALL, combinedList);
        }
    }

    /**
     * ALL counts as ready only when each of the four categories is marked; any other type only
     * needs its own mark.
     */
    private boolean isTypeReady(GarbageType type) {
        if (type == GarbageType.ALL) {
            return scannedTypes.contains(GarbageType.AD)
                    && scannedTypes.contains(GarbageType.CLEAN)
                    && scannedTypes.contains(GarbageType.PACKAGE)
                    && scannedTypes.contains(GarbageType.UNINSTALL);
        } else {
            return scannedTypes.contains(type);
        }
    }

    /**
     * 重置缓存
     */
    public void reset() {
        // Clears both the marks and the stored items, so each type is scanned again on its next
        // request.
        scannedTypes.clear();
        profilesByType.clear();
    }

    /**
     * Builds the IN list of the cache query as 'a','b' with the trailing comma cut off; with no
     * installed packages it returns an empty string.
     */
    private String quotedPackageList() {
        if (ObjectUtils.isEmpty(installedPackages)) return "";
        StringBuilder pkgBuilder = new StringBuilder();
        for (String pkg : installedPackages) {
            pkgBuilder.append("'");
            pkgBuilder.append(pkg);
            pkgBuilder.append("',");
        }
        String quotedPkgs = pkgBuilder.substring(0, pkgBuilder.length() - 1);
        return quotedPkgs;
    }

    private String resolveCachePath(String appCachePath, String pkgName) {
        if (TextUtils.isEmpty(appCachePath)) return "";
        String path = "/Android/data/" + pkgName;
        String fixedPath = appCachePath;
        // Each check looks at the original text, and replace swaps every occurrence of that
        // placeholder.
        if (appCachePath.contains("@1")) {
            fixedPath = fixedPath.replace("@1", path + "/cache");
        }
        if (appCachePath.contains("@2")) {
            fixedPath = fixedPath.replace("@2", path + "/files");
        }
        if (appCachePath.contains("@3")) {
            fixedPath = fixedPath.replace("@3", path + "/");
        }
        return fixedPath;
    }

    /**
     * 获取扫描创建的缓存
     *
     * @param type 扫描类型
     * @return 扫描缓存
     */
    private List<GarbageItem> getProfiles(GarbageType type) {
        // For ALL, the items of every marked type are concatenated into a new list; for a single
        // type the stored list itself is returned, which is null if nothing was stored.
        List<GarbageItem> profileCollection = new ArrayList<>();
        if (type == GarbageType.ALL) {
            //保存扫描数据
            for (GarbageType et : scannedTypes) {
                List<GarbageItem> typeProfiles = profilesByType.get(et);
                if (!ObjectUtils.isEmpty(typeProfiles)) {
                    profileCollection.addAll(typeProfiles);
                }
            }
            return profileCollection;
        }
        return profilesByType.get(type);
    }

    /**
     * 扫描完成后的工作
     *
     * @param type          扫描类型
     * @param isFoundOnly   是否只汇报当前类型的数据
     * @param scanCallback  回调
     */
    private void finishScan(GarbageType type, boolean isFoundOnly, ScanCallback<T> scanCallback) {
        // Marks the type it was given, which is ALL for each sub-scan of a full scan. With
        // isFoundOnly, the stored list for that type, possibly null, goes to the callback;
        // otherwise reportCombined decides whether to report.
        ThreadUtils.runOnUiThread(() -> {
            scannedTypes.add(type);
            //如果只需要当前类型是数据的话
            if (isFoundOnly) {
                scanCallback.onListScanned(type, profilesByType.get(type));
            } else {
                reportCombined(scanCallback);
            }
        });
    }

    /**
     * 随机实现对数据的扫描
     *
     * @return 扫描结果
     */
    private boolean shouldSample() {
        // nextInt(3) returns 0, 1 or 2, and this is true for 1 and 2, so about two in three found
        // items are reported and stored while the rest are dropped.
        return random.nextInt(3) >= 1 ;
    }

    /**
     * An empty or missing allow-list excludes nothing. A package name matches an entry exactly; the
     * '#'-joined JSON arrays of a residue group match when they hold an entry as a quoted name.
     */
    private boolean isExcluded(String pkgName) {
        if (ObjectUtils.isEmpty(allowedPackages)) return false;
        if (ObjectUtils.isNullOrEmpty(pkgName)) {
            return false;
        }
        for (String allowed : allowedPackages) {
            // For residue text like ["a.b"]#["c.d"], the allowed entry c.d matches because its
            // quoted form appears in the string; a plain package name instead falls through to the
            // exact match below.
            if (pkgName.contains("\"" + allowed + "\"")) return true;
        }
        return allowedPackages.contains(pkgName);
    }

    /**
     * 判断应用关联的包名中是否有已经安装的包
     *
     * @param pkgNames 包名
     * @return true存在
     */
    private boolean hasInstalledPackage(String pkgNames) {
        // Each '#'-separated part is parsed as a JSON array of package names; a part that is not
        // valid JSON is skipped after the error is printed.
        final List<String> pkgs = new ArrayList<>();
        final String[] devicePkgs = pkgNames.split("#");
        for (String dirPkg : devicePkgs) {
            try {
                JSONArray audioArr = new JSONArray(dirPkg);
                for (int k = 0; k < audioArr.length(); ++k) {
                    pkgs.add(audioArr.getString(k));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Keeps only the names that are installed; any that remain mean the group belongs to an
        // installed app.
        pkgs.retainAll(installedPackages);
        if (pkgs.size() > 0) return true;
        return false;
    }

    /**
     * 展开路径中的通配符
     *
     * @param path 目录
     * @return 展开后的路径
     */
    private Set<String> expandPath(String path) {
        Set<String> foundPaths = new ArraySet<>();
        try {
            foundPaths.add(path);
            //不含通配符
            if (!path.contains("*")) {
                return foundPaths;
            }
            //后缀通配符
            if (path.endsWith("*")) {
                foundPaths.clear();
                foundPaths.add(path.replace("*", ""));
                return foundPaths;
            }
            String[] splitPath = path.split("\\*");
            if (TextUtils.isEmpty(splitPath[0])) {
                // Path starts with asterisk
                return foundPaths;
            } else {
                File filePath = new File(splitPath[0]);
                if (!filePath.exists()) {
                    return foundPaths;
                }
                if (!filePath.isDirectory()) {
                    return foundPaths;
                }
                Log.i(TAG, "handleSuffixPath filePath ; " + filePath.getAbsolutePath());
                //是文件夹，为该文件夹下的每个子项拼接剩余路径
                File[] childFiles = filePath.listFiles();
                // An empty directory leaves the unexpanded path; a null listing throws, and the
                // catch below returns that same path.
                if (childFiles.length <= 0) {
                    return foundPaths;
                }
                foundPaths.clear();
                for (File child : childFiles) {
                    String childPath = child.getAbsolutePath();
                    String curPath = childPath + splitPath[1];
                    foundPaths.add(curPath);
                }
            }
            return foundPaths;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foundPaths;
    }

    /**
     * 缓存扫描
     * <pre>
     *      1、从app_cache表拿到已安装应用常用的缓存目录
     * 	 	2、通过包名拼装缓存目录 例如: /Android/data/com.xxxx.xx/xxx
     * 	 	3、在各存储目录下查找上述目录中的文件
     * </pre>
     *
     * @param type     扫描类型
     * @param callback 回调
     */
    private void scanAppCache(GarbageType type, ScanCallback<T> callback) {
        // The query text is built on the calling thread; the database work runs in the executor.
        final String sql = "SELECT pkg_name,app_cache_path FROM app_cache WHERE pkg_name IN ("
                + quotedPackageList() + ");";
        BackgroundExecutor.execute(() -> {
            // getDatabase may copy the asset on first use, so it is called here on the background
            // thread.
            SQLiteDatabase db = DatabaseHelper.getDatabase(AppContext.getContext());
            try (Cursor cursor = db.rawQuery(sql, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final String pkgName =
                                cursor.getString(cursor.getColumnIndex("pkg_name"));
                        final String appPath =
                                resolveCachePath(cursor.getString(cursor.getColumnIndex("app_cache_path")), pkgName);
                        // The exclusion check happens after the path is resolved but before any
                        // file is touched.
                        if (isExcluded(pkgName)) {
                            continue;
                        }
                        GarbageItem profile = buildAppCacheProfile(pkgName, appPath);
                        if (ObjectUtils.isEmpty(profile)) continue;
                        //随机数扫描到该路径
                        if (shouldSample()) {
                            reportProfile(type, profile, callback);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //扫描完成
            finishScan(type, type == GarbageType.CLEAN, callback);
        });
    }

    /**
     * <pre>
     *      扫描卸载残留垃圾
     *
     *      现有的应用不属于残留垃圾，只统计已卸载应用留下的目录
     * </pre>
     *
     * @param type     扫描类型
     * @param callback 回调
     */
    private void scanResidualJunk(GarbageType type, ScanCallback<T> callback) {
        // Groups rows by app name and joins each group's package JSON arrays and paths with '#',
        // which hasInstalledPackage and buildResidueProfile split apart again.
        final String sql =
                " SELECT app_name,GROUP_CONCAT(pkg_names,'#') AS pkg_names,GROUP_CONCAT(residual_junk_path,'#') AS residual_junk_path FROM residual_junks GROUP BY app_name";
        BackgroundExecutor.execute(() -> {
            SQLiteDatabase db = DatabaseHelper.getDatabase(AppContext.getContext());
            try (Cursor cursor = db.rawQuery(sql, null)) {
                while (cursor.moveToNext()) {
                    final String appName = cursor.getString(cursor.getColumnIndex("app_name"));
                    final String residualJunkPath =
                            cursor.getString(cursor.getColumnIndex("residual_junk_path"));
                    final String pkgNames = cursor.getString(cursor.getColumnIndex("pkg_names"));
                    // isExcluded sees the joined JSON text here, so it matches a white-listed
                    // package by its quoted form.
                    if (isExcluded(pkgNames)) {
                        continue;
                    }
                    //卸载残留扫面：1、不是已安装程序2、有残留文件
                    final GarbageItem profile =
                            buildResidueProfile(1, appName, residualJunkPath, pkgNames, pkgName ->
                                    !hasInstalledPackage(pkgName)
                            );
                    if (ObjectUtils.isEmpty(profile)) continue;
                    if (shouldSample()) {
                        reportProfile(type, profile, callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // finishScan runs even after an exception in the loop, so the type is still marked and
            // reported with whatever was stored.
            finishScan(type, type == GarbageType.UNINSTALL, callback);
        });
    }

    /**
     * 广告扫描
     * <pre>
     *      根据ad_cache表中广告sdk的常用目录查找广告垃圾
     * </pre>
     *
     * @param type     扫面类型
     * @param callback 回调
     */
    private void scanAds(GarbageType type, ScanCallback<T> callback) {
        // One row per ad SDK name, with all its paths joined by '#'; no package filter or
        // exclusion applies to ads.
        final String sql =
                " SELECT ad_name,GROUP_CONCAT(ad_path,'#') AS ad_path "
                        + " FROM ad_cache"
                        + " GROUP BY ad_name";
        BackgroundExecutor.execute(() -> {
            SQLiteDatabase db = DatabaseHelper.getDatabase(AppContext.getContext());
            try (Cursor cursor = db.rawQuery(sql, null)) {
                while (cursor.moveToNext()) {
                    final String appName = cursor.getString(cursor.getColumnIndex("ad_name"));
                    final String adPath =
                            cursor.getString(cursor.getColumnIndex("ad_path"));
                    //存在即为广告垃圾
                    final GarbageItem profile = buildResidueProfile(3, appName, adPath, null, appName1 -> true);
                    if (ObjectUtils.isEmpty(profile)) continue;
                    //抽样检测
                    if (shouldSample()) {
                        reportProfile(type, profile, callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finishScan(type, type == GarbageType.AD, callback);
        });
    }

    /**
     * 遍历存储扫描安装包
     *
     * @param type     扫描类型
     * @param callback 回调
     */
    private void scanApkFiles(GarbageType type, ScanCallback<T> callback) {
        BackgroundExecutor.execute(() -> {
            // Queries external MediaStore for .apk entries larger than 1 byte, newest first, so
            // only files MediaStore has indexed are found.
            Uri uri = MediaStore.Files.getContentUri("external");
            String selection =
                    "(" + MediaStore.Files.FileColumns.DATA
                            + " LIKE '%.apk') AND "
                            + "_size >1 ";
            String sortOrder =
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
            Cursor cursor = AppContext.getContext().getContentResolver().query(uri, PROJECTION, selection, null, sortOrder);
            // A null cursor still finishes the scan, so the type is marked and reported.
            if (ObjectUtils.isEmpty(cursor)) {
                Log.i(TAG, "scanExtraPackage cursor is null");
                finishScan(type, type == GarbageType.PACKAGE, callback);
            } else {
                try {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                        if (ObjectUtils.isNullOrEmpty(name)) {
                            name = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                        }
                        // The size is read as an int; a non-positive value falls back to the file
                        // length on disk.
                        long size = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                        if (size <= 0) {
                            File file = new File(path);
                            size = file.length();
                        }
                        final GarbageItem profile = buildPackageProfile(path, name, size);
                        if (ObjectUtils.isEmpty(profile)) continue;
                        // APK items skip the random check, so every valid one is reported.
                        reportProfile(type, profile, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
                finishScan(type, type == GarbageType.PACKAGE, callback);
            }
        });
    }

    /**
     * 按类型扫描垃圾，已扫描过的类型直接返回缓存
     *
     * @param type            扫描类型
     * @param callback        回调
     * @param allowedPackages 不参与扫描的白名单包名
     */
    void scan(GarbageType type,
              @NonNull ScanCallback<T> callback, Set<String> allowedPackages) {
        //检查当前类型数据
        if (isTypeReady(type)) {
            // A ready type is served from the stored lists without rescanning and without updating
            // allowedPackages.
            Log.i(TAG, "scanGarbageByType exist cache: " + type);
            final List<GarbageItem> profiles = getProfiles(type);
            reportProfiles(type, profiles, callback, true);
            return;
        }
        // Set before any scan starts so the background tasks read this set.
        this.allowedPackages = allowedPackages;
        //进行数据扫描
        switch (type) {
            case UNINSTALL:
                scanResidualJunk(type, callback);
                break;
            // ALL starts every category scan as a separate task, each given ALL as its type; the
            // missing break falls through into AD, so the ad scan runs too.
            case ALL:
                //如果是扫描所有类型，无论先扫描哪个，其他扫描都是待完成状态
                scanAppCache(type, callback);
                scanResidualJunk(type, callback);
                scanApkFiles(type, callback);
                //继续执行广告扫描
            case AD:
                scanAds(type, callback);
                break;
            case PACKAGE:
                scanApkFiles(type, callback);
                break;
            case CLEAN:
                scanAppCache(type, callback);
                break;
            default:
                break;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ScanState.STATE_IDLE,
            ScanState.STATE_SCANNING,
            ScanState.STATE_FINISH,
    })
    public @interface ScanState {

        int STATE_IDLE = 100;
        int STATE_SCANNING = 101;
        int STATE_FINISH = 102;
    }
}
