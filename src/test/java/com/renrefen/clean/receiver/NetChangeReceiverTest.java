package com.renrefen.clean.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.BackendStub;

/**
 * The app's start registers NetChangeReceiver once per process (this class's only test, so its
 * application is the process's first): when the network comes back, the cloud config is fetched
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class NetChangeReceiverTest {

    private static final String CONFIG = "https://api.example/config/setting-config";

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void theConfigIsFetchedAgainOnReconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        BackendStub.start().await(CONFIG, 1, 10000);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 10; i++) {
            // the start's requests come back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        int offline = BackendStub.start().received(CONFIG).size();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offline + 1, BackendStub.start().await(CONFIG, offline + 1, 10000).size());
    }
}
