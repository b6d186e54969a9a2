package com.renrefen.clean.updateapp;

import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrefen.clean.main.view.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import stubserver.BackendStub;

/**
 * The main screen asks the server for the latest release: an older install is offered it in a
 * dialog, whose 立即升级 downloads the package and hands it to the system's installer. (An install
 * that is up to date goes on to the red bag: AppStartTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void olderInstallDownloadsTheOfferedReleaseAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the install keeps its components (the update's file provider among them)
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        info.versionCode = 101;
        shadowOf(app.getPackageManager()).installPackage(info);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0.2", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] install = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (install[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                install[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(main.getExternalCacheDir(), "update_102.apk");
        try (InputStream served = new URL("https://files.example/app/clean-1.0.2.apk").openStream()) {
            assertEquals(served.readAllBytes().length, apk.length());
        }
        assertTrue(install[0].getData().toString().endsWith("/update_102.apk"));
    }
}
