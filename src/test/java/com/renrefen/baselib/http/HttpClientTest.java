package com.renrefen.baselib.http;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.xm.xmcommon.XmTestSupport.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests through the app's HttpClient reach a loopback server and hand the parsed result or
 * the error to their callback, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    public static class Reply {
        String code;
        String msg;
    }

    private final Map<String, Object> results = new ConcurrentHashMap<>();


    private TypedCallback<Reply> reply(final String name) {
        return new TypedCallback<Reply>() {
            @Override
            public void onSuccess(Reply result) {
                results.put(name, Looper.myLooper() == Looper.getMainLooper() ? result : "off main");
            }

            @Override
            public void onError(String msg) {
                results.put(name, "error:" + msg);
            }
        };
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");
        return params;
    }

    @Test
    public void getAndSignedPostReachTheServerAndReturnTheParsedReply() throws Exception {
        HttpClient client = HttpClientManager.getInstance().getClient();
        try (LoopbackServer server = new LoopbackServer(200, "{\"code\":\"0\",\"msg\":\"ok\"}")) {
            client.get(server.url() + "list", params(), reply("get"));
            awaitMain(() -> results.containsKey("get"));
            client.postSigned(server.url() + "save", params(), reply("post"));
            awaitMain(() -> results.containsKey("post"));

            assertEquals("ok", ((Reply) results.get("get")).msg);
            assertEquals("0", ((Reply) results.get("post")).code);
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /list?page=2 "));
            String post = server.requests.get(1);
            assertTrue(post, post.startsWith("POST /save ") && post.contains("page=2")
                    && post.contains("os=Android") && post.contains("java_bp_sign="));
        }
    }

    @Test
    public void errorsEmptyAndUnparsableRepliesGoToOnError() throws Exception {
        HttpClient client = HttpManager.getInstance().getClient();
        try (LoopbackServer server = new LoopbackServer(404, "", 200, "", 200, "not json", 200, "plain text")) {
            client.post(server.url() + "a", null, reply("404"));
            awaitMain(() -> results.containsKey("404"));
            client.post(server.url() + "b", null, reply("empty"));
            awaitMain(() -> results.containsKey("empty"));
            client.post(server.url() + "c", null, reply("bad"));
            awaitMain(() -> results.containsKey("bad"));
            // A raw callback names no type and gets the text as it is; request signs without common params.
            client.request(server.url() + "d", params(), new TypedCallback() {
                @Override
                public void onSuccess(Object result) {
                    results.put("raw", result);
                }

                @Override
                public void onError(String msg) {
                    results.put("raw", "error:" + msg);
                }
            });
            awaitMain(() -> results.containsKey("raw"));

            assertEquals("error:HTTP 404", results.get("404"));
            assertEquals("error:result is empty", results.get("empty"));
            assertEquals("error:response parsing error", results.get("bad"));
            assertEquals("plain text", results.get("raw"));
            String signed = server.requests.get(3);
            assertTrue(signed, signed.contains("java_bp_sign=") && !signed.contains("os=Android"));
        }
    }
}
