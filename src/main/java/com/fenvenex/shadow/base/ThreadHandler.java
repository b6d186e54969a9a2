package com.fenvenex.shadow.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on a given looper that hands each message to its listener.
 */
public class ThreadHandler extends Handler {

    public interface MessageListener {
        void handleMessage(Message message);
    }

    private final MessageListener listener;

    public ThreadHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.handleMessage(msg);
    }
}
