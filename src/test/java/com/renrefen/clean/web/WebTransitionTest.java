package com.renrefen.clean.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrefen.clean.web.transition.WebTransitionProgressFrameLayout;
import com.renrefen.clean.web.transition.WebTransitionProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The loading overlay of a web page follows the page's start and finish.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTransitionTest {

    @Test
    public void overlayShowsWhilePageLoadsAndFadesAwayAfter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebTransitionProgressFrameLayout overlay = new WebTransitionProgressFrameLayout(activity);
        activity.setContentView(overlay);
        WebTransitionProgressListener listener = new WebTransitionProgressListener(overlay);

        listener.onStart("https://h5.example/appfe/web/index.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1f, overlay.getAlpha(), 0.01f);
        assertEquals(2, overlay.getChildCount());
        assertEquals(ImageView.class, overlay.getChildAt(0).getClass());
        assertEquals("正在努力加载中...", ((TextView) overlay.getChildAt(1)).getText().toString());

        listener.onFinish("https://h5.example/appfe/web/index.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, overlay.getChildCount());

        // a page that starts again brings the overlay back
        listener.onStart("https://h5.example/appfe/web/question.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }
}
