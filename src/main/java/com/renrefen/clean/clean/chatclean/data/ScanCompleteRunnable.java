/*
 * Posted last by FileScanner.scan; running it calls onScanStart, which therefore signals that the
 * scan has ended.
 */
package com.renrefen.clean.clean.chatclean.data;

final class ScanCompleteRunnable implements Runnable {
    private final ScanCallback callback;
    private ScanCompleteRunnable(ScanCallback callback) {
        this.callback = callback;
    }

    static Runnable of(ScanCallback callback) {
        return new ScanCompleteRunnable(callback);
    }

    @Override
    public void run() {
        callback.onScanStart();
    }
}
