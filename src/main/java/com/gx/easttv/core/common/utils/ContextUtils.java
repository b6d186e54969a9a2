package com.gx.easttv.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Context与Activity状态判断工具。
 * “无效”指：context为null，或它所属的Activity正在结束或已销毁；不属于Activity的context（如Application）总是有效。
 */
public class ContextUtils {

    /**
     * 沿ContextWrapper链找到所属的Activity，找不到时为null。
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity toActivity(Context context) {
        return getActivity(context);
    }

    public static boolean isInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isContextInvalid(Context context) {
        return isInvalid(context);
    }

    public static boolean isContextUnavailable(Context context) {
        return isInvalid(context);
    }

    public static boolean isContextValid(Context context) {
        return !isInvalid(context);
    }

    public static boolean isAlive(Context context) {
        return !isInvalid(context);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isInvalid(activity);
    }

    /**
     * @return context为null，或所属的Activity已销毁（只是正在结束不算）
     */
    public static boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        return activity != null && activity.isDestroyed();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isDestroyed(activity);
    }

    /**
     * @return activity为null或正在结束
     */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isFinishing(activity);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
