package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in backend: one request as the endpoints read it. The parameters are those of the query
 * string and of the body, which is form-encoded or a JSON object (gzip-compressed or not); a JSON
 * object's nested values are kept as JSON text.
 */
final class Request {
    final String method;
    final String host;
    final String path;
    final String body;
    final Map<String, String> params = new LinkedHashMap<>();
    /** The body when it is JSON, else the parameters as a JSON object, else the body as sent. */
    final String content;
    private final String tokenHeader;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
        path = exchange.getRequestURI().getPath();
        tokenHeader = exchange.getRequestHeaders().getFirst("token");
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(new ByteArrayInputStream(in.readAllBytes()));
        }
        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        parseForm(exchange.getRequestURI().getRawQuery());
        String trimmed = body.trim();
        Object json = null;
        if (trimmed.startsWith("{")) {
            try {
                json = Json.read(trimmed);
            } catch (IllegalArgumentException notJson) {
                json = null;
            }
        }
        if (json instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                Object v = e.getValue();
                params.put(String.valueOf(e.getKey()),
                        v instanceof Map || v instanceof List ? Json.write(v) : v == null ? null : String.valueOf(v));
            }
            content = trimmed;
        } else if (trimmed.isEmpty() || trimmed.contains("=")) {
            parseForm(trimmed);
            content = Json.write(params);
        } else {
            content = body;
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The login token: the "token" header the app's client sends, else a token parameter. */
    String token() {
        if (tokenHeader != null && !tokenHeader.isEmpty()) {
            return tokenHeader;
        }
        return param("token");
    }
}
