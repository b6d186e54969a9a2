package com.mooc.network.request;

import android.os.Handler;

import com.fenvenex.shadow.base.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the outside network library's string request: one HTTP request over
 * HttpURLConnection whose body (or error) is delivered to the listener on a given handler.
 * Method 0 is GET (parameters in the query), 1 is POST (parameters form-encoded in the body).
 */
public class StringRequest {

    private final int method;
    private final String url;
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    protected Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    /**
     * Runs the request on the calling thread and posts the outcome to {@code delivery}.
     */
    public void execute(Handler delivery) {
        Response<String> response;
        try {
            response = Response.success(perform());
        } catch (Exception e) {
            response = Response.error(e);
        }
        final Response<String> outcome = response;
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (outcome.error == null) {
                    listener.onResponse(outcome);
                } else {
                    listener.onErrorResponse(outcome);
                }
            }
        });
    }

    private String perform() throws IOException {
        String query = encode(getParams());
        boolean post = method == 1;
        String target = post || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
