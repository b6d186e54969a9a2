package com.renrefen.business.app.widget.progressbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebProgressManagerTest {
    private WebProgressBar bar;
    private WebProgressManager manager;
    private PageView page;

    /** A WebView whose load progress (0 to 100) the test sets. */
    static class PageView extends WebView {
        int progress;

        PageView(Context context) {
            super(context);
        }

        @Override
        public int getProgress() {
            return progress;
        }
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        bar = new WebProgressBar(context);
        manager = new WebProgressManager(bar);
        page = new PageView(context);
    }

    private void advance(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The bar shows and grows while the page loads, and hides when the page is finished. */
    @Test
    public void barMovesWithPageProgressAndHidesAtTheEnd() {
        manager.onPageStarted(page, "http://127.0.0.1/", null);
        page.progress = 60;
        manager.onProgressChanged(page, 60);
        advance(100);
        int early = bar.getProgress();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(early > 0);

        advance(200);
        assertTrue(bar.getProgress() > early);
        assertTrue(bar.getProgress() < 1000);

        manager.onPageFinished(page, "http://127.0.0.1/");
        assertEquals(1000, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Without the page's own progress the bar crawls but never reaches the end by itself. */
    @Test
    public void barNeverCompletesBeforeThePageDoes() {
        manager.onPageStarted(page, "http://127.0.0.1/", null);
        page.progress = 30;
        manager.onProgressChanged(page, 30);
        advance(5000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getProgress() < 990);
    }

    /** A load error lets the bar run to the end and hide, and the ticking stops. */
    @Test
    public void loadErrorRunsTheBarOutAndHidesIt() {
        manager.onPageStarted(page, "http://127.0.0.1/", null);
        page.progress = 20;
        manager.onProgressChanged(page, 20);
        advance(60);
        manager.onReceivedError(page, -2, "net error", "http://127.0.0.1/");
        advance(2000);
        assertEquals(View.GONE, bar.getVisibility());
        int last = bar.getProgress();
        advance(500);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(last, bar.getProgress());
    }
}
