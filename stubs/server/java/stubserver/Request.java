package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in backend: one request as the endpoints read it. The parameters are those of the query
 * string and of the body, which is form-encoded or a JSON object (gzip-compressed or not); a JSON
 * object's nested values are kept as JSON text.
 */
final class Request {
    private static final byte[] XM_KEY = "xm.common.params".getBytes(StandardCharsets.UTF_8);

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
        decodeData();
    }

    /**
     * A request whose only parameter is data carries its parameters encoded: the tracker sends the
     * Base64 of a JSON object, the common SDK (com.xm.xmcommon's HttpRequester.encrypt()) the Base64
     * of a 16-byte IV and the AES/CBC encryption of the form under the key both sides hold.
     */
    private void decodeData() {
        if (params.size() != 1 || !params.containsKey("data")) {
            return;
        }
        byte[] raw;
        try {
            raw = Base64.getMimeDecoder().decode(params.get("data"));
        } catch (IllegalArgumentException notBase64) {
            return;
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            Object json;
            try {
                json = Json.read(text);
            } catch (IllegalArgumentException notJson) {
                return;
            }
            if (json instanceof Map) {
                params.clear();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                    Object v = e.getValue();
                    params.put(String.valueOf(e.getKey()),
                            v instanceof Map || v instanceof List ? Json.write(v) : v == null ? null : String.valueOf(v));
                }
            }
            return;
        }
        if (raw.length <= 16) {
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(XM_KEY, "AES"), new IvParameterSpec(raw, 0, 16));
            String form = new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
            params.clear();
            parseForm(form);
        } catch (GeneralSecurityException notEncrypted) {
            // neither encoding: the data parameter stays as sent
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
