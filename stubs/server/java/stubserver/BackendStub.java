package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's backend server, which cannot be had: one HTTPS server on 127.0.0.1:443
 * that answers every host the app names (stubs/server/hosts maps them all to this machine) and
 * every endpoint the app's code calls, from the request and its own state kept in memory: accounts
 * made at login and found by their token, sign-in days, tasks, coins and the wallet, invites, the
 * float timer, configs, video lists, and every log and report that is sent, kept for reading back.
 * Its certificate is the one the build makes (target/stubserver.p12), trusted only by the test JVM
 * and the start command. Tests call {@link #start()}; the start command runs {@link #main}.
 */
public final class BackendStub {

    /** How one endpoint answers: a JSON value (Map, List ...) or a {@link Page}. */
    interface Endpoint {
        Object answer(Request request);
    }

    /** A non-JSON answer: an H5 page, a script, a status other than 200. */
    static final class Page {
        final int status;
        final String contentType;
        final String text;

        Page(int status, String contentType, String text) {
            this.status = status;
            this.contentType = contentType;
            this.text = text;
        }
    }

    private static final int PORT = 443;
    /**
     * Robolectric loads this class once per sandbox, but one server runs per JVM: a copy that finds
     * it running hands its test calls to it through this JDK-typed hook in the system properties.
     */
    private static final String CALL_KEY = "stubserver.call";
    private static BackendStub running;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<Map.Entry<Pattern, Endpoint>> patterns = new ArrayList<>();
    private final Map<String, List<String>> received = new HashMap<>();
    private final BiFunction<String, Object, Object> owner;
    private AdConfig adConfig;

    private BackendStub(BiFunction<String, Object, Object> owner) {
        this.owner = owner;
    }

    /**
     * Starts the stand-in once per JVM and returns it; later calls return the running one. While
     * another process holds the port (another test JVM on this machine), it waits for it.
     */
    @SuppressWarnings("unchecked")
    public static synchronized BackendStub start() {
        if (running != null) {
            return running;
        }
        Object shared = System.getProperties().get(CALL_KEY);
        if (shared instanceof BiFunction) {
            running = new BackendStub((BiFunction<String, Object, Object>) shared);
            return running;
        }
        BackendStub stub = new BackendStub(null);
        stub.register();
        try {
            stub.listen();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start: " + e, e);
        }
        System.getProperties().put(CALL_KEY, (BiFunction<String, Object, Object>) stub::callHere);
        running = stub;
        return stub;
    }

    public static void main(String[] args) {
        start();
        System.out.println("backend stand-in: https://127.0.0.1:" + PORT + " for the hosts in stubs/server/hosts");
    }

    /**
     * What the app sent to one endpoint ("https://host/path" or "host/path"), oldest first: each
     * entry is the JSON body as sent, or the parameters as a JSON object, or the body as sent.
     */
    @SuppressWarnings("unchecked")
    public List<String> received(String url) {
        return (List<String>) call("received", url);
    }

    /**
     * Adds or replaces, by its "type", one of the ad policies that the strategy config lists
     * (a JSON object; the strategy's switch is on while it lists any).
     */
    public void putAdPolicy(String policyJson) {
        call("putAdPolicy", policyJson);
    }

    private Object call(String name, Object arg) {
        return owner != null ? owner.apply(name, arg) : callHere(name, arg);
    }

    private synchronized Object callHere(String name, Object arg) {
        if ("received".equals(name)) {
            return receivedHere((String) arg);
        }
        adConfig.putPolicy((String) arg);
        return null;
    }

    /** Waits up to timeoutMillis until at least count requests reached the endpoint; returns them. */
    public List<String> await(String url, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<String> got = received(url);
        while (got.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            got = received(url);
        }
        return got;
    }

    private List<String> receivedHere(String url) {
        String key = url.replaceFirst("^https?://", "");
        synchronized (received) {
            List<String> list = received.get(key);
            return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
        }
    }

    /** Registers an endpoint under its URL as the app writes it. */
    void on(String url, Endpoint endpoint) {
        endpoints.put(url.replaceFirst("^https?://", ""), endpoint);
    }

    /** Registers an endpoint for every host + path that the regular expression matches. */
    void onPattern(String hostAndPathRegex, Endpoint endpoint) {
        patterns.add(new AbstractMap.SimpleEntry<>(Pattern.compile(hostAndPathRegex), endpoint));
    }

    private void register() {
        new Tracker(this);
        adConfig = new AdConfig(this);
    }

    private Endpoint endpoint(String key) {
        Endpoint endpoint = endpoints.get(key);
        for (int i = 0; endpoint == null && i < patterns.size(); i++) {
            if (patterns.get(i).getKey().matcher(key).matches()) {
                endpoint = patterns.get(i).getValue();
            }
        }
        return endpoint;
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("stubserver.storepass", "stubserver").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/stubserver.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT);
        HttpsServer server = null;
        long giveUp = System.currentTimeMillis() + 15 * 60 * 1000L;
        while (server == null) {
            try {
                server = HttpsServer.create(address, 0);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > giveUp) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        ExecutorService workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            String key = request.host + request.path;
            synchronized (received) {
                received.computeIfAbsent(key, k -> new ArrayList<>()).add(request.content);
            }
            Endpoint endpoint = endpoint(key);
            Object answer;
            if (endpoint == null) {
                answer = new Page(404, "text/plain; charset=utf-8", "no endpoint " + key);
            } else {
                synchronized (this) {
                    answer = endpoint.answer(request);
                }
            }
            Page page = answer instanceof Page ? (Page) answer
                    : new Page(200, "application/json; charset=utf-8", Json.write(answer));
            byte[] bytes = page.text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", page.contentType);
            exchange.sendResponseHeaders(page.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }
}
