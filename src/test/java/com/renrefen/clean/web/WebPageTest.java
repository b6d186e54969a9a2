package com.renrefen.clean.web;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.web.MediaTestSupport.started;
import static com.renrefen.clean.testing.Screens.texts;
import static com.renrefen.clean.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.renrefen.baselib.dsbridge.DWebView;
import com.renrefen.business.app.widget.progressbar.WebProgressBar;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.setting.calendar.CalendarReminder;
import com.renrefen.clean.setting.view.CalendarReminderTest;
import com.renrefen.clean.web.view.BridgeDWebView;
import com.renrefen.clean.web.view.WebNewsSimpleActivity;
import com.renrefen.clean.widget.dialog.TaskSignReminderDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executors;

import stubserver.BackendStub;

/**
 * The app's H5 pages in WebNewsSimpleActivity, opened as ActivityNavigator opens them: the page
 * loads with the loading overlay, and the page's calls through the JS bridge (dsbridge, namespace
 * MegatronJsNative) reach JsBridge and answer the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    private WebNewsSimpleActivity activity;
    private DWebView webView;
    private ShadowWebView page;

    private void open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        started();
        ActivityNavigator.openWebPage(app, "", url);
        List<Intent> intents = started();
        activity = Robolectric.buildActivity(WebNewsSimpleActivity.class, intents.get(intents.size() - 1)).setup().get();
        webView = ((BridgeDWebView) activity.findViewById(R.id.jadwv)).getWebView();
        page = shadowOf(webView);
    }

    /** What the page's script does: _dsbridge.call(method, JSON.stringify({data: ..., _dscbstub: callback})). */
    private String bridge(String method, String data, String callback) throws Exception {
        Object bridge = page.getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"" + callback + "\"}");
    }

    private boolean answered(String callback, String text) {
        String js = page.getLastEvaluatedJavascript();
        return js != null && js.startsWith("try{" + callback + "(") && js.contains(text);
    }

    @Test
    public void walletPageLoadsAsksTheServerThroughTheBridgeAndNamesItself() throws Exception {
        open(ApiUrls.walletIndexUrl);
        String url = page.getLastLoadedUrl();
        assertEquals(ApiUrls.walletIndexUrl, url);

        View overlay = activity.findViewById(R.id.wtpf);
        WebViewClient client = page.getWebViewClient();
        client.onPageStarted(webView, url, null);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE && texts(overlay).contains("正在努力加载中..."));
        // the progress bar on top of the page runs while it loads
        View bar = ((ViewGroup) activity.findViewById(R.id.jadwv)).getChildAt(1);
        assertTrue(bar instanceof WebProgressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // the page's script asks the server for the wallet (the stand-in page's api())
        assertEquals("{\"code\":0,\"data\":\"\"}", bridge("MegatronJsNative.requestServer",
                "{\"url\":\"https://user-api.example/mould_ucenter_100032/bonus/selectBouns\",\"method\":\"post\","
                        + "\"encryptType\":\"1\",\"param\":{\"bonustypestr\":\"today|all|balance\"}}", "dscb1"));
        waitFor(() -> answered("dscb1", "\\\"balance\\\":"));

        // the page names itself: the title bar shows it
        bridge("MegatronJsNative.updatePageTitle", "{\"page_title\":\"我的钱包\"}", "dscb2");
        waitFor(() -> answered("dscb2", "\\\"status\\\":1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title).getVisibility());
        assertTrue(texts(activity.findViewById(R.id.ll_title)).contains("我的钱包"));

        client.onPageFinished(webView, url);
        waitFor(() -> overlay.getVisibility() == View.GONE && bar.getVisibility() == View.GONE);
    }

    /** A page that fails to load shows the error page instead of the overlay; a bridge call without its arguments is refused. */
    @Test
    public void failedLoadShowsTheErrorPageAndABadBridgeCallIsRefused() throws Exception {
        open(ApiUrls.walletIndexUrl);
        String url = page.getLastLoadedUrl();
        View overlay = activity.findViewById(R.id.wtpf);
        WebViewClient client = page.getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        waitFor(() -> overlay.getVisibility() == View.GONE
                && texts(activity.getWindow().getDecorView()).contains("网络不给力，点击重试"));

        bridge("MegatronJsNative.updatePageTitle", "null", "dscb3");
        waitFor(() -> answered("dscb3", "-10000"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_title).getVisibility());
    }

    /** An address outside the app's own hosts opens outside the app, and the screen closes. */
    @Test
    public void foreignAddressOpensOutsideAndTheScreenCloses() throws Exception {
        open("https://elsewhere.example/news/1.html");
        List<Intent> intents = started();
        assertEquals(Intent.ACTION_VIEW, intents.get(0).getAction());
        assertTrue(intents.get(0).getDataString().startsWith("https://elsewhere.example/news/1.html"));
        assertTrue(activity.isFinishing());
        assertNull(page.getLastLoadedUrl());
    }

    /**
     * The sign-in page turns the sign reminder on and reports the day's mission done: both calls
     * answer it. Its call for the reminder dialog, made on its JS thread, shows the dialog.
     */
    @Test
    public void signReminderAndMissionDoneAnswerThePage() throws Exception {
        startedAsGuest();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarReminderTest.Calendar.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        open(ApiUrls.taskCenterPageUrl);

        bridge("MegatronJsNative.getSignRemindStatusWithDialog", "{}", "dscb4");
        waitFor(() -> answered("dscb4", "\\\"status\\\":1"));
        assertTrue(CalendarReminder.isReminderEnabled(app));

        bridge("MegatronJsNative.onSignMissionDone", "{\"isSignMissionDone\":\"1\"}", "dscb5");
        waitFor(() -> answered("dscb5", "\\\"status\\\":1"));

        // the page asks for the reminder dialog from its own JS thread
        Executors.newSingleThreadExecutor().submit(() -> bridge("MegatronJsNative.openSignRemind", "{}", "dscb6")).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TaskSignReminderDialog);
    }
}
