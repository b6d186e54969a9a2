package com.renrefen.baselib.base.activity_fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Going to the foreground and back is posted once per edge as event 4, to observers on the main
 * thread, also when posted from another thread. The app's start registered the monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {

    @Test
    public void foregroundAndBackgroundEdgesArePostedOnTheMainThread() throws Exception {
        final List<String> events = new ArrayList<>();
        Observer observer = (o, arg) -> {
            NotifyMsgEntity entity = (NotifyMsgEntity) arg;
            // the running app posts its own events too (cloud control ...): only this test's codes count
            if (entity.getCode() != 4 && entity.getCode() != 7) {
                return;
            }
            events.add(entity.getCode() + ":" + entity.getData() + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        };
        EventManager.getInstance().addObserver(observer);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        assertEquals("[4:true, 4:false]", events.toString());

        Thread poster = new Thread(() -> EventManager.getInstance().post(7, "x"));
        poster.start();
        poster.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7:x", events.get(2));
        EventManager.getInstance().deleteObserver(observer);
    }
}
