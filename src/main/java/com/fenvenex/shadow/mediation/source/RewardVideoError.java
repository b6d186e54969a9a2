package com.fenvenex.shadow.mediation.source;

public class RewardVideoError {
    public final int code;
    private final String message;

    public RewardVideoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
