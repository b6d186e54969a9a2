package com.renrefen.clean.main;

import static com.renrefen.clean.main.MainScreen.shown;
import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.R;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.mine.view.MyFragment;
import com.renrefen.megatron.login.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.BackendStub;

/**
 * The task and mine tabs need a signed-in user: a signed-out user who taps one goes through the
 * login page first, and lands on the tab once signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class TabLoginTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void signedOutUserLogsInOnTheWayToTheMineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountManager.getInstance(main).logout();
        Thread.sleep(550);
        main.findViewById(R.id.tv_tab_my).performClick();

        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1001, main.getTabBar().getCurrentTab());

        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((CheckBox) page.findViewById(R.id.cb_protocol)).setChecked(true);
        page.findViewById(R.id.fl_wx).performClick();
        waitFor(() -> shown(main) instanceof MyFragment);
        assertTrue(AccountManager.getInstance(main).isThirdPartyLogin());
    }
}
