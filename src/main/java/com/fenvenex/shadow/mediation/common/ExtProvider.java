package com.fenvenex.shadow.mediation.common;

/**
 * Holds the host's "ext" value that goes with the strategy config request.
 */
public class ExtProvider {

    private static final ExtProvider instance = new ExtProvider();

    private volatile String ext;

    public static ExtProvider getInstance() {
        return instance;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }
}
