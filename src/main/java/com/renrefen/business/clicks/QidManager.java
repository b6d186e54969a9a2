package com.renrefen.business.clicks;

import android.content.Context;
import android.text.TextUtils;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.AppInfoUtil;
import com.renrefen.business.common.prefs.PreferenceStore;

/**
 * 渠道号（qid）管理。
 * qid 是首次安装时安装包的渠道号，第一次取时保存，覆盖安装后仍不变；
 * cleanQid 是当前安装包自己的渠道号。
 */
public class QidManager {
    static final String KEY_QID = "key_app_qid";

    private static String qid;
    private static String cleanQid;

    /**
     * 应用启动时调用，其后 {@link #getQid()} 与 {@link #getCleanQid()} 不再读包
     */
    public static void initQid(Context context) {
        cleanQid = AppInfoUtil.getChannel(context);
        qid = getDeviceQid(context);
    }

    /**
     * 保存的首次安装渠道号；还没有时取当前安装包的渠道号并保存
     */
    public static synchronized String getDeviceQid(Context context) {
        String saved = PreferenceStore.getString(KEY_QID, "");
        if (TextUtils.isEmpty(saved)) {
            saved = AppInfoUtil.getChannel(context);
            if (!TextUtils.isEmpty(saved)) {
                PreferenceStore.putString(KEY_QID, saved);
            }
        }
        return saved;
    }

    public static String getQid() {
        if (TextUtils.isEmpty(qid)) {
            qid = getDeviceQid(AppContext.getContext());
        }
        return qid;
    }

    public static String getCleanQid() {
        if (TextUtils.isEmpty(cleanQid)) {
            cleanQid = AppInfoUtil.getChannel(AppContext.getContext());
        }
        return cleanQid;
    }
}
