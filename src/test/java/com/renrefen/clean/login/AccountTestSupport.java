package com.renrefen.clean.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrefen.baselib.AppContext;
import com.renrefen.business.app.account.manager.AccountManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the account part's tests: waiting for background work and for the start's guest login. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** Runs the main looper (its clock too) until the condition holds; HTTP answers come back there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the device login that the app makes at start and returns the account manager. */
    public static AccountManager startedAsGuest() throws InterruptedException {
        AccountManager account = AccountManager.getInstance(AppContext.getContext());
        waitFor(account::isLogin);
        return account;
    }
}
