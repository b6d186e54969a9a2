package com.fenvenex.shadow.mediation.api;

public interface LoadListener<T> {
    void onLoad(T ad);

    void onError(int code, String message);
}
