package com.renrefen.baselib.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面与原生对象互调的 WebView（dsbridge 协议）。
 * <p>
 * 页面调用 window._dsbridge.call("命名空间.方法", JSON.stringify({data: 参数, _dscbstub: 回调名}))。
 * 原生对象上标了 {@link JavascriptInterface} 的方法：签名为 (Object, CompletionHandler) 的是异步方法，
 * 结果经 complete 回到页面的 window[回调名]（之后删去该回调）；签名为 (Object) 的同步方法直接返回。
 * call 的返回值为 {"code":0,"data":同步结果}，找不到方法时 code 为 -1。
 */
public class DWebView extends WebView {

    private static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, BRIDGE_NAME);
    }

    /**
     * @param namespace 页面调用时方法名前的命名空间
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object == null) {
            return;
        }
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            ret.put("data", "");
            int dot = methodName.lastIndexOf('.');
            Object target = javascriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            if (target == null) {
                return ret.toString();
            }
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object data = args.opt("data");
            final String callback = args.optString("_dscbstub", null);
            Method async = findMethod(target, name, Object.class, CompletionHandler.class);
            if (async != null) {
                async.invoke(target, data, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        completeCallback(callback, retValue);
                    }
                });
                ret.put("code", 0);
                return ret.toString();
            }
            Method sync = findMethod(target, name, Object.class);
            if (sync != null) {
                Object value = sync.invoke(target, data);
                ret.put("code", 0);
                ret.put("data", value == null ? "" : value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    private static Method findMethod(Object target, String name, Class<?>... parameterTypes) {
        try {
            Method method = target.getClass().getMethod(name, parameterTypes);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void completeCallback(String callback, Object retValue) {
        if (callback == null || callback.isEmpty()) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", 0);
            ret.put("data", retValue == null ? "" : retValue);
            final String script = "try{" + callback + "(" + ret + ".data);delete window." + callback + ";}catch(e){}";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
