package com.renrefen.clean.clean.garbage;

import static com.renrefen.clean.clean.CleanScreens.mountStorage;
import static com.renrefen.clean.clean.CleanScreens.open;
import static com.renrefen.clean.clean.CleanScreens.waitFor;

import android.view.View;

import com.renrefen.clean.R;
import com.renrefen.clean.clean.CleanScreens.MediaIndex;
import com.renrefen.clean.clean.garbage.optimize.GarbageCleanActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One-tap junk clean on a phone with no junk: the scans find nothing, and the clean still ends
 * and shows its result.
 */
@RunWith(RobolectricTestRunner.class)
public class NoJunkCleanTest {

    @Test
    public void withNoJunkTheCleanStillEnds() throws Exception {
        mountStorage();
        MediaIndex.install();

        ActivityNavigator.openGarbageClean(RuntimeEnvironment.getApplication(), false);
        GarbageCleanActivity clean = open(GarbageCleanActivity.class);
        waitFor(() -> clean.findViewById(R.id.ll_cmp).getVisibility() == View.VISIBLE);
    }
}
