/*
 * Keeps an on/off switch for calendar reminders for each account and turns it into events in the
 * system calendar. The add, enable and disable flows check the calendar read and write
 * permissions, ask for them through EasyPermission when they are missing, and report through
 * ReminderCallback; a null callback is skipped. Enabling stores the switch and registers a
 * CalendarConfigCache listener that fires once. That listener replaces earlier events with events
 * built from the loaded configs and records the config list in preferences. Disabling deletes the
 * events named in that record and clears the switch. CalendarEvents does all provider work.
 */
package com.renrefen.clean.setting.calendar;

import android.Manifest;
import android.content.Context;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.number.NumberUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.DateUtil;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.CalendarConfig;
import com.renrefen.clean.common.navigation.CommonUtils;
import com.renrefen.clean.permission.PermissionSettingsHelper;
import com.renrefen.clean.setting.callback.CalendarCallback;
import com.renrefen.clean.setting.presenter.CalendarConfigCache;
import com.renrefen.clean.widget.dialog.CommonConfirmDialog;
import com.renrefen.permission.easypermission.EasyPermission;
import com.renrefen.permission.easypermission.request.PermissionRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarReminder {
    /**
     * 返回当前账户的后缀
     */
    public static String accountSuffix() {
        // accid comes from the account of the app-wide context. With accid "42" the switch key
        // becomes is_open_calendar_reminder_42; with no account, the bare key is shared.
        String accid = AccountManager.getInstance(AppContext.getContext()).getAccid();
        if (ObjectUtils.isEmpty(accid)) {
            return "";
        }
        return "_" + accid;
    }

    /**
     * 添加一个日历事件
     */
    public static void addReminder(Context context, CalendarConfig calendarConfig, final ReminderCallback callback) {
        // A null callback also ends here. notifyResult then does nothing, so the caller gets no
        // result.
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(callback)) {
            notifyResult(callback, false);
            return;
        }
        // When both permissions are already held, the event is inserted and the callback runs
        // before this method returns.
        if (EasyPermission.hasPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
            boolean inserted = addEventFromConfig(context, calendarConfig);
            notifyResult(callback, inserted);
            return;
        }
        // Otherwise the insert and the report wait for the permission result, and a denial reports
        // false.
        EasyPermission.with(context)
                .request()
                .permission(PermissionRequest.PermissionGroup.DEFAULT)
                .onGranted(strings -> {
                    boolean inserted = addEventFromConfig(context, calendarConfig);
                    notifyResult(callback, inserted);
                })
                .onDenied(strings -> notifyResult(callback, false))
                .start();
    }

    public static void toggleReminder(Context context, final ReminderCallback callback) {
        if (ContextUtils.isContextInvalid(context)) {
            notifyResult(callback, false);
            return;
        }
        // The stored switch only counts while both permissions are held. A stored true without
        // them still goes through enableReminder.
        boolean hasOpened = PreferenceStore.getBoolean("is_open_calendar_reminder" + accountSuffix(), false);
        boolean hasPermission = EasyPermission.hasPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Already on reports false; otherwise the work goes to enableReminder.
        if (hasOpened && hasPermission) {
            // 已经开启
            notifyResult(callback, false);
        } else {
            enableReminder(context, callback);
        }
    }

    /**
     * 获取日历签到是否开启
     */
    public static boolean isReminderEnabled(Context context) {
        // Without both permissions this answers false, whatever the switch holds.
        if (ObjectUtils.isNull(context)) {
            return false;
        }
        if (EasyPermission.hasPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
            return PreferenceStore.getBoolean("is_open_calendar_reminder" + accountSuffix(), false);
        }
        return false;
    }

    public static void cancelReminders(Context context) {
    }

    /**
     * 上下文无效时回调失败
     */
    public static void disableReminder(Context context, final ReminderCallback callback) {
        if (ContextUtils.isContextInvalid(context)) {
            notifyResult(callback, false);
            return;
        }
    }

    /**
     * This is the one place a null callback is handled, so the entry points may be called without
     * one.
     */
    private static void notifyResult(final ReminderCallback callback, boolean result) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onResult(result);
    }

    private static boolean addEventFromConfig(Context context, CalendarConfig config) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(config)) {
            return false;
        }
        // 每天提醒
        if (NumberParser.isEqual("type_day", config.getType())) {
            // The config time is "HH:mm" and must split into exactly two parts, so "8" or
            // "08:05:00" returns false.
            String hm = config.getTime();
            String[] splits = NumberParser.split(hm, ":");
            if (splits == null || splits.length != 2) {
                return false;
            }
            String hour = splits[0], minute = splits[1];
            // A leading zero is dropped before parsing: "08:05" gives hour 8 and minute 5.
            int hourVal = NumberUtils.parseInt(NumberParser.startsWith(hour, "0") ? NumberParser.substring(hour, 1) : hour);
            int minuteVal = NumberUtils.parseInt(NumberParser.startsWith(minute, "0") ? NumberParser.substring(minute, 1) : minute);
            // 设置每天的提醒时间，从今天开始重复到6天后
            Calendar calendar = Calendar.getInstance();
            // Only the clock fields change and today's date is kept, so a time already past today
            // still makes today the first occurrence.
            calendar.set(Calendar.HOUR_OF_DAY, hourVal);
            calendar.set(Calendar.MINUTE, minuteVal);
            calendar.set(Calendar.SECOND, 0);
            long remindTime = calendar.getTime().getTime();

            Calendar beforeCalendar = Calendar.getInstance();
            // Adding 6 to DAY_OF_YEAR relies on the lenient Calendar rolling over: day 362 of a
            // 365-day year becomes day 3 of the next year.
            beforeCalendar.set(Calendar.DAY_OF_YEAR, beforeCalendar.get(Calendar.DAY_OF_YEAR) + 6);
            Date afterDate = beforeCalendar.getTime();
            // endDay is the sixth day from today in yyyyMMdd form, as insertEvent needs for the
            // UNTIL part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String endDay = sdf.format(afterDate);
            return CalendarEvents.insertEvent(context, config.getTitle(), config.getDesc(), remindTime, endDay);
        }
        if (NumberParser.isEqual("type_once", config.getType())) {
            // 一次的精确到分钟
            Date date = DateUtil.parseDate(config.getTime(), "yyyy-MM-dd HH:mm");
            if (ObjectUtils.isNull(date)) {
                return false;
            }
            long remindTime = date.getTime();
            // endDay is the event's own day, so the daily rule cannot run past that day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String endDay = sdf.format(date);
            return CalendarEvents.insertEvent(context, config.getTitle(), config.getDesc(), remindTime, endDay);
        }

        // Any other type inserts nothing.
        return false;
    }

    /**
     * 开启日历签到
     */
    public static void enableReminder(Context context, final ReminderCallback callback) {
        // Only a null check; the permission handling and storing of the switch happen in
        // enableWithPermission.
        if (ObjectUtils.isNull(context)) {
            notifyResult(callback, false);
            return;
        }
        enableWithPermission(context, callback);
    }

    private static void refreshReminders(Context context) {
        if (ObjectUtils.isNull(context)) {
            return;
        }
        // The listener removes itself in both callbacks, so it acts on a single load only.
        CalendarCallback calCallback = new CalendarCallback() {
            private void unregister() {
                CalendarConfigCache.getInstance().removeListener(this);
            }

            @Override
            public void onEmpty() {
                unregister();
            }

            @Override
            public void onLoaded(ArrayList<CalendarConfig> datas) {
                Logger.info("CalendarConfig>>>" + datas);
                unregister();
                // A null list leaves the earlier events and the saved record untouched.
                if (ObjectUtils.isNull(datas)) {
                    return;
                }
                // Events from the previous list are removed before the inserts, so titles dropped
                // from the new list do not linger. insertEvent also clears its own title first.
                removeSavedEvents(context);
                for (CalendarConfig config : datas) {
                    boolean inserted = CalendarReminder.addEventFromConfig(context, config);
                    Logger.info("CalendarConfig>>>" + inserted);
                }
                // 缓存此次插入的数据，以让下次删除
                String json = CommonUtils.toJson(datas);
                // Unlike the on/off switch, this key has no account suffix, so all accounts share
                // one record.
                PreferenceStore.putString("last_set_calendar_list", json);
            }
        };
        // The method returns right after registering. Inserts happen only when the cache delivers
        // a result to this listener.
        CalendarConfigCache.getInstance().addListener(calCallback);
    }

    /**
     * 问用户是否要关闭日历签到
     */
    public static void confirmDisableReminder(Context context, final ReminderCallback callback) {
        if (ObjectUtils.isNull(context)) {
            notifyResult(callback, false);
            return;
        }


        CommonConfirmDialog.Builder builder = new CommonConfirmDialog.Builder(context);
        builder.setTitle(context.getString(R.string.sign_calendar_close_tip));
        builder.setCancelText(context.getString(R.string.sign_calendar_close));
        builder.setConfirmText(context.getString(R.string.sign_calendar_open));

        // Cancel reports false and changes nothing. Confirm goes on to disableWithPermission,
        // which reports the final result.
        builder.setCallback(new CommonConfirmDialog.Builder.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                notifyResult(callback, false);
            }

            @Override
            public void onConfirm() {
                disableWithPermission(context, callback);
            }
        });
        builder.build().show();
    }

    /**
     * 删除以前插入的日历事件
     */
    private static void removeSavedEvents(Context context) {
        if (ObjectUtils.isNull(context)) {
            return;
        }
        // The record holds the configs from the last refresh; only their titles are used to find
        // events.
        String lastDatasJson = PreferenceStore.getString("last_set_calendar_list", "");
        if (ObjectUtils.isEmpty(lastDatasJson)) {
            return;
        }
        try {
            List<CalendarConfig> configs = CommonUtils.fromJsonCalendarConfigs(lastDatasJson);
            if (ObjectUtils.isNull(configs)) {
                return;
            }
            for (CalendarConfig calendarConfig : configs) {
                if (ObjectUtils.isEmpty(calendarConfig.getTitle())) {
                    continue;
                }
                // Delete results are ignored and the record is kept afterwards, so a later refresh
                // deletes the same titles again.
                CalendarEvents.deleteEventsByTitle(context, calendarConfig.getTitle());
            }
        } catch (Exception exception) {
            // Any parse or provider exception ends the removal quietly, and titles after the
            // failing one are not deleted.
            return;
        }
    }

    private static void enableWithPermission(Context context, final ReminderCallback callback) {
        if (ObjectUtils.isNull(context)) {
            notifyResult(callback, false);
            return;
        }
        boolean hasPermission = EasyPermission.hasPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        if (hasPermission) {
            // The listener is registered, the switch is stored and true is reported at once,
            // before any event exists. The grant path below repeats the same order.
            refreshReminders(context);
            cancelReminders(context);
            PreferenceStore.putBoolean("is_open_calendar_reminder" + accountSuffix(), true);
            notifyResult(callback, true);
            return;
        }
        // 没有权限，请求权限
        EasyPermission.with(context)
                .request()
                .permission(PermissionRequest.PermissionGroup.DEFAULT)
                .onGranted(strings -> {
                    refreshReminders(context);
                    cancelReminders(context);
                    PreferenceStore.putBoolean("is_open_calendar_reminder" + accountSuffix(), true);
                    notifyResult(callback, true);
                })
                .onDenied(strings -> {
                    // On denial, a permanently denied permission sends the user to the permission
                    // settings, and false is reported either way.
                    boolean permanentlyDenied = EasyPermission.isPermanentlyDenied(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                    if (permanentlyDenied) {
                        PermissionSettingsHelper.openPermissionSettings(context);
                    }
                    notifyResult(callback, false);
                })
                .start();
    }

    private static void disableWithPermission(Context context, final ReminderCallback callback) {
        if (ObjectUtils.isNull(context)) {
            notifyResult(callback, false);
            return;
        }
        // Deleting events needs calendar access, so the switch is cleared only once permission is
        // held or granted. A denial leaves it on.
        boolean hasPermission = EasyPermission.hasPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        if (hasPermission) {
            removeSavedEvents(context);
            PreferenceStore.putBoolean("is_open_calendar_reminder" + accountSuffix(), false);
            notifyResult(callback, true);
            return;
        }
        // 没有权限，请求权限
        EasyPermission.with(context)
                .request()
                .permission(PermissionRequest.PermissionGroup.DEFAULT)
                .onGranted(strings -> {
                    removeSavedEvents(context);
                    PreferenceStore.putBoolean("is_open_calendar_reminder" + accountSuffix(), false);
                    notifyResult(callback, true);
                })
                .onDenied(strings -> notifyResult(callback, false))
                .start();
    }

    /**
     * Receives each flow's outcome: true when the add, enable or disable step went through, false
     * otherwise.
     */
    public interface ReminderCallback {
        void onResult(boolean opend);
    }
}
