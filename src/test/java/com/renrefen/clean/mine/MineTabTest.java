package com.renrefen.clean.mine;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrefen.baselib.AppContext;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.R;
import com.renrefen.clean.login.flow.LoginManager;
import com.renrefen.clean.main.view.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendStub;

/**
 * The mine tab as a phone user opens it: the name, the wallet's coins and the own invite code, then
 * the invite code of another user entered in the dialog (an unknown code first, which changes
 * nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private static final String INVITE = "invite-api.example/rebatencenterinvite/public/addInvitationRelationship";

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void mineTabShowsTheWalletAndBindsAnInviteCode() throws Exception {
        AccountManager account = startedAsGuest();
        String inviterCode = otherUsersInviteCode();
        List<Object> login = new CopyOnWriteArrayList<>();
        LoginManager.getInstance().loginByMobile(AppContext.getContext(), "13800002222", "1234",
                new LoginManager.ResultCallback<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo data) {
                        login.add(data);
                    }

                    @Override
                    public void onFailure(String message) {
                        login.add(message);
                    }
                });
        waitFor(() -> !login.isEmpty());
        // the phone task's 500 coins are reported on login
        assertEquals(1, BackendStub.start().await("api.example/get-task/task-finish", 1, 10000).size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_tab_my).performClick();
        // today's coins: the phone task's 500
        waitFor(() -> main.findViewById(R.id.tv_day_gold) != null && "500".equals(text(main, R.id.tv_day_gold)));
        // the balance in yuan, at the server's 10000 coins to one yuan
        assertEquals(new BigDecimal(text(main, R.id.tv_gold)).divide(BigDecimal.valueOf(10000), 2, RoundingMode.DOWN).toPlainString(),
                text(main, R.id.tv_money));
        // the name comes with the user-info answer, which may arrive after the wallet's
        waitFor(() -> "13800002222".equals(text(main, R.id.tv_name)));
        assertEquals(account.getInviteCode(), text(main, R.id.tv_invite_code));
        View input = main.findViewById(R.id.tv_input_invite_code);
        waitFor(() -> input.getVisibility() == View.VISIBLE);

        enterInviteCode(main, "999999999".equals(inviterCode) ? "999999998" : "999999999");
        waitFor(() -> BackendStub.start().received(INVITE).size() == 1);
        assertEquals(View.VISIBLE, input.getVisibility());

        enterInviteCode(main, inviterCode);
        waitFor(() -> input.getVisibility() == View.GONE);
        assertEquals("您已绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStub.start().received(INVITE).get(1).contains(inviterCode));
    }

    private static void enterInviteCode(MainActivity main, String code) throws InterruptedException {
        Thread.sleep(600); // the tab takes one click per half second
        main.findViewById(R.id.tv_input_invite_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_message)).setText(code);
        dialog.findViewById(R.id.bt_ok).performClick();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Another user, signed in by phone straight at the server: its invite code. */
    private static String otherUsersInviteCode() throws Exception {
        URL url = new URL("https://userapi.example/mould_ucenter_100032/login/mobileLogin?mobile=13900003333");
        try (InputStream in = url.openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher id = Pattern.compile("\"id\"\\s*:\\s*\"(\\d{9})\"").matcher(json);
            assertTrue(json, id.find());
            return id.group(1);
        }
    }
}
