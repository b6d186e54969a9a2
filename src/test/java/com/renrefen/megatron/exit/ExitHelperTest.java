package com.renrefen.megatron.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renrefen.baselib.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Back twice within two seconds exits; the first press only asks for the second.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitHelperTest {

    @Test
    public void secondPressWithinTwoSecondsExits() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        assertFalse(ExitHelper.shouldExit());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(ExitHelper.shouldExit());
        Thread.sleep(2100);
        assertFalse(ExitHelper.shouldExit());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ExitHelper.moveToBackground(activity));
        assertFalse(ExitHelper.moveToBackground(null));
    }
}
