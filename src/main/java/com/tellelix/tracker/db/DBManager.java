/*
 * Keeps tracking records in a local SQLite database with two tables of the same shape, events and
 * pageEvent, where each row holds a serialized data string and the insert time in milliseconds.
 * Callers add rows with the save methods, read an oldest-first batch with a generate method that
 * returns the batch's highest _id along with the data strings, and then delete up to that id with
 * the matching clean method. All database access goes through one static lock. After each
 * operation, a task on the uploader's handler is rescheduled to close the database once it has
 * been idle. initialize must run before getsInstance returns anything but null.
 */
package com.tellelix.tracker.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Pair;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.PageEvent;
import com.tellelix.tracker.processor.DBProcessor;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.status.AppStateManager;
import com.tellelix.tracker.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class DBManager {
    private static final String TAG = "DBManager";

    // 事件类型
    public static final String EVENT_TYPE = "1";
    public static final String PAGE_TYPE = "2";

    private static final String KEY_EVENT_TYPE = "eventType";
    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_DATA = "data";
    private static final String KEY_INSTANT = "instant";

    // 关闭数据库延时
    private static final int CLOSE_DATABASE_DELAY = 1000 * 20;

    /**
     * Static lock held by every read, write and delete and by the close task, so the database is
     * never closed in the middle of another operation.
     */
    private static final Object mDbLocker = new Object();

    private static DBManager sInstance;
    private AppStateManager coreAppState;

    /**
     * Both tables share this schema: an autoincrement _id gives insertion order, and time holds
     * System.currentTimeMillis() at insert.
     */
    private static final String SQL_CREATE_EVENTS =
            "CREATE TABLE " + DBHelper.TABLE_NAME
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "data  " + "STRING NOT NULL, "
                    + "time INTEGER NOT NULL" + ")";

    private static final String SQL_CREATE_PAGE_EVENTS =
            "CREATE TABLE " + DBHelper.PAGE_TABLE_NAME
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "data  " + "STRING NOT NULL, "
                    + "time INTEGER NOT NULL" + ")";

    /**
     * A call made after the instance exists leaves the existing instance unchanged.
     */
    public static void initialize(Context context) {
        if (sInstance == null) {
            synchronized (mDbLocker) {
                sInstance = new DBManager(context);
            }
        }
    }

    /**
     * Returns null until initialize has been called.
     */
    public static DBManager getsInstance() {
        return sInstance;
    }

    private enum Table {
        EVENTS(DBHelper.TABLE_NAME), ;
        private String mName;

        Table(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    private class DBHelper extends SQLiteOpenHelper {
        static final String DATABASE_NAME = "t_sdk.db";
        static final String TABLE_NAME = "events";
        static final String PAGE_TABLE_NAME = "pageEvent";
        /**
         * Raising this number runs onUpgrade, which drops both tables and recreates them, so any
         * stored rows are lost.
         */
        static final int DATABASE_VERSION = 12;

        DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        @SuppressLint("SQLiteString")
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_EVENTS);
            db.execSQL(SQL_CREATE_PAGE_EVENTS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + TABLE_NAME);
            db.execSQL("drop table if exists " + PAGE_TABLE_NAME);
            onCreate(db);
        }
    }

    private final DBHelper mDbHelper;

    /**
     * Runs on the uploader handler's thread. Errors are printed and dropped, and the next
     * getWritableDatabase or getReadableDatabase call reopens the database.
     */
    private Runnable mCloseDatabase = new Runnable() {
        @Override
        public void run() {
            try {
                synchronized (mDbLocker) {
                    mDbHelper.getReadableDatabase().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    DBManager(Context context) {
        mDbHelper = new DBHelper(context);
        coreAppState = ProcessorCenter.coreAppState();
    }

    /**
     * Removing the pending task before posting keeps a single close scheduled, and each call
     * pushes it back. For example, operations at 0 s and 10 s close the database at 25 s, not at
     * 15 s.
     */
    private void closeDatabaseDelayed() {
        Handler handler = DBProcessor.eventUploader().getHandler();
        handler.removeCallbacks(mCloseDatabase);
        handler.postDelayed(mCloseDatabase, 15000L);
    }

    /**
     * Stores the event's toParamString form. Insert failures are printed and swallowed, so the
     * caller gets no signal that the row was lost.
     */
    public void savePageEvent(PageEvent event) {
        long startSaveDbTime = System.currentTimeMillis();
        synchronized (mDbLocker) {
            SQLiteDatabase db = null;
            try {
                db = mDbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(KEY_DATA, event.toParamString());
                cv.put("time", System.currentTimeMillis());
                db.insert(DBHelper.PAGE_TABLE_NAME, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A close is scheduled only when the database was actually opened.
                if (db != null) {
                    closeDatabaseDelayed();
                }
            }
            LogUtil.d(TAG, "数据库插入耗时:" + (System.currentTimeMillis() - startSaveDbTime));
        }
    }

    /**
     * The message is stored as given, without serialization, in the events table.
     */
    public void saveEvent(String message) {
        LogUtil.d(TAG, "save  Message: " + message);
        long startSaveDbTime = System.currentTimeMillis();
        synchronized (mDbLocker) {
            SQLiteDatabase db = null;
            try {
                db = mDbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(KEY_DATA, message);
                cv.put("time", System.currentTimeMillis());
                db.insert(Table.EVENTS.getName(), null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    closeDatabaseDelayed();
                }
            }
            LogUtil.d(TAG, "数据库插入耗时:" + (System.currentTimeMillis() - startSaveDbTime));
        }
    }

    /**
     * Inserts the whole list in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row from this call. An empty list commits
     * nothing.
     */
    public void saveEventWithTransaction(List<ActionEvent> actionEvents) {
        long startSaveDbTime = System.currentTimeMillis();
        synchronized (mDbLocker) {
            SQLiteDatabase db = null;
            try {
                db = mDbHelper.getWritableDatabase();
                db.beginTransaction();
                for (ActionEvent event : actionEvents) {
                    LogUtil.d(TAG, "save  Message: " + event.toParamString());
                    ContentValues cv = new ContentValues();
                    cv.put(KEY_DATA, event.toParamString());
                    // The time is read again for each row, so rows in one batch can carry slightly
                    // different times.
                    cv.put("time", System.currentTimeMillis());
                    db.insert(Table.EVENTS.getName(), null, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    closeDatabaseDelayed();
                }
            }
            LogUtil.d(TAG, "数据库transaction插入耗时:" + (System.currentTimeMillis() - startSaveDbTime));
        }
    }

    /**
     * Deletes events rows whose time is at or before timeEpoch. For example, 1000 removes rows
     * stamped 1000 and earlier. Any failure is ignored, and the rows stay until a later call.
     */
    void cleanupEvents(long timeEpoch) {
        synchronized (mDbLocker) {
            SQLiteDatabase db = null;
            try {
                db = mDbHelper.getWritableDatabase();
                String timeCutoff = String.valueOf(timeEpoch);

                db.delete(Table.EVENTS.getName(), "time <= ?", new String[]{timeCutoff});
            } catch (SQLiteDiskIOException e) {
                // 清理操作失败, 等待下一次
            } catch (SQLException e) {
                // 清理操作失败, 等待下一次
            } catch (Throwable e) {
                // 清理操作失败, 等待下一次
            } finally {
                if (db != null) {
                    closeDatabaseDelayed();
                }
            }
        }
    }

    /**
     * Returns the number of rows deleted, or 0 if opening the database or deleting failed.
     */
    long cleanupEvents(String tableName, String deleteCondition, String... deleteArgs) {
        synchronized (mDbLocker) {
            SQLiteDatabase db = null;
            int count = 0;
            try {
                db = mDbHelper.getWritableDatabase();
                count = db.delete(tableName, deleteCondition, deleteArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    closeDatabaseDelayed();
                }
            }
            return count;
        }
    }

    /**
     * Batch size comes from the page report number in the TelleLix config.
     */
    public Pair<String, List<String>> generatePageDataString() {
        return generateDataString(String.format(
                "SELECT _id, %s FROM %s  ORDER BY _id LIMIT %d ", KEY_DATA, DBHelper.PAGE_TABLE_NAME,
                TelleLix.getInstance().getmPConfig().getPageReportNum()), null);
    }

    /**
     * Deletes every page row up to and including the given id, which is meant to be the lastId
     * from generatePageDataString. Ids only increase, so rows inserted after the read survive. For
     * example, reading ids 1–50 gives "50", and row 51 stays.
     */
    public long cleanPageDataString(String queryLastId) {
        return cleanupEvents(DBHelper.PAGE_TABLE_NAME,
                String.format("_id <= ? "), queryLastId);
    }

    /**
     * Reads every page row, with no limit.
     */
    public Pair<String, List<String>> generateAllPageDataString() {
        return generateDataString(String.format(
                "SELECT _id, %s FROM %s  ORDER BY _id  ", KEY_DATA, DBHelper.PAGE_TABLE_NAME), null);
    }

    /**
     * Batch size comes from the report number in the TelleLix config.
     */
    public Pair<String, List<String>> generateDataString() {
        return generateDataString(String.format(
                "SELECT _id, %s FROM %s  ORDER BY _id LIMIT %d ", KEY_DATA, Table.EVENTS.getName(),
                TelleLix.getInstance().getmPConfig().getReportNum()), null);
    }

    public Pair<String, List<String>> generateAllDataString() {
        return generateDataString(String.format(
                "SELECT _id, %s FROM %s  ORDER BY _id  ", KEY_DATA, Table.EVENTS.getName()), null);
    }

    /**
     * Runs the query under the lock, collects the data column in _id order, and takes lastId from
     * the final row. For example, rows 3, 4 and 7 give ("7", [d3, d4, d7]). Returns null when no
     * rows match. Failures in opening the database or running the query are not caught and reach
     * the caller.
     */
    private Pair<String, List<String>> generateDataString(String sqlQuery, String[] selectionArgs) {
        synchronized (mDbLocker) {
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            Cursor c = db.rawQuery(sqlQuery, selectionArgs);
            Pair<String, List<String>> ret = null;

            final List<String> arr = new LinkedList<>();
            String lastId = null;
            while (c.moveToNext()) {
                // Only the final row's _id is kept, because the clean methods delete by "_id <=
                // lastId".
                if (c.isLast()) {
                    lastId = c.getString(c.getColumnIndex("_id"));
                }
                arr.add(c.getString(c.getColumnIndex(KEY_DATA)));
            }
            c.close();
            // Reads also reset the idle-close timer, just as writes do.
            closeDatabaseDelayed();

            if (arr.size() > 0 && lastId != null) {
                ret = new Pair<>(lastId, arr);
            }
            return ret;
        }
    }

    /**
     * Counterpart of cleanPageDataString for the events table, taking the lastId returned by
     * generateDataString or generateAllDataString.
     */
    public long cleanDataString(String queryLastId) {
        return cleanupEvents(Table.EVENTS.getName(),
                String.format("_id <= ? "), queryLastId);
    }
}
