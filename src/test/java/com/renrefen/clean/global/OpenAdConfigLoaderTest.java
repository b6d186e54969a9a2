package com.renrefen.clean.global;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;


import com.google.gson.Gson;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.business.testing.Restart;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.config.HostConfig;
import com.renrefen.megatron.common.bean.OpenAdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendStub;

/**
 * At start the splash screen asks the server how often the open ad may show; the answer is kept
 * for the splash ad to read.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAdConfigLoaderTest {

    @Test
    public void serverAnswerIsStoredForTheSplashAd() throws Exception {
        // The app sets its hosts before any url is read (ApiUrls reads them once).
        HostConfig.init(Restart.app(), false);
        BackendStub backend = BackendStub.start();
        int asked = backend.received(ApiUrls.openAdConfigUrl).size();

        OpenAdConfigLoader.INSTANCE.loadOpenAdConfig();
        awaitMain(() -> !PreferenceStore.getString("sp_key_app_open_ad_config", "").isEmpty());

        OpenAdConfig stored = new Gson().fromJson(PreferenceStore.getString("sp_key_app_open_ad_config", ""), OpenAdConfig.class);
        assertEquals("1800", stored.getInterval());
        assertEquals("1", stored.getFewTimes());
        assertEquals("5", stored.getLimit());
        assertEquals(asked + 1, backend.received(ApiUrls.openAdConfigUrl).size());
    }
}
