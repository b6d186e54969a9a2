package com.ellefen.android.config.manager;

import android.os.Message;
import android.text.format.DateUtils;

import com.ellefen.android.api.config.manager.ConfigManager;
import com.ellefen.android.impl.ServiceLocator;
import com.fenvenex.shadow.base.WeakHandler;

/**
 * Repeats fetchConfig on a timer on the handler's thread; message 1 is the only one used.
 */
public class ConfigPollScheduler implements WeakHandler.MessageCallback {

    /**
     * 30分钟轮询1次
     */
    public static long pollInterval = 30 * DateUtils.MINUTE_IN_MILLIS;

    private WeakHandler handler = new WeakHandler(this);

    public void fetchConfig() {
        // Drops any pending poll so a manual fetch does not cause a second one shortly after.
        handler.removeMessages(1);
        ServiceLocator.get(ConfigManager.class).fetchConfig();
        // Re-arms immediately with the current interval; a successful parse re-arms again with the
        // server value.
        schedulePoll();
    }

    public void schedulePoll() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, pollInterval);
    }

    @Override
    public void onHandleMessage(Message message) {
        if (message.what == 1) {
            fetchConfig();
        }
    }

    private ConfigPollScheduler() {
    }

    public static ConfigPollScheduler getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * Created lazily on first getInstance, by class-holder initialisation.
         */
        private static ConfigPollScheduler instance = new ConfigPollScheduler();
    }
}
