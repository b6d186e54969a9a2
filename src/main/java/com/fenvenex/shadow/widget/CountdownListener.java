package com.fenvenex.shadow.widget;

public interface CountdownListener {
    void onCountdownStart();

    /**
     * The user tapped the close button once it could be closed.
     */
    void onClose();

    void onCountdownTick(int countdownSecond);
}
