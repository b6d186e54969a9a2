/*
 * Reads share-install parameters from the ShareInstall SDK and reports them once per install.
 * checkShareInstall writes the current version name under key_app_ver. It fetches the parameters
 * and uploads an install log with the q value only when the stored version was blank or equal to
 * the current one and the log has not yet been sent. InviteHelper also uses fetchInstallParams,
 * which passes the raw parameters to XmCommonManager, parses the JSON and calls onParams with q, c
 * and f, or onNoParams.
 */
package com.renrefen.clean.referral;

import android.content.Context;
import android.text.TextUtils;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.AppVersion;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.util.DeviceFingerprint;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.xm.xmcommon.XmCommonManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareInstallHelper {

    public static void checkShareInstall() {
        Context context = AppContext.getContext();
        if (ObjectUtils.isNull(context)) return;
        String prevVer = PreferenceStore.getString("key_app_ver", "");
        // isUpdate is true only when a different, non-blank version was stored. For example,
        // stored "1.0" with current "1.1" gives true, while a blank stored value or the same
        // version gives false.
        final boolean isUpdate = !(ObjectUtils.isBlank(prevVer) || NumberParser.isEquals(prevVer, AppVersion.getVersionName()));
        // The current version is written before the checks, so the next launch of this version
        // sees isUpdate as false.
        PreferenceStore.putString("key_app_ver", AppVersion.getVersionName());
        boolean hasLog = isLogUploaded(context);

        if(isUpdate || hasLog){
            return;
        }
        // 如果是更新数据(可能重装)，或者日志已经上传，则不再获取数据
        fetchInstallParams(new InstallCallback() {
            @Override
            public void onParams(String qid, String c, String f) {
                // Only q matters for the log; c and f are ignored here.
                if(ObjectUtils.isEmpty(qid)) return;
                // 成功获取到
                uploadInstallLog(qid, isUpdate);
            }

            @Override
            public void onNoParams() {

            }
        });
    }

    /**
     * 获取install参数
     * @param callback 回调
     */
    public static void fetchInstallParams(final InstallCallback callback) {
        // Without the app context, no SDK call is made and onNoParams is reported.
        if (ObjectUtils.isNull(AppContext.getContext())) {
            notifyNoParams(callback);
            return;
        }
        ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
            @Override
            public void onGetInstallFinish(String installParams) {
                // The raw string is handed to XmCommonManager before any checks, including when it
                // is blank.
                XmCommonManager.getInstance().setInstallParams(AppContext.getContext(), installParams);

                if (!ObjectUtils.isBlank(installParams)) {
                    try {
                        JSONObject paramObject = new JSONObject(installParams);
                        // optString returns an empty string for a missing key, so an absent q, c
                        // or f shows up as empty rather than null.
                        String value = paramObject.optString("q");
                        String c = paramObject.optString("c");
                        String f = paramObject.optString("f");

                        // onParams fires when q or c is non-blank, so either one may still be
                        // empty in the callback.
                        if (!ObjectUtils.isBlank(value) || !ObjectUtils.isBlank(c)) {
                            dispatchInstallParams(value, c,f, callback);
                        }else {
                            //无参数
                            notifyNoParams(callback);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is reported the same way as missing parameters.
                        e.printStackTrace();
                        notifyNoParams(callback);
                    }
                }
            }
        });
    }

    private static boolean isLogUploaded(Context context) {
        if (ObjectUtils.isNull(context)) return false;
        return PreferenceStore.getBoolean("share_install_log_upload", false);
    }
    /**
     * Arguments are passed in the order received, q then c then f, matching onParams(qid, c, f).
     */
    private static void dispatchInstallParams(String qid, String value,String c, InstallCallback callback) {
        if (ObjectUtils.isNull(callback)) return;
        callback.onParams(qid, value,c);
    }

    /**
     * Stops without sending or marking anything when qid or the device channel is empty. The
     * upload flag is set before the post, and the post has no callback, so later checkShareInstall
     * calls skip the upload whether or not this post succeeded.
     */
    private static void uploadInstallLog(String qid,boolean isUpdate) {
        if(ObjectUtils.isEmpty(qid)) return;
        String channel = DeviceFingerprint.getChannel();

        if(ObjectUtils.isEmpty(channel)) return;

        String id = PreferenceStore.getString("share_install_batchid", "null");
        // A missing batch id already defaults to the string "null"; this line also turns a stored
        // empty string into "null".
        id = !TextUtils.isEmpty(id) ? id : "null";
        // 上报安装日志
        Map<String, String> paramsApiGeneral = new HashMap<>();
        //不是第一次安装的值为1
        paramsApiGeneral.put("isupdate", isUpdate ? "1" : "0");
        paramsApiGeneral.put("isreturn", "0");
        paramsApiGeneral.put("installbatchid", id);
        paramsApiGeneral.put("shareinstallqid", qid);
        PreferenceStore.putBoolean("share_install_log_upload", true);
        HttpClientManager.getInstance().getClient().post(ApiUrls.shareInstallLogUrl, paramsApiGeneral, null);
    }

    private static void notifyNoParams(InstallCallback callback) {
        if (ObjectUtils.isNull(callback)) return;
        callback.onNoParams();
    }

    /**
     * onParams receives q, c and f as read from the JSON; onNoParams is called when the context is
     * missing, the JSON fails to parse, or both q and c are blank.
     */
    public interface InstallCallback {
        void onParams(String qid, String c, String f);

        void onNoParams();
    }
}
