package com.renrefen.clean.common.system_download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.Settings;

import com.renrefen.clean.common.system_download.receiver.ApkInstallReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * A download from a web page goes to the system download manager under the name taken from its
 * url; when an apk finishes, the receiver opens the installer for it, once.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemDownloadTest {

    private Application app;
    private ShadowApplication shadowApp;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void installDownloadService() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Starts a download as a web page does; the id of the newest download, or -1 without any. */
    private long download(String url) {
        SystemDownloadManager.getInstance().download(app, SystemFileDownloadConfig.create(app, url));
        long id = -1;
        try (Cursor cursor = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                id = Math.max(id, cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
            }
        }
        return id;
    }

    private void finish(long id) {
        new ApkInstallReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void finishedApkOpensTheInstallerOnce() {
        installDownloadService();
        long id = download("https://files.example/app/clean-1.0.2.apk");
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(id);
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/clean-1.0.2.apk"));
        assertEquals(3, shadowOf(request).getAllowedNetworkTypes());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        finish(id);
        Intent install = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/" + id));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        finish(id);
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void otherDownloadsAreNotInstalledAndAMissingServiceOpensItsSettings() {
        assertEquals(-1, download("https://files.example/video/sv100001.jpg"));
        Intent settings = shadowApp.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.providers.downloads", settings.getDataString());

        installDownloadService();
        long id = download("https://files.example/video/sv100001.jpg");
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        finish(id);
        finish(-1);
        assertNull(shadowApp.getNextStartedActivity());

        new ApkInstallReceiver().onReceive(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowApp.getNextStartedActivity().getAction());
    }
}
