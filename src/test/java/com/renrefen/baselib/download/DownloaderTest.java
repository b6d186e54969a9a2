package com.renrefen.baselib.download;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.xm.xmcommon.XmTestSupport.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A file is downloaded into its directory with start, progress and completion callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private DownloadCallback callback() {
        return new DownloadCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(int p, long speed) {
                events.add("progress " + p);
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }
        };
    }

    private boolean finished() {
        return events.contains("success") || events.contains("failure");
    }

    @Test
    public void fileIsDownloadedIntoItsDirectoryWithProgress() throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 1000; i++) body.append("line ").append(i).append('\n');
        File dest = new File(folder.getRoot(), "apk/new dir/app.apk");
        try (LoopbackServer server = new LoopbackServer(200, body.toString())) {
            // Mode 1 encodes the url, so the space in the name reaches the server as %20.
            Downloader.download(server.url() + "files/app v2.apk", dest, 1, callback());
            awaitMain(this::finished);
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /files/app%20v2.apk "));
        }
        assertEquals("start", events.get(0));
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));
        assertEquals(body.toString(), new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void serverErrorReportsFailureAndReplacesNoOldFile() throws Exception {
        File dest = new File(folder.getRoot(), "old.bin");
        Files.write(dest.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        try (LoopbackServer server = new LoopbackServer(404, "missing")) {
            Downloader.download(server.url() + "gone.bin", dest, 0, callback());
            awaitMain(this::finished);
        }
        assertEquals(java.util.Arrays.asList("start", "failure"), events);
        // The old file is deleted when the task is made, before the download is tried.
        assertFalse(dest.exists());

        // No url or no destination: nothing starts and no callback fires.
        Downloader.download("", dest, 0, callback());
        Downloader.download("http://127.0.0.1/x", null, 0, callback());
        assertEquals(2, events.size());
    }
}
