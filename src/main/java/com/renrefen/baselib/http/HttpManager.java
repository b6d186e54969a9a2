package com.renrefen.baselib.http;

/**
 * 与 {@link HttpClient2} 是同一个 client
 */
public class HttpManager extends HttpClient2 {
}
