package com.renrefen.baselib.http;

/**
 * Listener with plain string payloads: response text on success, a message on error.
 */
public interface ResultListener {

    /**
     * 成功时的回调
     * @param result
     */
    void onSuccess(String result);

    /**
     * 错误时的回调
     * @param msg
     */
    void onError(String msg);

}
