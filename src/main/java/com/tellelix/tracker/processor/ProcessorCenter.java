package com.tellelix.tracker.processor;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.status.AppStateManager;

/**
 * 创建各处理器并把订阅者注册到 TelleLix 的事件总线上
 */
public class ProcessorCenter {
    public static EventUploader eventUploader;

    private static AppStateManager sCoreAppState;
    private static AutoShowEventProcessor sAutoShowEventProcessor;
    private static DBProcessor sDBProcessor;

    /**
     * 须在 TelleLix 设置了事件总线之后调用
     */
    public static void register() {
        sCoreAppState = new AppStateManager();
        eventUploader = new EventUploader();
        sDBProcessor = new DBProcessor(eventUploader);
        sAutoShowEventProcessor = new AutoShowEventProcessor();
        EventBus eventBus = TelleLix.getInstance().getPrefaceEventBus();
        eventBus.register(sDBProcessor);
        eventBus.register(sAutoShowEventProcessor);
    }

    public static AppStateManager coreAppState() {
        return sCoreAppState;
    }

    public static AutoShowEventProcessor autoShowEventProcessor() {
        return sAutoShowEventProcessor;
    }

    /**
     * 存储所有事件的处理器
     */
    public static DBProcessor allEventProcessor() {
        return sDBProcessor;
    }
}
