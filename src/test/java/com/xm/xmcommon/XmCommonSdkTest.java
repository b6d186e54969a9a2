package com.xm.xmcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;

import com.xm.xmcommon.core.AppContext;
import com.xm.xmcommon.interfaces.AccountInfoProvider;
import com.xm.xmcommon.token.TokenManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XmCommonSdkTest {
    private final Account account = new Account();

    @Before
    public void setUp() throws Exception {
        XmTestSupport.resetSingletons();
        AppContext.setContext(null);
    }

    private static CommonConfig config(String appTypeId, AccountInfoProvider account) {
        return new CommonConfig.Builder().setAppTypeId(appTypeId).setChannel("qid01").setOnline(true)
                .setAccountInfoProvider(account).build();
    }

    /** The params that signed requests carry: app values, device values and the current account's token. */
    @Test
    public void commonParamsCarryTheDeviceAppAndTokenValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmCommonSdk.getInstance().init(app, config("1001", account));
        account.token = "tk-1";

        Map<String, String> common = CommonConfig.getCommonParams();
        assertEquals("1001", common.get("apptypeid"));
        assertEquals("qid01", common.get("appqid"));
        assertEquals("1.0.2", common.get("appver"));
        assertEquals("102", common.get("appverint"));
        assertEquals("acc-7", common.get("accid"));
        assertEquals("tk-1", CommonConfig.getSecureParams().get("token"));
        Map<String, String> device = CommonConfig.getDeviceParams();
        assertEquals(Build.MODEL, device.get("device"));
        assertEquals(app.getPackageName(), new JSONArray(device.get("appinfolist")).getString(0));

        // a login changes the token that the next request carries
        account.token = "tk-2";
        assertEquals("tk-2", TokenManager.getInstance().getToken());
    }

    /** Before init the params are there with empty values; the first init wins, a second is ignored. */
    @Test
    public void theSdkIsSetUpOnce() throws Exception {
        assertEquals("", CommonConfig.getCommonParams().get("apptypeid"));
        assertEquals("", TokenManager.getInstance().getToken());

        Application app = RuntimeEnvironment.getApplication();
        XmCommonSdk.getInstance().init(app, config("1001", account));
        XmCommonSdk.getInstance().init(app, config("2002", null));

        assertEquals(app, AppContext.getContext());
        assertEquals("1001", XmCommonParams.getParamMap().get("apptypeid"));
        assertFalse(new JSONObject(CommonConfig.getBaseInfoJson()).has("appinfolist"));
    }

    private static class Account implements AccountInfoProvider {
        String token;

        @Override public String getToken() { return token; }
        @Override public String getMid() { return "mid-7"; }
        @Override public String getAccid() { return "acc-7"; }
        @Override public boolean isLogin() { return true; }
        @Override public String getMobile() { return null; }
        @Override public String getSex() { return null; }
        @Override public String getExtraInfo() { return null; }
        @Override public String getRegisterDate() { return null; }
        @Override public String getExtraValue() { return null; }
        @Override public Map<String, String> getExtraParams() { return null; }
    }
}
