package com.xm.xmcommon.business.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.XmCommonSdk;
import com.xm.xmcommon.business.http.request.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sends every HTTP request of the SDK and the app through HttpURLConnection, on a background
 * thread, and delivers the result on the main thread.
 * <p>
 * GET puts the params in the query, POST sends them form-encoded in the body. A signed request
 * (signKey set) carries, under the name signKey, the lower-case hex MD5 of its params sorted by
 * name and joined as k1=v1&amp;k2=v2, followed directly by signValue. An encrypted request sends
 * one param, data: Base64 of a random 16-byte IV followed by the AES/CBC/PKCS5 encryption of the
 * form-encoded params (signature included) under ENCRYPT_KEY.
 * <p>
 * A connection failure or a 5xx answer is tried again, retry more times; a 4xx answer is not.
 */
public class HttpRequester {
    private static final String TAG = "HttpRequester";
    private static final int TIMEOUT_MILLIS = 15000;
    private static final byte[] ENCRYPT_KEY = "xm.common.params".getBytes(StandardCharsets.UTF_8);
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(final HttpRequest request, final ResponseCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform(request, callback);
            }
        });
    }

    public static void request(String url, String method, ResponseCallback callback) {
        execute(new RequestBuilder().url(url).method(method).build(), callback);
    }

    private static void perform(HttpRequest request, ResponseCallback callback) {
        String body;
        try {
            body = encodeParams(request);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            deliver(callback, null, String.valueOf(e));
            return;
        }
        String method = TextUtils.isEmpty(request.getMethod()) ? "GET" : request.getMethod().toUpperCase(Locale.US);
        boolean hasBody = "POST".equals(method);
        String url = request.getUrl();
        if (!hasBody && body.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + body;
        }
        String error = null;
        int attempts = Math.max(0, request.getRetry()) + 1;
        for (int i = 0; i < attempts; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (hasBody) {
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    connection.setFixedLengthStreamingMode(bytes.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(bytes);
                    out.close();
                }
                int code = connection.getResponseCode();
                log(method + " " + url + " -> " + code);
                if (code >= 200 && code < 300) {
                    deliver(callback, readFully(connection.getInputStream()), null);
                    return;
                }
                error = "HTTP " + code;
                // 4xx 是请求本身的问题，重试无用
                if (code < 500) break;
            } catch (IOException e) {
                log(method + " " + url + " -> " + e);
                error = String.valueOf(e);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
        deliver(callback, null, error);
    }

    private static String encodeParams(HttpRequest request) throws GeneralSecurityException, UnsupportedEncodingException {
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            if (entry.getKey() != null) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(request.getSignKey())) {
            params.remove(request.getSignKey());
            StringBuilder plain = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (plain.length() > 0) plain.append('&');
                plain.append(entry.getKey()).append('=').append(entry.getValue());
            }
            plain.append(request.getSignValue() == null ? "" : request.getSignValue());
            params.put(request.getSignKey(), md5(plain.toString()));
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        if (!request.isEncrypt()) return form.toString();
        return "data=" + URLEncoder.encode(encrypt(form.toString()), "UTF-8");
    }

    private static String md5(String text) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    private static String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ENCRYPT_KEY, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void deliver(final ResponseCallback callback, final String response, final String error) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private static void log(String message) {
        CommonConfig config = XmCommonSdk.getInstance().getConfig();
        if (config != null && config.isDebug()) {
            Log.d(TAG, message);
        }
    }
}
