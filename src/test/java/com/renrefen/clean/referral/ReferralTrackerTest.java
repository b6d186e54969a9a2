package com.renrefen.clean.referral;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.http.HttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.BackendStub;

/**
 * The install's source (the qid of the link it came from, and the attribution platform) is asked
 * from the server once and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralTrackerTest {
    private static final String INSTALL_LOG = "https://installlog.example/apppubliclogs/shareinstall";

    @Test
    public void installSourceIsFetchedAndKept() throws Exception {
        BackendStub backend = BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        String query = "https://data-service.example/querydata/query/getUserData";
        int asked = backend.received(query).size();

        ReferralTracker.fetchReferralData();
        backend.await(query, asked + 1, 10_000);
        awaitMain(() -> true);
        assertNull(ReferralTracker.getSrcQid(app));

        // the install log names the link's qid, as ShareInstallHelper sends it
        Map<String, String> install = new HashMap<>();
        install.put("shareinstallqid", "qid-link-7");
        HttpClientManager.getInstance().getClient().post(INSTALL_LOG, install, null);
        backend.await(INSTALL_LOG, 1, 10_000);
        ReferralTracker.fetchReferralData();
        awaitMain(() -> ReferralTracker.getSrcPlat(app) != null);
        assertEquals("qid-link-7", ReferralTracker.getSrcQid(app));
        assertEquals("shareinstall", ReferralTracker.getSrcPlat(app));

        ReferralTracker.fetchReferralData();
        assertEquals(asked + 2, backend.received(query).size());
    }
}
