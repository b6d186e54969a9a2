/*
 * Reads display data for apps: the label and icon held in an APK file that may not be installed,
 * the label of an installed package, and the parsed package info of an archive. loadSnippet reads
 * the APK's own resources through a fresh asset manager, then falls back to manifest fields and
 * system defaults when a resource is missing.
 */
package com.renrefen.clean.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class AppLoader {
    /**
     * The label is the APK's label resource, else its non-localized label, else its package name.
     * The icon is its icon resource, else the system default activity icon. info must describe the
     * same APK as apk, because its resource ids are looked up in that file.
     */
    public static AppSnippet loadSnippet(Context context, ApplicationInfo info, File apk) {
        String sourceDir = apk.getAbsolutePath();
        Resources resources = context.getResources();
        Resources localResources = null;
        AssetManager assetManager = null;
        try {
            // The AssetManager constructor and addAssetPath are not public API, so they are
            // reached by reflection; a failure is only printed.
            assetManager = (AssetManager) AssetManager.class.newInstance();
            assetManager.getClass().getMethod("addAssetPath", String.class).invoke(assetManager, sourceDir);
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        } catch(InstantiationException e) {
            e.printStackTrace();
        } catch(NoSuchMethodException e) {
            e.printStackTrace();
        } catch(InvocationTargetException e) {
            e.printStackTrace();
        }
        // Pairing the APK's assets with this app's display metrics and configuration lets lookups
        // pick density and locale variants for the current device.
        localResources = new Resources(assetManager, resources.getDisplayMetrics(), resources.getConfiguration());
        CharSequence label = null;
        // A zero id means the manifest names no label resource.
        if(info.labelRes != 0)
            try {
                label = localResources.getText(info.labelRes);
            } catch(Resources.NotFoundException e) {

            }
        if(label == null)
            label = (info.nonLocalizedLabel != null) ? info.nonLocalizedLabel : info.packageName;
        Drawable icon = null;
        if(info.icon != 0)
            try {
                icon = localResources.getDrawable(info.icon);
            } catch(Resources.NotFoundException e) {

            }
        if(icon == null) icon = context.getPackageManager().getDefaultActivityIcon();
        return new AppSnippet(label, icon);
    }

    /**
     * Returns "" for a null or empty name, and null when the package is not installed or the
     * lookup throws.
     */
    public static String getAppLabel(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)) return "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName,
                    pm.GET_META_DATA);
            return pm.getApplicationLabel(ai).toString();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the archive at apkPath together with its activities and services; the package manager
     * returns null when the file can't be parsed.
     */
    public static PackageInfo getArchiveInfo(Context context, String apkPath) {
        PackageInfo pinfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        return pinfo;
    }

    /**
     * Plain holder that pairs a label with an icon.
     */
    public static class AppSnippet {
        public CharSequence label;
        public Drawable icon;

        public AppSnippet(CharSequence label, Drawable icon) {
            super();
            this.label = label;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return "AppSnippet{" +
                    "label=" + label +
                    ", icon=" + icon +
                    '}';
        }
    }
}
