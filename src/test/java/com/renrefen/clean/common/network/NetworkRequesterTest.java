package com.renrefen.clean.common.network;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrefen.business.testing.Restart;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.config.HostConfig;

import net.gaoxin.easttv.thirdplatform.provider.network.FileResultCallback;
import net.gaoxin.easttv.thirdplatform.provider.network.RequestResultCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.BackendStub;

/**
 * The third-party login and share wrapper fetches data and files through the app's own HTTP
 * stack: a request hands back the server's answer as text, a download the path of the saved file,
 * and a missing url or file fails without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequesterTest {

    private final Map<String, String> results = new ConcurrentHashMap<>();

    private RequestResultCallback data(final String name) {
        return new RequestResultCallback() {
            @Override
            public void onSuccess(String resultData) {
                results.put(name, resultData);
            }

            @Override
            public void onFailure(int code, String message) {
                results.put(name, "failure " + code);
            }
        };
    }

    private FileResultCallback file(final String name) {
        return new FileResultCallback() {
            @Override
            public void onSuccess(String filePath) {
                results.put(name, filePath);
            }

            @Override
            public void onFailure(int code, String message) {
                results.put(name, "failure " + code);
            }
        };
    }

    @Test
    public void answersAndFilesComeBackFromTheServer() throws Exception {
        Application app = Restart.app();
        // The app sets its hosts before any url is read (ApiUrls reads them once).
        HostConfig.init(app, false);
        BackendStub.start();
        NetworkRequester requester = NetworkRequester.getInstance();

        requester.requestData(ApiUrls.settingConfigUrl, new TreeMap<String, String>(), data("config"));
        File saved = new File(app.getCacheDir(), "banner.png");
        requester.downloadPicture("https://static.example/banner/11.png", saved, file("picture"));
        awaitMain(() -> results.containsKey("config") && results.containsKey("picture"));

        JSONObject config = new JSONObject(results.get("config"));
        assertEquals("0", config.getString("code"));
        assertEquals("1", config.getJSONObject("data").getString("task_tab_show"));
        assertEquals(saved.getAbsolutePath(), results.get("picture"));
        assertTrue(saved.length() > 0);

        requester.requestData("", new TreeMap<String, String>(), data("no url"));
        requester.downloadFile("https://static.example/banner/11.png", null, file("no file"));
        assertEquals("failure -10002", results.get("no url"));
        assertEquals("failure -10002", results.get("no file"));
    }
}
