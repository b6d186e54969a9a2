package com.xm.xmcommon.business.http;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.xm.xmcommon.XmTestSupport.LoopbackServer;
import com.xm.xmcommon.business.http.request.RequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
    private final Map<String, String> results = new ConcurrentHashMap<>();

    private ResponseCallback recordAs(final String name) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                results.put(name, "ok:" + response);
            }

            @Override
            public void onError(String error) {
                results.put(name, "error:" + error);
            }
        };
    }

    /** A signed GET carries its params, signature and headers in the query; a POST its params in the body. */
    @Test
    public void getAndPostReachTheServerWithTheirParamsAndReturnTheBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("pgnum", "2");
        params.put("city", "深圳");
        try (LoopbackServer server = new LoopbackServer(200, "page")) {
            HttpRequester.execute(new RequestBuilder().url(server.url() + "list").params(params)
                    .signKey("sign").signValue("secret").headers(Collections.singletonMap("token", "tk")).build(), recordAs("get"));
            awaitMain(() -> results.size() == 1);
            HttpRequester.execute(new RequestBuilder().url(server.url() + "save").params(params).post().build(), recordAs("post"));
            awaitMain(() -> results.size() == 2);

            String city = URLEncoder.encode("深圳", "UTF-8");
            String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest("city=深圳&pgnum=2secret".getBytes(StandardCharsets.UTF_8))));
            assertEquals("GET /list?city=" + city + "&pgnum=2&sign=" + sign + "  token=tk", server.requests.get(0));
            assertEquals("POST /save city=" + city + "&pgnum=2 token=null", server.requests.get(1));
        }
        assertEquals("ok:page", results.get("get"));
        assertEquals("ok:page", results.get("post"));
    }

    /** 5xx and connection failures are tried again up to retry times; a 4xx answer is reported at once. */
    @Test
    public void serverErrorsAreRetriedAndFailuresReported() throws Exception {
        LoopbackServer gone = new LoopbackServer(200, "");
        gone.close();
        try (LoopbackServer flaky = new LoopbackServer(500, "busy", 200, "done");
             LoopbackServer down = new LoopbackServer(503, "down");
             LoopbackServer missing = new LoopbackServer(404, "nope")) {
            HttpRequester.execute(new RequestBuilder().url(flaky.url()).retry(1).build(), recordAs("flaky"));
            HttpRequester.execute(new RequestBuilder().url(down.url()).retry(2).build(), recordAs("down"));
            HttpRequester.execute(new RequestBuilder().url(missing.url()).retry(2).build(), recordAs("missing"));
            HttpRequester.request(gone.url(), "get", recordAs("gone"));
            awaitMain(() -> results.size() == 4);

            assertEquals("ok:done", results.get("flaky"));
            assertEquals(2, flaky.requests.size());
            assertEquals("error:HTTP 503", results.get("down"));
            assertEquals(3, down.requests.size());
            assertEquals("error:HTTP 404", results.get("missing"));
            assertEquals(1, missing.requests.size());
            assertTrue(results.get("gone"), results.get("gone").startsWith("error:java.net.ConnectException"));
        }
    }
}
