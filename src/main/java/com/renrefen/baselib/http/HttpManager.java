package com.renrefen.baselib.http;

/**
 * 与 {@link HttpClientManager} 是同一个 client
 */
public class HttpManager extends HttpClientManager {
}
