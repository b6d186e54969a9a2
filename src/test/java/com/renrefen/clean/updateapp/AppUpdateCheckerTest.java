package com.renrefen.clean.updateapp;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrefen.business.testing.Restart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.BackendStub;

/**
 * The main screen asks the server for the latest release: an older install is offered the update
 * in a dialog, an install that is up to date sees nothing and goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {

    private final List<String> outcomes = new CopyOnWriteArrayList<>();

    private Activity installedAs(int versionCode) throws Exception {
        Application app = Restart.app();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        BackendStub.start();
        AppUpdateChecker.setCallback(new AppUpdateChecker.UpdateCallbackAdapter() {
            @Override
            public void onUpdateNeeded() {
                outcomes.add("needed");
            }

            @Override
            public void onUpdateFailed() {
                outcomes.add("none");
            }
        });
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void olderInstallIsOfferedTheNewRelease() throws Exception {
        Activity activity = installedAs(101);
        AppUpdateChecker.checkUpdate(activity, false, false);
        awaitMain(() -> !outcomes.isEmpty());

        assertEquals("[needed]", outcomes.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 1.0.2", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void upToDateInstallSeesNoDialog() throws Exception {
        Activity activity = installedAs(102);
        AppUpdateChecker.checkUpdate(activity, false, false);
        awaitMain(() -> !outcomes.isEmpty());

        assertEquals("[none]", outcomes.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
