package com.renrefen.clean.cleaner;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The junk scan reads its cache, residue and ad rules from the packaged database.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesDatabaseTest {

    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void firstUseCopiesThePackagedRulesAndLaterUsesKeepTheCopy() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DatabaseHelper.getDatabase(app);
        int cacheRules = count(db, "SELECT COUNT(*) FROM app_cache");
        assertEquals(3, cacheRules);
        assertEquals(3, count(db, "SELECT COUNT(*) FROM residual_junks"));
        db.execSQL("DELETE FROM app_cache WHERE pkg_name = 'com.tencent.mm'");
        db.close();

        SQLiteDatabase again = DatabaseHelper.getDatabase(app);
        assertEquals(cacheRules - 1, count(again, "SELECT COUNT(*) FROM app_cache"));
        again.close();
    }
}
