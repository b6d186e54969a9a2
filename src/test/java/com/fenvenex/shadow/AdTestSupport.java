package com.fenvenex.shadow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenvenex.shadow.base.InfoProvider;
import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.base.WorkerExecutor;
import com.fenvenex.shadow.mediation.splash.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: an ad context whose strategy config comes from a loopback server, and waiting
 * for background work while the main looper runs.
 */
public final class AdTestSupport {

    /** A loopback HTTP server answering the strategy config path with {@link #status} and {@link #body}. */
    public static final class ConfigServer {
        public final HttpServer server;
        public final AtomicInteger requests = new AtomicInteger();
        public volatile int status = 200;
        public volatile String body;

        public ConfigServer(String body) throws Exception {
            this.body = body;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/config", exchange -> {
                byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                requests.incrementAndGet();
            });
            server.start();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        }
    }

    /** Sets up the shared ad context with the given strategy config endpoint. */
    public static void initContext(Application app, final String configUrl) {
        InfoProvider info = new InfoProvider() {
            public String getProvince() { return "P"; }
            public String getCity() { return "C"; }
            public String getPosition() { return null; }
            public String getSrcPlat() { return null; }
            public String getSrcQid() { return null; }
        };
        ShadowContext.init(app, new WorkerExecutor(), info, new ServerUrls() {
            @Override
            public String externalConfigUrl() {
                return configUrl;
            }
        }, "ext", new HashMap<String, String>(), true);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    private AdTestSupport() {
    }
}
