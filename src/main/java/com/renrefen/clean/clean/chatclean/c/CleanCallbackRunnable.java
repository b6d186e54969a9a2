/*
 * Adapts a CleanCallback to a Runnable that calls onFinished, so the repository can pass the end
 * of a clean to ThreadUtils.runOnUiThread.
 */
package com.renrefen.clean.clean.chatclean.c;

final class CleanCallbackRunnable implements Runnable {
    private final ChatCleanRepository.CleanCallback callback;
    private CleanCallbackRunnable(ChatCleanRepository.CleanCallback callback) {
        this.callback = callback;
    }

    static Runnable of(ChatCleanRepository.CleanCallback callback) {
        return new CleanCallbackRunnable(callback);
    }

    @Override
    public void run() {
        callback.onFinished();
    }
}
