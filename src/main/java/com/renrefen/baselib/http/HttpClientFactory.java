/*
 * Returns a new HttpClientImpl for any name; the XMSDK and default branches build the same client.
 */
package com.renrefen.baselib.http;

import org.jetbrains.annotations.NotNull;

public class HttpClientFactory {

    public static HttpClient create(@NotNull String name) {
        if ("XMSDK".equals(name)) {
            return new HttpClientImpl();
        } else {
            // 默认的 client
            return new HttpClientImpl();
        }
    }

}
