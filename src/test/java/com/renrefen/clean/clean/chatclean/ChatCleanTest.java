package com.renrefen.clean.clean.chatclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.renrefen.baselib.AppContext;
import com.renrefen.clean.clean.chatclean.c.ChatCleanRepository;
import com.renrefen.clean.clean.chatclean.data.FileType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * WeChat clean: the scan finds the cache files WeChat leaves on storage, the clean deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCleanTest {

    private Application app;
    private File wechat;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        wechat = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm");
    }

    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private ChatCleanRepository scan() throws InterruptedException {
        ChatCleanRepository repository = new ChatCleanRepository(10001);
        boolean[] finished = new boolean[1];
        repository.scan(new ChatCleanRepository.ScanListener() {
            @Override
            public void onScanFinished() {
                finished[0] = true;
            }

            @Override
            public void onTotalUpdated(long size, long selectedSize) {
            }

            @Override
            public void onSizeUpdated(long size) {
            }

            @Override
            public void onTypeSizeUpdated(int type, long size) {
            }
        });
        await(() -> finished[0]);
        return repository;
    }

    @Test
    public void scanFindsWeChatCacheAndCleanDeletesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File crash = write(new File(wechat, "files/log/2020.log"), 2000);
        File tbs = write(new File(wechat, "files/tbslog/tbs.txt"), 500);
        write(new File(wechat, "files/tbslog/empty.txt"), 0);
        File photo = write(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), 800);

        ChatCleanRepository repository = scan();
        assertEquals(2500, repository.getTotalSize());
        assertEquals(2, repository.getFileCount());

        List<Long> progress = new ArrayList<>();
        boolean[] done = new boolean[1];
        repository.deleteCacheFiles(0, new ChatCleanRepository.CleanCallback() {
            @Override
            public void onProgress(long restSize) {
                progress.add(restSize);
            }

            @Override
            public void onFinished() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        assertFalse(crash.exists());
        assertFalse(tbs.exists());
        assertTrue(photo.exists());
        assertEquals(2, progress.size());
        assertEquals(0L, (long) progress.get(1));
        assertEquals(0, repository.querySize(FileType.TYPE_CHAT_IMAGE));
    }

    @Test
    public void withoutStoragePermissionNothingIsScanned() throws Exception {
        write(new File(wechat, "MicroMsg/crash/2020.log"), 2000);
        ChatCleanRepository repository = new ChatCleanRepository(10001);
        repository.scan(new ChatCleanRepository.ScanListener() {
            @Override
            public void onScanFinished() {
            }

            @Override
            public void onTotalUpdated(long size, long selectedSize) {
            }

            @Override
            public void onSizeUpdated(long size) {
            }

            @Override
            public void onTypeSizeUpdated(int type, long size) {
            }
        });
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, repository.getTotalSize());
    }
}
