/*
 * Static helpers that decide whether this app's main process and push process are in the
 * foreground and, when the main one is not, open the app through its launcher activity.
 * checkAppForeground scans processes on a shared single-thread executor, or synchronously before
 * Lollipop. It passes its answer through notifyForeground, which posts to the main looper, and a
 * failed check is answered as all-false. launchIfBackground chains that check to
 * getLauncherActivityName and launchApplication. getAndroidId is a separate lookup of the device
 * id.
 */
package com.cyralin.components.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.support.utils.StringUtils;
import com.my.sdk.stpush.support.utils.Utils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Central toolkit for push lifecycle utilities,包括前后台检测、启动类查找、启动应用等。
 */
public class AppForegroundUtils {

   /**
    * Recreated in notifyForeground if it is ever null. It is bound to the main looper so results
    * reach the caller on the UI thread.
    */
   private static Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * A single worker thread, so foreground checks from several callers run one after another,
    * never in parallel.
    */
   private static Executor executor = Executors.newSingleThreadExecutor();

    public static String getAndroidId(Context context){
        String AndroidID = "";
        // Returns an empty string for a null context, and also when the settings lookup throws,
        // because the exception is swallowed.
        if(context==null){
            return AndroidID;
        }
        try {
            AndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){

        }
        return AndroidID;
    }

    public interface ForegroundCallback {
        void onForegroundResult(boolean isPushForeground, boolean isMainForeground);
    }

    /**
     * 判断App是否在前台或者后台
     *
     * @param context    context
     * @param callback 回调函数，在主线程返回 push 进程和主进程是否在前台
     */
    public static void checkAppForeground(final Context context, final ForegroundCallback callback) {
        if (Utils.isEmpty(context)) {
            notifyForeground(callback, false, false);
            return;
        }
        // Before Lollipop one foreground test answers both questions, so the push and main flags
        // report the same value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            boolean isForeground = isAppRunningForeground(context);
            notifyForeground(callback, isForeground, isForeground);
            return;
        }
        if (Utils.isEmpty(executor)) {
            executor = Executors.newSingleThreadExecutor();
        }

