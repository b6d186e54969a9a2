package com.renrefen.clean.setting.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.config.ApiUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendStub;

/** About us, opened from settings: the WeChat account copies, the policy and the terms open. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void aboutUsCopiesTheWeChatAccountAndOpensThePolicies() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openSettings(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        about.findViewById(R.id.tv_copy1).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getString(R.string.app_name), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信公众号复制成功", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.tv_policy).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(ApiUrls.policyUrl, policy.getStringExtra("URL"));
        about.findViewById(R.id.tv_protocol).performClick();
        assertEquals(ApiUrls.serviceUrl, shadowOf(about).getNextStartedActivity().getStringExtra("URL"));
    }
}
