package com.renrefen.clean.setting.presenter;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrefen.business.app.account.bean.LoginInfo;

import net.gaoxin.easttv.thirdplatform.ThirdPlatform;
import net.gaoxin.easttv.thirdplatform.ThirdPlatformConfig;
import net.gaoxin.easttv.thirdplatform.ThirdPlatformManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WeChat authorization through the platform wrapper turns the signed-in WeChat user into the
 * LoginInfo that the server login and the binding send.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginHelperTest {

    private final List<Object> results = new CopyOnWriteArrayList<>();

    private ThirdPartyLoginHelper.LoginCallback<LoginInfo> callback() {
        return new ThirdPartyLoginHelper.LoginCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                results.add(result);
            }

            @Override
            public void onError(int code, String message) {
                results.add("error " + code + " " + message);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
    }

    @Test
    public void weChatAuthorizationGivesTheSameUserEachTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThirdPlatform.init(ThirdPlatformConfig.getInstance().setWxAppId("wx-app"), null);

        assertTrue(ThirdPlatformManager.isPlatformInstalled(2, app));
        ThirdPartyLoginHelper.login(app, 2, callback());
        awaitMain(() -> results.size() == 1);
        ThirdPartyLoginHelper.login(app, 2, callback());
        awaitMain(() -> results.size() == 2);

        LoginInfo first = (LoginInfo) results.get(0);
        LoginInfo second = (LoginInfo) results.get(1);
        assertTrue(first.getOpenId().length() > 10);
        assertTrue(first.getUnionid().length() > 10);
        assertTrue(first.getNickname().startsWith("微信用户"));
        assertEquals(0, first.getSex());
        assertEquals(first.getOpenId(), second.getOpenId());
        assertEquals(first.getUnionid(), second.getUnionid());
    }

    @Test
    public void withoutTheWeChatAppIdOrForOtherPlatformsItFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThirdPlatform.init(ThirdPlatformConfig.getInstance().setWxAppId(""), null);
        ThirdPartyLoginHelper.login(app, 2, callback());
        ThirdPlatform.init(ThirdPlatformConfig.getInstance().setWxAppId("wx-app"), null);
        ThirdPartyLoginHelper.login(app, 1, callback());
        awaitMain(() -> results.size() == 2);

        assertNotNull(results.get(0));
        assertTrue(results.get(0).toString(), results.get(0).toString().startsWith("error -1 "));
        assertTrue(results.get(1).toString(), results.get(1).toString().contains("unsupported login platform 1"));
    }
}