        // The process-list query runs off the calling thread, and the result is still handed back
        // on the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmpty(context)) {
                    notifyForeground(callback, false, false);
                    return;
                }
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = null;
                try {
                    runningAppProcessInfos = activityManager.getRunningAppProcesses();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                // A failed or empty query reports both processes as background, so the callback
                // still gets an answer.
                if (Utils.isEmpty(runningAppProcessInfos)) {
                    notifyForeground(callback, false, false);
                    return;
                }
                boolean isPushForeground = false;
                boolean isMainForeground = false;
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfos) {
                    if (Utils.isEmpty(appProcessInfo)) {
                        continue;
                    }
                    String processName = appProcessInfo.processName;
                    String packageName = null;
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    if (!Utils.isEmpty(applicationInfo)) {
                        packageName = applicationInfo.packageName;
                    }
                    if (Utils.trimToEmptyNull(processName) || Utils.trimToEmptyNull(packageName)) {
                        continue;
                    }
                    // The main process is the one named exactly like the package. Both FOREGROUND
                    // and VISIBLE importance count, so a process with a visible but unfocused UI
                    // still reads as foreground.
                    if (StringUtils.equals(processName, packageName)) {
                        isMainForeground = appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                        LogUtils.e("judgeAppForeground processName>>" + appProcessInfo.processName + "    isMainForeground>>" + isMainForeground);
                        continue;
                    }

                    // The push flag comes only from the process running this code, and only when
                    // its name starts with the package name, for example package pkg with process
                    // pkg:push. When the code runs in the main process, that entry already matched
                    // the equality test above, so isPushForeground stays false.
                    if (appProcessInfo.pid != Process.myPid() || !StringUtils.startsWith(processName, packageName)) {
                        continue;
                    }
                    isPushForeground = appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                    LogUtils.e("judgeAppForeground processName>>" + appProcessInfo.processName + "    isPushForeground>>" + isPushForeground);

                }
                notifyForeground(callback, isPushForeground, isMainForeground);
            }
        });

    }

    /**
     * On Lollipop and later, returns true when any process with FOREGROUND importance lists this
     * package in pkgList. On earlier versions, returns true when the top activity of the most
     * recent task belongs to this package. A failed query or an empty list gives false.
     */
    private static boolean isAppRunningForeground(Context context) {
        if (Utils.isEmpty(context)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<?> runningAppProcessInfos = null;
        boolean isAppRunningForeground = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                runningAppProcessInfos = activityManager.getRunningAppProcesses();
            } catch (Exception e) {
            }
            if (Utils.isEmpty(runningAppProcessInfos)) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : (List<ActivityManager.RunningAppProcessInfo>) runningAppProcessInfos) {
                if (Utils.isEmpty(appProcess) || Utils.isEmpty(appProcess.pkgList)) {
                    continue;
                }
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] tempPkgList = appProcess.pkgList;
                    for (String pkgName : tempPkgList) {
                        if (StringUtils.equals(pkgName, context.getPackageName())) {
                            isAppRunningForeground = true;
                        }
                    }
                }
            }
        } else {
            try {
                runningAppProcessInfos = activityManager.getRunningTasks(1);
            } catch (Exception e) {
            }
            if (Utils.isEmpty(runningAppProcessInfos)) {
                return false;
            }
            if (StringUtils.equals(((ActivityManager.RunningTaskInfo) runningAppProcessInfos.get(0)).topActivity.getPackageName(), context.getPackageName())) {
                isAppRunningForeground = true;
            }
        }
        return isAppRunningForeground;
    }

    private static void notifyForeground(final ForegroundCallback callback, final boolean isPushForeground, final boolean isMainForeground) {
        // A null callback means nobody is waiting for the answer, so nothing is posted.
        if (Utils.isEmpty(callback)) {
            return;
        }
        if (Utils.isEmpty(mainHandler)) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onForegroundResult(isPushForeground, isMainForeground);
            }
        });

    }

    /**
     * 获取启动类的名路径
     */
    public static String getLauncherActivityName(Context context, String pkgName) {
        String tempPackageName = pkgName;
        String tempLauncherActivityName = "";
        // A null context or an empty package name returns an empty string, which launchApplication
        // treats as nothing to launch.
        if (context == null || StringUtils.isEmpty(tempPackageName)) {
            return tempLauncherActivityName;
        }
        Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        // Lists the launcher activities of every package visible to this app and returns the first
        // one whose package matches. If one package has several launcher entries, PackageManager's
        // order decides which is returned.
        List<ResolveInfo> ris = pm.queryIntentActivities(intentToResolve, 0);
        if (Utils.isEmpty(ris)) {
            return "";
        }
        for (int i = 0; i < ris.size(); i++) {
            tempLauncherActivityName = ris.get(i).activityInfo.name;
            tempPackageName = ris.get(i).activityInfo.packageName;
            if (StringUtils.equals(pkgName, tempPackageName)) {
                PushLogger.warn("tempPackageName>>" + tempPackageName + "\ntempLauncherActivityName>>" + tempLauncherActivityName);
                return tempLauncherActivityName;
            }
        }
        return "";
    }

    public static void launchIfBackground(final Context context, final String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return;
        }
        AppForegroundUtils.checkAppForeground(context, new AppForegroundUtils.ForegroundCallback() {
            @Override
            public void onForegroundResult(boolean isPushForeground, boolean isMainForeground) {
                Log.e("cxx", "pushBusiness isForeground " + isMainForeground);
                // A foreground or visible main process means the app is already up, so no activity
                // is started. Only the main-process flag matters here.
                if (isMainForeground) {
                    return;
                }
                AppForegroundUtils.launchApplication(context, packageName);
            }
        });
    }

    public static void launchApplication(final Context context, String pkgName) {
        // An empty name, meaning no launcher activity was found for the package, ends the call
        // quietly.
        String strClassName = getLauncherActivityName(context, pkgName);
        if (StringUtils.isEmpty(strClassName)) {
            return;
        }
        try {
            Log.e("cxx", "_doStartApplicationWithPackageName ");
            // Class.forName resolves the name through this app's class loader, and Intent(context,
            // Class) targets this app's own package. So only this app's launcher activity can be
            // started, and a ClassNotFoundException is swallowed.
            Intent intent = new Intent(context, Class.forName(strClassName));
            /* 从非 Activity 的 Context 启动时需要新任务标志 */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
        }
    }
}
