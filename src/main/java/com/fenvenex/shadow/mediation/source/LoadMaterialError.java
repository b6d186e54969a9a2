package com.fenvenex.shadow.mediation.source;

public class LoadMaterialError {
    public final int code;
    public final String message;

    public LoadMaterialError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
