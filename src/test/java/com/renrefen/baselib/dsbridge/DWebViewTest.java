package com.renrefen.baselib.dsbridge;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The page's calls reach the named object's async and sync methods; unknown ones answer code -1.
 */
@RunWith(RobolectricTestRunner.class)
public class DWebViewTest {

    public static class Native {
        @JavascriptInterface
        public void greet(Object arg, CompletionHandler<String> handler) {
            handler.complete("hi " + arg);
        }

        @JavascriptInterface
        public String version(Object arg) {
            return "1.0";
        }

        public String hidden(Object arg) {
            return "no";
        }
    }

    private static String call(Object bridge, String method, String args) throws Exception {
        return (String) bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, method, args);
    }

    @Test
    public void pageCallsReachTheNamedObject() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Native(), "MegatronJsNative");
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("_dsbridge");

        assertEquals("{\"code\":0,\"data\":\"\"}", call(bridge, "MegatronJsNative.greet", "{\"data\":\"page\",\"_dscbstub\":\"dscb1\"}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("try{dscb1({\"code\":0,\"data\":\"hi page\"}.data);delete window.dscb1;}catch(e){}",
                Shadows.shadowOf(webView).getLastEvaluatedJavascript());

        assertEquals("{\"code\":0,\"data\":\"1.0\"}", call(bridge, "MegatronJsNative.version", "{}"));
        // Not marked for JavaScript, another namespace, or no such method: code -1.
        assertEquals("{\"code\":-1,\"data\":\"\"}", call(bridge, "MegatronJsNative.hidden", "{}"));
        assertEquals("{\"code\":-1,\"data\":\"\"}", call(bridge, "other.version", "{}"));
        assertEquals("{\"code\":-1,\"data\":\"\"}", call(bridge, "MegatronJsNative.missing", "{}"));
    }
}
