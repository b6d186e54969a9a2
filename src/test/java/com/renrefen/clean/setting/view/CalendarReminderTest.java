package com.renrefen.clean.setting.view;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.widget.SwitchButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendStub;

/**
 * The sign-in reminder switch in settings: turned on, it puts the server's reminders in the phone's
 * calendar and reports the reminder task; turned off and confirmed, it takes them out again.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarReminderTest {

    /** The phone's calendar: rows by table (calendars, events, reminders). */
    public static class Calendar extends ContentProvider {
        static final Map<String, List<ContentValues>> TABLES = new HashMap<>();
        private long nextId = 1;

        static List<ContentValues> table(Uri uri) {
            return TABLES.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title"});
            for (ContentValues row : table(uri)) {
                cursor.addRow(new Object[]{row.getAsLong("_id"), row.getAsString("title")});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("_id", nextId);
            table(uri).add(row);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            long id = ContentUris.parseId(uri);
            return table(uri).removeIf(row -> row.getAsLong("_id") == id) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void theSwitchPutsTheRemindersInTheCalendarAndTakesThemOut() throws Exception {
        startedAsGuest();
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ActivityNavigator.openSettings(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_sign_reminder).getVisibility());
        SwitchButton signSwitch = settings.findViewById(R.id.switch_sign);

        signSwitch.performClick();
        waitFor(() -> Calendar.table(Uri.parse("content://c/events")).size() == 2);
        assertTrue(signSwitch.isChecked());
        assertEquals(2, Calendar.table(Uri.parse("content://c/reminders")).size());
        // both events go into the one reminder calendar
        assertEquals(1, Calendar.table(Uri.parse("content://c/calendars")).size());
        assertEquals("签到领金币", Calendar.table(Uri.parse("content://c/events")).get(0).getAsString("title"));
        waitFor(() -> BackendStub.start().received("api.example/get-task/task-finish").toString().contains("200001074"));

        signSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> Calendar.table(Uri.parse("content://c/events")).isEmpty());
        assertFalse(signSwitch.isChecked());
    }
}
