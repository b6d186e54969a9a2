package com.renrefen.clean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.mine.view.MyFragment;
import com.renrefen.clean.task.view.TaskFragment;
import com.renrefen.clean.web.view.BridgeDWebView;
import com.renrefen.clean.web.view.WebNewsSimpleActivity;
import com.renrefen.clean.video.videodetail.view.fragment.DouYinVideoFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendStub;

/**
 * MainActivity's tabs, each opened by a tap on the tab bar as the user does, with the backend
 * stand-in serving what the tab shows. The clean tab is AppStartTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void videoTabShowsTheVideoFeed() throws Exception {
        MainActivity main = openMain();
        tap(main, R.id.tv_tab_video);

        waitFor(() -> shown(main) instanceof DouYinVideoFragment);
        waitFor(() -> texts(shown(main).getView()).contains("小视频 1"));
        assertEquals(1002, main.getTabBar().getCurrentTab());
    }

    @Test
    public void taskTabLoadsTheTaskCentre() throws Exception {
        MainActivity main = openMain();
        tap(main, R.id.tv_tab_task);

        waitFor(() -> shown(main) instanceof TaskFragment);
        BridgeDWebView page = main.findViewById(R.id.task_web_view);
        assertTrue(page.isShown());
        assertEquals(ApiUrls.taskCenterPageUrl, shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void mineTabShowsTheAccount() throws Exception {
        MainActivity main = openMain();
        tap(main, R.id.tv_tab_my);

        waitFor(() -> shown(main) instanceof MyFragment);
        // the app's start signed the device in as a visitor; the wallet comes from the server
        TextView gold = main.findViewById(R.id.tv_gold);
        waitFor(() -> gold.getText().toString().matches("\\d+"));
        assertTrue(((TextView) main.findViewById(R.id.tv_name)).getText().toString().startsWith("游客"));
        assertTrue(main.findViewById(R.id.tv_login).isShown());
    }

    @Test
    public void taskPageHidesTheBarAndOpensAnotherTab() throws Exception {
        MainActivity main = openMain();
        tap(main, R.id.tv_tab_task);
        waitFor(() -> shown(main) instanceof TaskFragment);
        BridgeDWebView page = main.findViewById(R.id.task_web_view);
        Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("_dsbridge");

        callPage(bridge, "isHiddenTabbar", "{\"isHidden\":\"1\",\"delay\":\"0\"}");
        waitFor(() -> main.getTabBar().getVisibility() == View.GONE);

        callPage(bridge, "toMainTabPage", "{\"pageType\":\"video\"}");
        waitFor(() -> shown(main) instanceof DouYinVideoFragment);
        assertEquals(1002, main.getTabBar().getCurrentTab());
        assertTrue(main.getTabBar().isShown());
    }

    @Test
    public void cleanTabBannersOpenTheTaskTabOrTheirPage() throws Exception {
        MainActivity main = openMain();
        View taskBanner = main.findViewById(R.id.lbv_one);
        View walletBanner = main.findViewById(R.id.lbv_four);
        waitFor(() -> texts(taskBanner).contains("签到") && texts(walletBanner).contains("钱包"));

        taskBanner.performClick();
        waitFor(() -> shown(main) instanceof TaskFragment);

        walletBanner.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebNewsSimpleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/appfe/wallet/index.html", page.getStringExtra("URL"));
    }

    /** A call from the web page through its JS bridge, as the page's script makes it. */
    private static void callPage(Object bridge, String method, String data) throws Exception {
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "MegatronJsNative." + method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
    }

    /** The screen leaves view: its endless animations draw no frames in the tests that follow. */
    @After
    public void hideMain() {
        if (main != null) {
            main.getWindow().getDecorView().setVisibility(View.GONE);
        }
    }

    private MainActivity openMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** A tap on a tab label, past the tab bar's 500 ms guard against double taps. */
    private static void tap(MainActivity main, int id) throws InterruptedException {
        Thread.sleep(550);
        main.findViewById(id).performClick();
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f instanceof com.renrefen.clean.main.view.BaseMainTabFragment) {
                return f;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
