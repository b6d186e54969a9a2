package com.renrefen.clean.setting.view;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.login.flow.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendStub;

/** Settings of a phone user: the WeChat row binds WeChat to the same account. */
@RunWith(RobolectricTestRunner.class)
public class WeChatBindTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void aPhoneUserBindsWeChat() throws Exception {
        AccountManager account = startedAsGuest();
        Application app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance().loginByMobile(app, "13800006666", "1234", null);
        waitFor(account::hasPlatformOneAccount);
        String accid = account.getAccid();

        ActivityNavigator.openSettings(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView weChatRow = settings.findViewById(R.id.txt_third_bind_value);
        assertEquals("未绑定", weChatRow.getText().toString());

        settings.findViewById(R.id.rl_third_bind).performClick();
        waitFor(() -> "已绑定".equals(weChatRow.getText().toString()));
        assertTrue(account.hasPlatformTwoAccount());
        assertEquals(accid, account.getAccid());
        assertEquals(1, BackendStub.start().received("account.example/mould_ucenter_100032/login/bindOther").size());
    }
}
