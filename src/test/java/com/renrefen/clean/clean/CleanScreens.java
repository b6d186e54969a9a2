package com.renrefen.clean.clean;

import static com.renrefen.clean.testing.Screens.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.fenvenex.shadow.mediation.config.PlacementConfigs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the cleaning screens' tests share: the test device (its mounted storage, the media index),
 * starting a screen from the Intent the app started, waiting while background work comes back, and
 * reading and pressing what the user sees.
 */
public final class CleanScreens {

    private CleanScreens() {
    }

    /** Runs the main looper (100 ms of its clock a step) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next screen the app started of the given class (others started before it are passed over). */
    public static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts the screen the app asked for with the Intent it built, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    public static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** The device's shared storage, mounted as the storage manager lists it. */
    public static File mountStorage() {
        Context app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "emulated", root, "shared", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        return root;
    }

    /** An app the user installed on the test device. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = 10100 + RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0).size();
        info.applicationInfo.nonLocalizedLabel = label;
        info.firstInstallTime = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The device's settings offer usage access, and the user has allowed it to this app or not. */
    public static void usageAccess(boolean allowed) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** The app ran in the last minute, as the device's usage record tells. */
    public static void usedNow(String packageName) {
        long now = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 60_000).setLastTimeStamp(now).build());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap: the view is pressed while it handles the click, as under a finger. */
    public static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        idle();
    }

    public static Dialog latestDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The app has the ad placement from the server stand-in's strategy (fetched at its start) before it asks for an ad. */
    public static void adsReady(String placement, int type) throws InterruptedException {
        waitFor(() -> PlacementConfigs.get(placement, type, null).isEnabled());
    }

    /** Watches the stand-in ad source's reward video to its end and closes it. */
    public static void watchRewardVideo() throws InterruptedException {
        Dialog video = latestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ArrayList<View> close = new ArrayList<>();
        video.getWindow().getDecorView().findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertNotNull(close.isEmpty() ? null : close.get(0));
        close.get(0).performClick();
        idle();
    }

    /** Passes on the clean's achievements, then closes its coins dialog once the countdown lets it. */
    public static void passOnRewards() throws InterruptedException {
        Dialog dialog = latestDialog();
        while (dialog.findViewById(R.id.close_view) == null) {
            press(dialog.findViewById(R.id.tv_give_up));
            Dialog passed = dialog;
            waitFor(() -> ShadowDialog.getLatestDialog() != passed && ShadowDialog.getLatestDialog().isShowing());
            dialog = ShadowDialog.getLatestDialog();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        press(dialog.findViewById(R.id.close_view));
    }

    /** The device's media index: one table of files, each row listed under the uris whose path names its kind. */
    public static class MediaIndex extends ContentProvider {
        public static final List<Object[]> rows = new ArrayList<>();
        public static final List<String> deleted = new ArrayList<>();

        public static void install() {
            rows.clear();
            deleted.clear();
            Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        }

        /** Writes the file and lists it: kind is "images", "video", "audio" or "file". */
        public static File add(String kind, File file, int bytes, String mime) throws IOException {
            write(file, bytes);
            rows.add(new Object[]{kind, (long) rows.size() + 1, file.getName(), file.getName(), (long) bytes,
                    file.getAbsolutePath(), 1L, mime});
            return file;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE});
            for (Object[] row : rows) {
                boolean apkAsked = selection != null && selection.contains(".apk");
                String path = (String) row[5];
                if (uri.getPathSegments().contains(row[0]) && (!apkAsked || path.endsWith(".apk"))
                        && new File(path).exists()) {
                    cursor.addRow(new Object[]{row[1], row[2], row[3], row[4], row[5], row[6], row[7]});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            deleted.add(selectionArgs == null ? selection : String.join(",", selectionArgs));
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
