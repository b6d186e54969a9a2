package com.renrefen.business.app.callback;

/**
 * 请求结果回调
 */
public interface AchievementCallback<T> {
    void onSuccess(T t);

    void onFailure(int code, String message);
}
