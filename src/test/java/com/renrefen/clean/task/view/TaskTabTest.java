package com.renrefen.clean.task.view;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.main.view.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import stubserver.BackendStub;

/**
 * The task tab: the tab bar offers the day's sign-in reward, the tab opens the task centre page,
 * and the page lists the tasks, signs in (once a day) through the app's bridge, which adds the
 * login token.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTabTest {
    private static final String FINISH = "https://api.example/get-task/task-finish";
    private int calls;

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void taskTabListsTasksAndSignsInOnce() throws Exception {
        startedAsGuest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.tv_sign_reward_number);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("10", badge.getText().toString());
        assertEquals("签到", ((TextView) main.findViewById(R.id.tv_tab_task)).getText().toString());

        main.findViewById(R.id.iv_tab_task).performClick();
        waitFor(() -> main.findViewById(R.id.task_web_view) != null);
        WebView web = webView(main.findViewById(R.id.task_web_view));
        assertEquals(ApiUrls.taskCenterPageUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, badge.getVisibility());

        assertTrue(page(web, "https://api.example/get-task/list", "{}").contains("200001075"));
        String sign = "{\"appmissionid\":\"200001073\",\"isextra\":\"0\"}";
        String first = page(web, FINISH, sign);
        String second = page(web, FINISH, sign);
        assertTrue(first, first.contains("signed in, day 1"));
        assertTrue(second, second.contains("already signed in today"));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the page's script does: calls the bridge, then waits for the answer handed to its callback. */
    private String page(WebView web, String url, String param) throws Exception {
        String callback = "dscb" + (++calls);
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true); // the bridge is an anonymous class, as the page finds it
        call.invoke(bridge,
                "MegatronJsNative.requestServer", "{\"data\":{\"url\":\"" + url
                        + "\",\"method\":\"post\",\"encryptType\":\"1\",\"param\":" + param
                        + "},\"_dscbstub\":\"" + callback + "\"}");
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("try{" + callback + "("));
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
