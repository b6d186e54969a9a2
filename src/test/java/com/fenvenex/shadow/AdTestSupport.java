package com.fenvenex.shadow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import adsource.StandInAdSource;

import com.ellefen.android.config.manager.ConfigPollScheduler;
import com.fenvenex.shadow.base.InfoProvider;
import com.fenvenex.shadow.base.UrlProvider;
import com.fenvenex.shadow.mediation.MediationConfig;
import com.fenvenex.shadow.mediation.api.AdConfig;
import com.fenvenex.shadow.mediation.splash.SplashManager;
import com.fenvenex.shadow.mediation.splash.SplashSdk;
import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.base.WorkerExecutor;
import com.fenvenex.shadow.mediation.splash.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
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

    /**
     * Sets the mediation up as the app does, with the stand-in ad source, and fetches the strategy
     * config from the server.
     */
    public static void initMediation(final Application app, ConfigServer server) throws Exception {
        initContext(app, server.url());
        final ShadowContext context = ShadowContext.get();
        new SplashSdk(new MediationConfig() {
            public Application getApplication() { return app; }
            public WorkerExecutor getWorkerExecutor() { return new WorkerExecutor(); }
            public InfoProvider getInfoProvider() { return context.getDeviceInfo(); }
            public UrlProvider getUrlProvider() { return context.getUrlProvider(); }
            public String getExtraConfig() { return null; }
            public Map<String, String> getSettings() { return new HashMap<>(); }
            public boolean getOptions() { return true; }
            public AdConfig getAdConfig() { return null; }
        });
        SplashManager manager = SplashManager.getInstance();
        manager.registerSource(StandInAdSource.SOURCE_ID, StandInAdSource.splashFactory());
        manager.registerLoader(2, StandInAdSource.rewardVideoLoader());
        manager.registerLoader(6, StandInAdSource.materialLoader());
        fetchConfig(server);
    }

    /** Polls the strategy config now and waits until its answer has been handled. */
    public static void fetchConfig(ConfigServer server) throws Exception {
        int before = server.requests.get();
        ConfigPollScheduler.getInstance().fetchConfig();
        waitFor(() -> server.requests.get() > before);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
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
