package com.renrefen.clean.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cyralin.components.push.business.NotificationMsg;
import com.renrefen.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A push message whose picture was downloaded gets the app's own notification view: its title,
 * text and the time of day.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationBuilderTest {

    @Test
    public void downloadedPictureGivesTheCustomView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationMsg msg = new NotificationMsg();
        msg.setTitle("垃圾提醒");
        msg.setDesc("手机里有 300MB 垃圾待清理");
        File picture = new File(app.getCacheDir(), "push_large.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        msg.setLargeIconPath(picture.getAbsolutePath());
        RemoteViews views = PushNotificationBuilder.buildRemoteViews(app, msg);
        assertEquals(R.layout.push_layout_notification_view, views.getLayoutId());

        View shown = views.apply(app, new FrameLayout(app));
        assertEquals("垃圾提醒", ((TextView) shown.findViewById(R.id.push_notification_title)).getText().toString());
        assertEquals("手机里有 300MB 垃圾待清理", ((TextView) shown.findViewById(R.id.push_notification_text)).getText().toString());
        String time = ((TextView) shown.findViewById(R.id.push_notification_time)).getText().toString();
        assertTrue(time, time.matches("(上午|下午)\\d{1,2}:\\d{2}|\\d{2}:\\d{2}"));
    }
}
