package com.gx.easttv.core.common.infrastructure.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ModelManagerTest {

    public static class CounterModel extends BaseModel {
        static final AtomicInteger inits = new AtomicInteger();
        static final CountDownLatch afterInit = new CountDownLatch(1);
        static volatile Thread afterInitThread;

        @Override
        protected void init(Context appContext) {
            inits.incrementAndGet();
        }

        @Override
        protected void afterInit(Context appContext) {
            afterInitThread = Thread.currentThread();
            afterInit.countDown();
        }
    }

    public static class NoDefaultConstructorModel extends BaseModel {
        public NoDefaultConstructorModel(String name) {
        }
    }

    /** A model is made and initialised once; its afterInit runs on the model thread's own looper. */
    @Test
    public void modelIsCreatedOnceAndInitialisedOnTheModelThread() throws InterruptedException {
        CounterModel model = BaseModel.getModel(CounterModel.class);

        assertSame(model, ModelManager.getModel(CounterModel.class));
        assertEquals(1, CounterModel.inits.get());
        assertTrue(CounterModel.afterInit.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), CounterModel.afterInitThread);
        assertTrue(CounterModel.afterInitThread instanceof ModelThread);
        assertNotSame(Looper.getMainLooper().getThread(), CounterModel.afterInitThread);
    }

    @Test(expected = IllegalArgumentException.class)
    public void modelWithoutDefaultConstructorIsRefused() {
        ModelManager.getModel(NoDefaultConstructorModel.class);
    }
}
