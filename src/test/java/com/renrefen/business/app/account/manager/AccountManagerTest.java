package com.renrefen.business.app.account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.business.app.account.bean.Oauth2AccessToken;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.business.testing.Restart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private Application app;
    private final List<Integer> events = new ArrayList<>();
    private final Observer observer = (o, arg) -> events.add(((NotifyMsgEntity) arg).getCode());

    @Before
    public void setUp() {
        app = Restart.app();
        EventManager.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        EventManager.getInstance().deleteObserver(observer);
    }

    private static AccountInfo account(int platform, String nickname) {
        Map<Integer, LoginInfo> map = new HashMap<>();
        LoginInfo info = new LoginInfo();
        info.setNickname(nickname);
        info.setFigureurl("http://127.0.0.1/head.png");
        info.setSex(2);
        info.setRegDate("2020-01-02");
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("open-" + platform);
        info.setOauthToken(token);
        map.put(platform, info);
        AccountInfo account = new AccountInfo(map, true, platform);
        account.setLoginToken("token");
        account.setAccid("accid");
        account.setMid("mid");
        account.setInviteCode("AB12");
        return account;
    }

    /** A WeChat login is saved, read back after a restart, and gone after logout. */
    @Test
    public void accountSavedOnLoginReadBackAndClearedOnLogout() {
        AccountManager.getInstance(app).saveAccountWithCode(account(2, "Lin"), 5);
        assertEquals(5, (int) events.get(0));

        Restart.restart();
        AccountManager manager = AccountManager.getInstance(app);
        assertTrue(manager.isLogin());
        assertTrue(manager.isThirdPartyLogin());
        assertEquals(2, manager.getCurPlatform());
        assertEquals("Lin", manager.getNickname());
        assertEquals("token", manager.getLoginToken());
        assertEquals("AB12", manager.getInviteCode());
        assertEquals("2", manager.getSexText());
        assertEquals("open-2", manager.getOpenId(2));
        assertTrue(manager.hasPlatformTwoAccount());
        assertFalse(manager.hasPlatformOneAccount());

        manager.logout();
        assertEquals(6, (int) events.get(1));
        assertFalse(manager.isLogin());
        Restart.restart();
        assertNull(AccountManager.getInstance(app).getAccountInfo());
    }

    /** A device (guest) login is a local login, not a third-party one. */
    @Test
    public void deviceLoginIsLocal() {
        AccountManager manager = AccountManager.getInstance(app);
        manager.saveAccountWithCode(account(0, "guest"), 17);
        assertTrue(manager.isLocalLogin());
        assertFalse(manager.isThirdPartyLogin());
        assertEquals("", manager.getOpenId(2));
    }

    /** Without an account every reader answers "logged out" with empty text, never null. */
    @Test
    public void noAccountReadsAsLoggedOut() {
        AccountManager manager = AccountManager.getInstance(app);
        assertFalse(manager.isLogin());
        assertFalse(manager.isLocalLogin());
        assertEquals(-1, manager.getCurPlatform());
        assertNull(manager.getCurLoginInfo());
        assertEquals("", manager.getNickname());
        assertEquals("", manager.getAccid());
        assertEquals("", manager.getSexText());
    }

    /** A stored account that cannot be read back counts as no account. */
    @Test
    public void unreadableStoredAccountIsNoAccount() {
        PreferenceStore.putString("key_account_info", "bm90IGFuIG9iamVjdA==");
        Restart.restart();
        assertFalse(AccountManager.getInstance(app).isLogin());
    }
}
