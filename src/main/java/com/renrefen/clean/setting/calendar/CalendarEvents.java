/*
 * Reads and writes the system calendar through the CalendarContract content provider. insertEvent
 * is the main entry point. It first deletes any event with the same title, then gets a calendar
 * id, creating a local calendar when the query finds none. Next it inserts an event that repeats
 * daily and starts and ends at the given time, and finally adds an alert reminder at that start.
 * insertEvent turns any exception into false. deleteEventsByTitle has no catch, so provider
 * exceptions such as a missing calendar permission reach its caller.
 */
package com.renrefen.clean.setting.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.renrefen.baselib.util.ObjectUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarEvents {

    /**
     * 根据标题删除日历事件
     */
    public static boolean deleteEventsByTitle(Context context, String title) {
        // Scans every event row of every calendar and deletes each row whose title equals title
        // exactly. It returns false for a null context, a null cursor, no rows, or a delete that
        // returns -1. Otherwise it returns true, including when nothing matched or title is empty.
        if (context == null) {
            return false;
        }
        Uri event = Uri.parse("content://com.android.calendar/events");
        ContentResolver contentResolver = (context).getContentResolver();
        Cursor cursor = contentResolver.query(event, null, null, null, null);
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String rowTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                if (!TextUtils.isEmpty(title) && title.equals(rowTitle)) {
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));

                    // Each match is deleted through its own id URI, so one scan removes all events
                    // that share the title.
                    Uri eventUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), id);
                    int rows = contentResolver.delete(eventUri, null, null);
                    // A -1 stops the scan at once, and matches in later rows are left in place.
                    if (rows == -1) {
                        return false;
                    }
                }

                cursor.moveToNext();
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 往系统日历插入一个日历事件
     *
     * @param context 内容上下文
     * @param title   标题
     * @param content 内容
     * @param time    日历提示时间
     * @param endDay  最后提示的日期
     * @return true: 插入成功，否则插入失败
     */
    public static boolean insertEvent(Context context, String title, String content, long time, String endDay) {
        // A null context or an empty endDay fails before the provider is touched. endDay is
        // spliced into the RRULE, so it must be a yyyyMMdd day.
        if (ObjectUtils.isNull(context) || ObjectUtils.isEmpty(endDay)) {
            return false;
        }
        try {
            // Clearing events with the same title first keeps repeated calls from stacking
            // duplicates. Its result is ignored, so a failed delete does not stop the insert.
            deleteEventsByTitle(context, title);
            int calEventID = ensureCalendarId(context);
            if (calEventID < 0) {
                return false;
            }

            // startTime always equals time; the Calendar round trip leaves the value unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            long startTime = calendar.getTime().getTime();

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            if (!ObjectUtils.isEmpty(content)) {
                event.put(CalendarContract.Events.DESCRIPTION, content);
            }
            event.put(CalendarContract.Events.CALENDAR_ID, calEventID);
            event.put(CalendarContract.Events.DTSTART, startTime);
            // Start and end are the same instant, so each occurrence has zero length.
            event.put(CalendarContract.Events.DTEND, startTime);
            event.put(CalendarContract.Events.HAS_ALARM, 1);//开启提醒
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());//时区

            // With endDay yyyyMMdd the rule ends with UNTIL=yyyyMMddT093000. Because it has no Z
            // suffix, the end is a local time, not UTC.
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;WKST=SU;UNTIL=" + endDay + "T093000");//每天重复，直到最后提示的日期

            Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (newEvent == null) {
                return false;
            }
            // 事件提醒的设定
            ContentValues values = new ContentValues();
            // The reminder is linked to the new event through the id parsed from the URI that the
            // insert returned.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            // 在事件开始时提醒
            values.put(CalendarContract.Reminders.MINUTES, 0);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
            if (uri == null) {
                return false;
            }

        } catch (Exception e) {
            // Any exception thrown by the provider calls, including those from the private
            // helpers, becomes false here.
            return false;
        }
        return true;
    }

    /**
     * 查询日历账户的id
     */
    private static int queryCalendarId(Context context) {
        // Returns the _ID of the first calendar row the provider gives back, whatever account owns
        // it. It returns -1 for a null context, a null cursor or no calendars.
        if (ObjectUtils.isNull(context)) {
            return -1;
        }
        Cursor userCursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
        try {
            if (userCursor == null) { // 查询返回空值
                return -1;
            }
            int count = userCursor.getCount();
            if (count > 0) {
                userCursor.moveToFirst();
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }

    /**
     * Inserts a local calendar owned by a fixed account and returns the new row id parsed from the
     * result URI, or -1 when the insert returns null.
     */
    private static long createCalendar(Context context) {
        if (ObjectUtils.isNull(context)) {
            return -1;
        }
        TimeZone timeZone = TimeZone.getDefault();
        //创建日历账户
        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.NAME, "reminder_calendar");
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, "reminder@app.example");
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.example.reminder");
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "提醒日历账户");
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, "reminder@app.example");
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // Calendars rows may only be inserted by a sync adapter, so the URI carries the
        // caller-is-sync-adapter flag plus the same account name and type as the values above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "reminder@app.example")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.example.reminder")
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, contentValues);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 获取日历账户的id，查询不到时创建账户后再查询
     */
    private static int ensureCalendarId(Context context) {
        // Returns a calendar id of 0 or more, or -1. insertEvent treats any negative value as
        // failure.
        if (ObjectUtils.isNull(context)) {
            return -1;
        }
        // The query picks the first row.
        int result = CalendarEvents.queryCalendarId(context);
        if (result >= 0) {
            return result;
        }
        // Reached only when no calendar exists yet; one is created and the query is tried again.
        long id = CalendarEvents.createCalendar(context);
        if (id >= 0) {
            // The id from createCalendar is only checked for >= 0. The value returned comes from a
            // fresh query, which again takes the first row.
            return CalendarEvents.queryCalendarId(context);
        } else {
            return -1;
        }
    }
}
