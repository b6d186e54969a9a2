package com.renrefen.megatron.login.view;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendStub;

/**
 * The login screen: nothing happens before the user agrees to the terms; WeChat signs in at once,
 * the phone button leads to the phone screen, where an SMS code signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    static LoginActivity loginScreen() {
        ActivityNavigator.openLogin(RuntimeEnvironment.getApplication(), "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void weChatSignsInOnceTheTermsAreAgreed() throws Exception {
        AccountManager account = startedAsGuest();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.fl_wx).performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        assertFalse(account.hasPlatformTwoAccount());

        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.fl_wx).performClick();
        waitFor(account::hasPlatformTwoAccount);
        assertTrue(account.getNickname().startsWith("微信用户"));
        waitFor(login::isFinishing);
    }

    @Test
    public void anSmsCodeSignsInOnThePhoneScreen() throws Exception {
        AccountManager account = startedAsGuest();
        LoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.fl_mobile).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        MobileLoginActivity phone = Robolectric.buildActivity(MobileLoginActivity.class, next).setup().get();

        ((EditText) phone.findViewById(R.id.edit_phone)).setText("13800004444");
        ((ViewGroup) phone.findViewById(R.id.stv)).getChildAt(0).performClick();
        waitFor(() -> !BackendStub.start()
                .received("userapi.example/mould_ucenter_100032/login/verificationCode").isEmpty());
        // the fourth digit completes the code and signs in
        ((EditText) phone.findViewById(R.id.vet_code)).setText("1234");
        waitFor(() -> "13800004444".equals(account.getMobile()));
        assertTrue(account.hasPlatformOneAccount());
        waitFor(phone::isFinishing);
    }
}
