/*
 * Sends widget-tagging and widget-check requests to the tracker's server through
 * HttpRequetManager. Each request carries the app key, a resEncr flag and the TelleLix common
 * parameters. Results arrive through IResponseCallback and are either shown as a toast or passed
 * to a caller's IRequestCallback. The lazily created singleton holds no instance state.
 */
package com.tellelix.tracker;

import android.text.TextUtils;
import android.widget.Toast;

import com.tellelix.tracker.net.HttpRequetManager;
import com.tellelix.tracker.net.IResponseCallback;
import com.tellelix.tracker.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Reporter {

    public static String START_TYPE = "1"; //开始类型
    public static String BATCH_NUMBER; //批次号
    public static long START_TIME;//第一个启动页开始时间
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile Reporter sInstance = null;
    private static Map<String, String> params = new HashMap<>();

    private Reporter() {
    }

    public static Reporter getInstance() {
        if (sInstance == null)
            synchronized (Reporter.class) {
                if (sInstance == null)
                    sInstance = new Reporter();
            }
        return sInstance;
    }

    /**
     * 上报标记
     *
     * @param widget_id
     * @param widget_name
     * @param page_name
     * @param widget_path
     * @param isTag
     */
    public void savaIdConfig(String widget_id, String widget_name, String page_name, String widget_path, boolean isTag) {
        // A fresh local map that shadows the static params field.
        Map<String, String> params = new HashMap<String, String>();
        params.put("widget_id", widget_id);
        params.put("widget_name", widget_name);
        params.put("report_from", "android");
        params.put("page_name", page_name);
        params.put("widget_path", widget_path);
        Map<String, String> paramLis = TelleLix.getInstance().getCommonParams();
        if (paramLis != null) {
            String apptype_id = paramLis.get("apptypeid");
            if (!TextUtils.isEmpty(apptype_id)) {
                params.put("apptypeid", apptype_id);
            }
        }
        params.put("appkey", TelleLix.getInstance().getAppKey());
        // widget_type is "1" for a tag and "2" otherwise.
        if (isTag) {
            params.put("widget_type", "1");
        } else {
            params.put("widget_type", "2");
        }
        // page_id is derived from page_name through Md5Util, so the same page name always maps to
        // the same id.
        params.put("page_id", Md5Util.parseStrToMd5L16(page_name));
        params.put("resEncr", "1");
        // Common parameters are merged last, so any common key with the same name as a field set
        // above, apptypeid included, replaces that field.
        params.putAll(TelleLix.getInstance().getCommonParams());
        HttpRequetManager.post(UrlConstant.URL_SAVE_ID_CONFIG, params, null, new IResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    // A missing msg field or invalid JSON throws and is swallowed, so nothing is
                    // shown; a network failure likewise shows nothing. runOnUIThread shows the
                    // toast from the UI thread whatever thread delivers the response.
                    final JSONObject js = new JSONObject(response);
                    final String msg = js.getString("msg");
                    TelleLix.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TelleLix.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * H5端上报标记
     */
    public void savaH5IdConfig(final Map<String, String> params
            , final IRequestCallback callback) {
        // Writes into the caller's map, so the caller afterwards sees appkey, resEncr and the
        // common parameters. The common parameters go in last and override matching keys.
        params.put("appkey", TelleLix.getInstance().getAppKey());
        params.put("resEncr", "1");
        Map<String, String> paramLis = TelleLix.getInstance().getCommonParams();
        if (paramLis != null) {
            params.putAll(paramLis);
        }
        HttpRequetManager.post(UrlConstant.URL_SAVE_ID_CONFIG, params, null, new IResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject js = new JSONObject(response);
                    int code = js.getInt("code");
                    // Only code 0 records from_id and calls success; any other code or a parse
                    // error calls fail.
                    if (code == 0) {
                        // from_id is read from the request map, not from the response.
                        TelleLix.getInstance().idSets.add(params.get("from_id"));
                        callback.callbackSuccess(response);
                    } else {
                        callback.callbackFail();
                    }
                } catch (Exception e) {
                    callback.callbackFail();
                }
            }

            @Override
            public void onFailure() {
                callback.callbackFail();
            }
        });
    }

    /**
     * check---id
     */
    public void checkWidgetID(String id, final IRequestCallback callback) {
        // Common parameters go in first here, so widget_id, resEncr and appkey override any common
        // keys with the same name. This is the opposite order from the tagging methods.
        Map<String, String> params = new HashMap<>();
        Map<String, String> paramLis = TelleLix.getInstance().getCommonParams();
        if (paramLis != null) {
            params.putAll(paramLis);
        }
        params.put("widget_id", id);
        params.put("resEncr", "1");
        params.put("appkey", TelleLix.getInstance().getAppKey());
        HttpRequetManager.post(UrlConstant.URL_CHECK_WIDGETID, params, null, new IResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any response reaches callbackSuccess without its code being checked. A
                    // network failure calls neither callback, so the caller gets no result.
                    callback.callbackSuccess(response);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * savaH5IdConfig reports both a transport failure and a non-zero server code through
     * callbackFail. checkWidgetID only ever calls callbackSuccess.
     */
    public interface IRequestCallback {
        void callbackSuccess(String response);

        void callbackFail();
    }

}
