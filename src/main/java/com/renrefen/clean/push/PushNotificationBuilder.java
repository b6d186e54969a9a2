/*
 * Builds the custom notification view for a push message from push_layout_notification_view,
 * filling in title, content, the current time and the downloaded icons. It returns null when the
 * context or message is missing or the large icon file does not decode.
 */
package com.renrefen.clean.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.renrefen.baselib.util.BitmapUtil;
import com.renrefen.baselib.util.DateUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.config.PushConfig;

import java.util.Calendar;
import java.util.Date;

public class PushNotificationBuilder {
    public static RemoteViews buildRemoteViews(Context context, NotificationMsg notificationMsg) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(notificationMsg)) {
            return null;
        }
        Bitmap decodeFile = BitmapUtil.decodeFile(context, notificationMsg.getLargeIconPath());
        if (ObjectUtils.isNull(decodeFile)) {
            return null;
        }
        PushConfig pushConfig = PushConfig.getInstance();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_layout_notification_view);
        remoteViews.setTextViewText(R.id.push_notification_title, notificationMsg.getTitle());
        remoteViews.setTextViewText(R.id.push_notification_text, notificationMsg.getContent());
        remoteViews.setTextViewText(R.id.push_notification_time, currentTimeText(context));
        remoteViews.setImageViewBitmap(R.id.push_notification_large_icon, decodeFile);
        // The small icon slot is hidden up front when PushConfig disables small icons, and the
        // block below runs only when they are enabled.
        remoteViews.setViewVisibility(R.id.push_notification_small_icon, pushConfig.isSmallIconEnabled() ? 0 : 8);
        if (pushConfig.isSmallIconEnabled()) {
            Bitmap smallIcon = BitmapUtil.decodeResource(context, pushConfig.getSmallIcon());
            Bitmap messageSmallIcon;
            // The message's own small icon wins when enabled and readable.
            if (pushConfig.isMessageSmallIconEnabled() && !ObjectUtils.isNull(messageSmallIcon = BitmapUtil.decodeFile(context, notificationMsg.getSmallIconPath()))) {
                smallIcon = messageSmallIcon;
            }
            // If neither the configured drawable nor the message's file decodes, the slot is
            // hidden rather than left empty.
            if (smallIcon != null) {
                remoteViews.setImageViewBitmap(R.id.push_notification_small_icon, smallIcon);
            } else {
                remoteViews.setViewVisibility(R.id.push_notification_small_icon, 8);
            }
        }
        return remoteViews;
    }

    /**
     * Gives "HH:mm" on 24-hour devices; otherwise a morning or afternoon resource string formatted
     * with a 12-hour hour and the minute.
     */
    private static CharSequence currentTimeText(Context context) {
        if (ObjectUtils.isNull(context)) {
            return "";
        }
        if (ObjectUtils.is24HourFormat(context)) {
            return DateUtil.formatDate(new Date(), "HH:mm");
        }
        // 11 = HOUR_OF_DAY, 12 = MINUTE
        int i = Calendar.getInstance().get(11);
        int i2 = Calendar.getInstance().get(12);
        // Hours 13 to 23 pick the afternoon string and drop 12, so 15:07 gives 3 and 7; 12:30
        // keeps 12 with the morning string, and 0:05 gives 0 with the morning string.
        boolean z = i > 12;
        return String.format(context.getString(z ? R.string.push_time_afternoon : R.string.push_time_morning), Integer.valueOf(i - (i <= 12 ? 0 : 12)), Integer.valueOf(i2));
    }
}
