/*
 * Runnable that calls onFinished on the held BoostCallback when run. BoostCleaner posts it to the
 * UI thread.
 */
package com.renrefen.clean.cleaner.boost;

final class CallbackRunnable implements Runnable {

    private final BoostCallback callback;

    private CallbackRunnable(BoostCallback callback) {
        this.callback = callback;
    }

    static Runnable create(BoostCallback callback) {
        return new CallbackRunnable(callback);
    }

    @Override
    public void run() {
        callback.onFinished();
    }
}
