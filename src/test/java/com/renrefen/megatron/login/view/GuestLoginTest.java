package com.renrefen.megatron.login.view;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.R;
import com.renrefen.clean.task.presenter.TaskReporter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;

import stubserver.BackendStub;

/**
 * A guest with coins signs in by phone to an account that is there already: the app asks whether
 * the guest account may be cleared, and confirming clears it and signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    private static final String LOGIN = "userapi.example/mould_ucenter_100032/login/";
    private static final String TASK_FINISH = "api.example/get-task/task-finish";

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void confirmingClearsTheGuestAndSignsIn() throws Exception {
        AccountManager account = startedAsGuest();
        // the guest takes the new user's red bag, and the phone number has an account already
        int claims = BackendStub.start().received(TASK_FINISH).size();
        TaskReporter.report(RuntimeEnvironment.getApplication(), "200001075");
        BackendStub.start().await(TASK_FINISH, claims + 1, 10000);
        new URL("https://" + LOGIN + "mobileLogin?mobile=13900005555").openStream().close();
        int deleted = BackendStub.start().received(LOGIN + "delDevice").size();

        LoginActivity login = LoginScreensTest.loginScreen();
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.fl_mobile).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        MobileLoginActivity phone = Robolectric.buildActivity(MobileLoginActivity.class, next).setup().get();
        ((EditText) phone.findViewById(R.id.edit_phone)).setText("13900005555");
        ((ViewGroup) phone.findViewById(R.id.stv)).getChildAt(0).performClick();
        waitFor(() -> BackendStub.start().received(LOGIN + "verificationCode").size() > 0);
        ((EditText) phone.findViewById(R.id.vet_code)).setText("1234");

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "13900005555".equals(account.getMobile()));
        assertEquals(deleted + 1, BackendStub.start().received(LOGIN + "delDevice").size());
    }
}
