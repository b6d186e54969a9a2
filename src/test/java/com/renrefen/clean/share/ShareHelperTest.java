package com.renrefen.clean.share;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.ShareInfo;
import com.renrefen.clean.common.network.NetworkRequester;

import net.gaoxin.easttv.thirdplatform.ThirdPlatform;
import net.gaoxin.easttv.thirdplatform.ThirdPlatformConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.BackendStub;

/**
 * Sharing: a ShareInfo goes to WeChat as a web page or a picture (fetched from the server first),
 * the share sheet lets the user pick the platform, and "save" copies the picture to DCIM/maiya.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        BackendStub.start();
        ThirdPlatform.init(ThirdPlatformConfig.getInstance().setWxAppId("wx-app"), NetworkRequester.getInstance());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShareHelper.ShareCallback callback() {
        return new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess(String path) {
                results.add("ok:" + path);
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        };
    }

    private static ShareInfo info(String type, int platform, String url, String imgUrl) {
        ShareInfo info = new ShareInfo();
        info.setType(type);
        info.setTitle("清理一下");
        info.setDesc("手机变快了");
        info.setUrl(url);
        info.setImgUrl(imgUrl);
        info.setSharePlatform(platform);
        return info;
    }

    @Test
    public void webPageAndServerPictureAreSharedToWeChat() throws Exception {
        ShareHelper.share(activity, info("2", 3, "https://h5.example/video/sv100001.html",
                "https://static.example/banner/1.png"), callback());
        awaitMain(() -> results.size() == 1);
        ShareHelper.share(activity, info("1", 4, "", "https://static.example/banner/2.png"), callback());
        awaitMain(() -> results.size() == 2);

        assertEquals(List.of("ok:", "ok:"), results);
        File[] fetched = new File(activity.getCacheDir(), "thirdplatform").listFiles();
        assertEquals(2, fetched.length);
        assertTrue(fetched[0].length() > 0);
    }

    @Test
    public void missingPictureUnknownTypeAndPlatformWithoutServiceFail() throws Exception {
        ShareHelper.share(activity, info("1", 3, "", ""), callback());
        ShareHelper.share(activity, info("5", 3, "https://h5.example/a.html", ""), callback());
        ShareHelper.share(activity, info("0", 1, "", ""), callback());
        ShareHelper.share(activity, info("1", 3, "", "https://static.example/none/x.png"), callback());
        awaitMain(() -> results.size() == 4);

        assertEquals(List.of("failed", "failed", "failed", "failed"), results);
    }

    @Test
    public void shareSheetSharesThePickedPlatformAndSavesPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(activity.getCacheDir(), "poster.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        ShareInfo sheet = info("1", 0, "", picture.getAbsolutePath());
        sheet.setUserNativeDialog(true);

        ShareHelper.share(activity, sheet, callback());
        clickSheetEntry(1);
        awaitMain(() -> results.size() == 1);
        ShareHelper.share(activity, sheet, callback());
        clickSheetEntry(0);
        awaitMain(() -> results.size() == 2);

        assertEquals("ok:", results.get(0));
        File saved = new File(results.get(1).substring("ok:".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/maiya"), saved.getParentFile());
        assertEquals(4, saved.length());
    }

    /** Entries: save picture, WeChat, moments. */
    private static void clickSheetEntry(int position) throws Exception {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView list = sheet.findViewById(R.id.rlv_share);
        awaitMain(() -> list.getChildCount() == 3);
        list.getChildAt(position).performClick();
    }
}
