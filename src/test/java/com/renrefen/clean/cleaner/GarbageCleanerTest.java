package com.renrefen.clean.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GarbageCleanerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static GarbageItem item(String name, File... files) {
        GarbageItem item = new GarbageItem();
        item.setName(name);
        HashSet<String> paths = new HashSet<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        item.setFiles(paths);
        return item;
    }

    private static List<String> clean(List<GarbageItem> items) throws InterruptedException {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        new GarbageCleaner().clean(RuntimeEnvironment.getApplication(), GarbageType.CLEAN, items,
                new CleanCallback<GarbageItem>() {
                    @Override
                    public void onItemCleaned(GarbageType type, GarbageItem item) {
                        events.add(item.getName());
                    }

                    @Override
                    public void onListCleaned(GarbageType type, List<GarbageItem> list) {
                        events.add("done");
                    }
                });
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!events.contains("done") && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return events;
    }

    @Test
    public void cleanDeletesEachItemsFilesAndFoldersThenReportsTheList() throws Exception {
        File log = write(new File(tmp.getRoot(), "cache/app/log.txt"), 300);
        File thumbs = new File(tmp.getRoot(), "cache/app/thumbs");
        write(new File(thumbs, "a.jpg"), 100);
        write(new File(thumbs, "deep/b.jpg"), 100);
        File apk = write(new File(tmp.getRoot(), "Download/old.apk"), 500);
        File kept = write(new File(tmp.getRoot(), "Download/keep.txt"), 10);

        List<String> events = clean(Arrays.asList(item("cache", log, thumbs), item("package", apk)));

        assertEquals(Arrays.asList("cache", "package", "done"), events);
        assertFalse(log.exists());
        assertFalse(thumbs.exists());
        assertFalse(apk.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void anEmptyListStillReportsTheListAndAMissingFileIsSkipped() throws Exception {
        assertEquals(Collections.singletonList("done"), clean(new ArrayList<>()));

        File gone = new File(tmp.getRoot(), "gone.tmp");
        File real = write(new File(tmp.getRoot(), "real.tmp"), 5);
        assertEquals(Arrays.asList("mixed", "done"), clean(Collections.singletonList(item("mixed", gone, real))));
        assertFalse(real.exists());
    }
}
