package com.renrefen.clean.main;

import static com.renrefen.clean.testing.Screens.idle;
import static com.renrefen.clean.main.MainScreen.shown;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.mine.view.MyFragment;
import com.renrefen.clean.task.view.TaskFragment;
import com.renrefen.clean.video.videodetail.view.fragment.DouYinVideoFragment;
import com.renrefen.clean.web.view.BridgeDWebView;
import com.renrefen.clean.web.view.WebNewsSimpleActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import stubserver.BackendStub;

/**
 * MainActivity's tabs, each opened by a tap on the tab bar as the user does, with the backend
 * stand-in serving what the tab shows (the clean tab's start is AppStartTest's), and the ways
 * between them: the task centre page's bridge and the clean tab's banners.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    /** The screen leaves view: its endless animations draw no frames in the tests that follow. */
    @After
    public void hideMain() {
        if (main != null) {
            main.getWindow().getDecorView().setVisibility(View.GONE);
        }
    }

    @Test
    public void videoTabShowsTheVideoFeed() throws Exception {
        MainActivity main = openMain();
        tap(main, R.id.tv_tab_video);

        waitFor(() -> shown(main) instanceof DouYinVideoFragment);
        waitFor(() -> texts(shown(main).getView()).contains("小视频 1"));
        assertEquals(1002, main.getTabBar().getCurrentTab());

        // the user leaves the app on this tab and comes back to it
        controller.pause().stop().start().resume();
        assertTrue(shown(main) instanceof DouYinVideoFragment);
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
    public void taskTabLoadsTheTaskCentreWhoseBridgeHidesTheBarAndOpensAnotherTab() throws Exception {
        MainActivity main = openMain();
        tap(main, R.id.tv_tab_task);

        waitFor(() -> shown(main) instanceof TaskFragment);
        BridgeDWebView page = main.findViewById(R.id.task_web_view);
        assertTrue(page.isShown());
        assertEquals(ApiUrls.taskCenterPageUrl, shadowOf(page.getWebView()).getLastLoadedUrl());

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
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "MegatronJsNative." + method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
    }

    private MainActivity openMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        idle();
        return main;
    }

    /** A tap on a tab label, past the tab bar's 500 ms guard against double taps. */
    private static void tap(MainActivity main, int id) throws InterruptedException {
        Thread.sleep(550);
        main.findViewById(id).performClick();
    }
}
