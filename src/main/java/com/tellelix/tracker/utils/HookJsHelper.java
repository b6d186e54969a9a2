package com.tellelix.tracker.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.R;
import com.tellelix.tracker.Reporter;
import com.tellelix.tracker.UrlConstant;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.ActionEventList;
import com.tellelix.tracker.models.FloatWidgetItem;
import com.tellelix.tracker.processor.EventCalculator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HookJsHelper implements Runnable {
    private View webView;

    public HookJsHelper(View webView) {
        this.webView = webView;
        wrapWebChromeClient(webView);
    }

    private void wrapWebChromeClient(View webView) {
        if (webView instanceof WebView) {
            WebView mWebView = (WebView) webView;
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);// 打开 js 支持
            mWebView.removeJavascriptInterface("_xms_bridge");
            mWebView.addJavascriptInterface(new HookJsHelper.PIOBridge(), "_xms_bridge");
        }
    }

    public void onProgressChanged(View view, int newProgress) {
        view.removeCallbacks(this);
        String token="";
        if (view instanceof WebView){
            token=((WebView)view).getUrl();
        }
        if (token == null)
            return;
        if (newProgress >= 60) {
            // 收到回调1秒后配圈，若1秒内再收到回调取消上次配圈任务，重新执行
            view.postDelayed(this, 1000);
        } else {
            view.setTag(84159254,token);
        }
    }

    @Override
    public void run() {
        loadUrlWithCatch(webView, getPIOHybridSrc(webView.getContext()));
    }

    private void loadUrlWithCatch(final View webView, final String... urls) {
        try {
            if (webView instanceof WebView) {
                // loadUrl 必须在主线程执行
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadStartCircle(urls, webView);
                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void loadStartCircle(String[] urls, View webView) {

        for (String url : urls) {
            if (webView instanceof WebView) {
                ((WebView) webView).loadUrl(url);
            }
        }

        if (TelleLix.getInstance().isConfigClick()) {
            if (webView instanceof WebView) {
                ((WebView) webView).loadUrl(startCircle(webView.getContext()));
            }
        }
    }

    public static void loadJs(View mWebView, String methodName, final String param) {
        if (mWebView == null) {
            return;
        }
        // 参数作为转义后的 js 字符串传入，避免破坏脚本
        final String js = "javascript:(function(){try{var n=" + JSONObject.quote(methodName)
                + ".split('.'),o=window,t=window;for(var i=0;i<n.length;i++){t=o;o=o[n[i]];}"
                + "if(typeof o==='function'){o.call(t," + JSONObject.quote(param) + ");}}catch(e){}})()";
        LogUtil.d("TelleLix", "loadJs: " + js);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mWebView instanceof WebView) {
                final View finalMWebView = mWebView;
                ThreadUtils.runOnWebViewThread((WebView) mWebView, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((WebView) finalMWebView).evaluateJavascript(js,new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {

                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            if (mWebView instanceof WebView) {
                final View finalMWebView1 = mWebView;
                ThreadUtils.runOnWebViewThread((WebView) mWebView, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finalMWebView1 instanceof WebView) {
                                ((WebView) finalMWebView1).loadUrl(js);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private String startCircle(Context context) {

        LogUtil.d("TelleLix", "load config js");
        return String.format(
                "javascript:(function(){try{var p=document.createElement('script');"
                        + "p.src='" + UrlConstant.URL_CIRCLE_JS + "';document.head.appendChild(p);}catch(e){}})()");
    }

    private String getPIOHybridSrc(final Context context) {

        LogUtil.d("TelleLix", "load track js");
        return String.format(
                "javascript:(function(){try{var p=document.createElement('script');"
                        + "p.src='" + UrlConstant.URL_TRACK_JS + "';document.head.appendChild(p);}catch(e){}})()");
    }

    public void webHide() {
        loadJs(webView, "preface_cb_viewHide", "");
    }

    public void webShow() {
        loadJs(webView, "preface_cb_viewShow", "");
    }

    private class PIOBridge {
        private PIOBridge() {
            LogUtil.d("TelleLix", "注入 PIOBridge: ");
        }

        @JavascriptInterface
        public void call(String json) {
            LogUtil.d("TelleLix", "h5 回调" + json);
            if (!TelleLix.getInstance().isH5Report()) {
                LogUtil.d("TelleLix", "h5 日志上报关闭");
                return;
            }
            try {
                JSONObject params = new JSONObject(json);
                String method = params.getString("method");
                final String callback = params.getString("callback");
                JSONObject H5json = params.getJSONObject("data");
                Map<String, String> configParans = null;
                String widgetId = "";
                if (!"onShow".equals(method) && !"onGetConfigList".equals(method)) {
                    Iterator it = H5json.keys();
                    configParans = new HashMap<>();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        configParans.put(key, (String) H5json.getString(key));
                    }
                    widgetId = H5json.optString("widget_id");
                }

                if ("onClick".equals(method)) {
                    ActionEvent event = ActionEvent.makeClickEvent();
                    event.setH5ParamsJson(H5json);
                    TelleLix.getInstance().getPrefaceEventBus().post(event); // 添加到存储

                } else if ("onShow".equals(method)) {
                    LogUtil.d("zz", "hookjs page");
                    String pageId = H5json.optString("pageId");
                    if (!TextUtils.isEmpty(pageId)) {
                        TelleLix.getInstance().savePageEvent(pageId);
                        TelleLix.getInstance().lastPageIsApp = false;
                    }
                    JSONArray arr = H5json.getJSONArray("logs");
                    int len = arr.length();
                    List<ActionEvent> alist = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        H5json = arr.getJSONObject(i);
                        ActionEvent event = ActionEvent.makeShowEvent();
                        event.setH5ParamsJson(H5json);
                        alist.add(event);// 添加到存储
                    }
                    ActionEventList aList = new ActionEventList(System.currentTimeMillis());
                    aList.al = alist;
                    TelleLix.getInstance().getPrefaceEventBus().post(aList);

                } else if ("onConfig".equals(method)) {
                    // 保存h5 配置
                    saveConfig(configParans, callback);

                } else if ("onCheckConfig".equals(method)) {
                    // 检测 h5 配置

                    Reporter.getInstance().checkWidgetID(widgetId, new Reporter.IRequestCallback() {
                        @Override
                        public void callbackSuccess(String msg) {
                            try {
                                loadJs(webView, callback, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void callbackFail() {
                        }
                    });
                } else if ("onGetConfigList".equals(method)) {
                    JSONObject callBackInfo = new JSONObject();
                    if (TelleLix.h5WidgetInfo != null) {
                        callBackInfo.put("code", "0");
                        callBackInfo.put("configList", TelleLix.h5WidgetInfo);
                    }

                    loadJs(webView, callback, callBackInfo.toString());
                } else if ("onGetAllWidgetIds".equals(method)) {
                    if (!PConfig.DEBUG)
                        return;
                    JSONObject msg = new JSONObject(json);
                    final JSONObject data = msg.getJSONObject("data");
                    final JSONArray widgetIds = data.getJSONArray("widgetIds");
                    final List<FloatWidgetItem> floatWidgetItems = new ArrayList<>();
                    for (int i = 0; i < widgetIds.length(); i++) {
                        JSONArray widgetInfo = (JSONArray) widgetIds.get(i);
                        FloatWidgetItem floatWidgetItem = new FloatWidgetItem();
                        floatWidgetItem.setWebViewWidget(true);
                        floatWidgetItem.setWidgetId(widgetInfo.get(0).toString());
                        floatWidgetItem.setWebViewWidgetPath(widgetInfo.get(1).toString());
                        if (webView instanceof WebView) {
                            floatWidgetItem.setmWebView(new WeakReference<WebView>((WebView) webView));
                        }
                        floatWidgetItems.add(floatWidgetItem);
                    }
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String token = "";
                                if (webView instanceof WebView) {
                                    token = ((WebView)webView).getUrl();
                                }
                                webView.setTag(R.integer.view_url_tag, token);
                                EventCalculator.mWebViewWidgetItems.put(token, floatWidgetItems);
                                EventCalculator.refreshFloatListView();
                            } catch (Exception e) {
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public void saveConfig(Map<String, String> params, final String callback) {
            Reporter.getInstance().savaH5IdConfig(params, new Reporter.IRequestCallback() {
                @Override
                public void callbackSuccess(String msg) {
                    try {
                        JSONObject map0 = new JSONObject(msg);
                        String rspCode = map0.getString("code");
                        JSONObject callBackInfo = new JSONObject();
                        callBackInfo.put("code", rspCode);
                        callBackInfo.put("msg", map0.getString("msg"));
                        loadJs(webView, callback, callBackInfo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void callbackFail() {
                    try {
                        JSONObject callBackInfo = new JSONObject();
                        callBackInfo.put("code", "1");
                        callBackInfo.put("msg", "失败");
                        loadJs(webView, callback, callBackInfo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }


    }
}
