package com.xm.xmcommon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xm.xmcommon.business.cache.CommonPreferences;
import com.xm.xmcommon.business.location.LocationCache;
import com.xm.xmcommon.business.location.LocationHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the xm tests: a loopback HTTP server, a main-looper wait and a reset of the SDK's singletons. */
public final class XmTestSupport {
    private XmTestSupport() {
    }

    /** Runs the main looper until the condition holds (results arrive there from worker threads). */
    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Robolectric keeps static state between tests: start each test with fresh singletons. */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{XmCommonSdk.class, LocationCache.class, LocationHelper.class, CommonPreferences.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Answers each request with the next queued (status, body), the last one repeating; records what came. */
    public static final class LoopbackServer implements AutoCloseable {
        public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        private final LinkedList<Object[]> answers = new LinkedList<>();
        private final HttpServer server;

        public LoopbackServer(Object... statusAndBody) throws IOException {
            for (int i = 0; i < statusAndBody.length; i += 2) {
                answers.add(new Object[]{statusAndBody[i], statusAndBody[i + 1]});
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", this::answer);
            server.start();
        }

        /** Base URL ending in "/". */
        public String url() {
            return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        }

        private void answer(HttpExchange exchange) throws IOException {
            String body = read(exchange.getRequestBody());
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
                    + " token=" + exchange.getRequestHeaders().getFirst("token"));
            Object[] answer;
            synchronized (answers) {
                answer = answers.size() > 1 ? answers.removeFirst() : answers.getFirst();
            }
            byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
