package com.renrefen.clean.common.task;

import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What a push tap asks for before the main screen is up waits until it is ready; afterwards it
 * runs at once. A queued action that removes itself runs only once.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingTaskQueueTest {

    private final List<String> ran = new ArrayList<>();

    @Before
    public void freshQueue() throws Exception {
        Field instance = PendingTaskQueue.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private PendingTaskQueue.Action once(final String name) {
        return new PendingTaskQueue.Action() {
            @Override
            public void execute() {
                PendingTaskQueue.getInstance().dequeue(this);
                ran.add(name);
            }
        };
    }

    @Test
    public void actionsWaitUntilReadyThenRunAtOnce() {
        PendingTaskQueue queue = PendingTaskQueue.getInstance();
        PendingTaskQueue.Action dropped = once("dropped");
        queue.enqueue(once("banner 1"));
        queue.enqueue(dropped);
        queue.enqueue(once("banner 2"));
        queue.dequeue(dropped);
        assertEquals(0, ran.size());

        queue.markReadyAndRun();
        assertEquals("[banner 1, banner 2]", ran.toString());

        queue.enqueue(once("banner 3"));
        queue.markReadyAndRun();
        assertEquals("[banner 1, banner 2, banner 3]", ran.toString());
    }
}
