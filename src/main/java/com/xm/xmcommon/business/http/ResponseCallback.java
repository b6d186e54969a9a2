package com.xm.xmcommon.business.http;

/**
 * Result of one request made by HttpRequester, delivered on the main thread: the response body
 * of a 2xx answer, or a description of the error (an HTTP status or the I/O failure).
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onError(String error);
}
