package com.renrefen.clean.setting.view;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendStub;

/**
 * Settings of a WeChat user: the rows show what is bound, the phone row leads to the phone binding
 * screen, where an SMS code binds the number, and signing out closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void aWeChatUserBindsAPhoneThenSignsOut() throws Exception {
        AccountManager account = startedAsGuest();
        Application app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance().loginWithWeChat(
                Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        waitFor(account::hasPlatformTwoAccount);

        ActivityNavigator.openSettings(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView phoneRow = settings.findViewById(R.id.tv_phone_bind_value);
        assertEquals("已绑定", text(settings, R.id.txt_third_bind_value));
        assertEquals("未绑定", phoneRow.getText().toString());

        settings.findViewById(R.id.rl_phone_bind).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        WdPhoneBindActivity bind = Robolectric.buildActivity(WdPhoneBindActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13800005555");
        ((ViewGroup) bind.findViewById(R.id.stv)).getChildAt(0).performClick();
        waitFor(() -> !BackendStub.start()
                .received("userapi.example/mould_ucenter_100032/login/verificationCode").isEmpty());
        ((EditText) bind.findViewById(R.id.et_ver_code)).setText("1234");
        bind.findViewById(R.id.tv_next).performClick();
        waitFor(bind::isFinishing);
        waitFor(() -> "已绑定".equals(phoneRow.getText().toString()));
        assertTrue(BackendStub.start().received("account.example/mould_ucenter_100032/login/bindingMobile")
                .get(0).contains("13800005555"));

        settings.findViewById(R.id.tv_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // signed out, the screen closes
        waitFor(settings::isFinishing);
        assertFalse(account.isThirdPartyLogin());
    }

    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
