package com.renrefen.clean.clean.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.renrefen.baselib.AppContext;
import com.renrefen.clean.clean.deepclean.data.DeepCleanRepository;
import com.renrefen.clean.clean.preview.model.FileDetailInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Deep clean: media and documents come from the media index, checked ones are deleted from disk and
 * from the index.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanRepositoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media index on this test device: one table of files, listed by the kind of uri asked for. */
    public static class MediaIndex extends ContentProvider {
        static final List<Object[]> images = new ArrayList<>();
        static final List<Object[]> documents = new ArrayList<>();
        static final List<String> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_MODIFIED});
            List<Object[]> rows = uri.getPath().contains("/images/") ? images
                    : uri.getPath().contains("/file") ? documents : new ArrayList<>();
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            deleted.add(selectionArgs[0]);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MediaIndex.images.clear();
        MediaIndex.documents.clear();
        MediaIndex.deleted.clear();
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
    }

    private File indexed(List<Object[]> table, String name, int bytes) throws IOException {
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        table.add(new Object[]{name, name, (long) bytes, file.getAbsolutePath(), 1L});
        return file;
    }

    @Test
    public void loadsEachKindAndDeletesOnlyTheCheckedFiles() throws Exception {
        File big = indexed(MediaIndex.images, "big.jpg", 3000);
        File small = indexed(MediaIndex.images, "small.png", 1000);
        File report = indexed(MediaIndex.documents, "report.pdf", 700);

        DeepCleanRepository repository = new DeepCleanRepository();
        boolean[] loaded = new boolean[1];
        repository.loadAll(() -> loaded[0] = true);
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!loaded[0] && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("loaded", loaded[0]);
        assertEquals(4000, repository.getTotalSize(DeepFileType.TYPE_IMAGE));
        assertEquals(700, repository.getTotalSize(DeepFileType.TYPE_FILE));
        assertEquals(0, repository.getTotalSize(DeepFileType.TYPE_VIDEO));

        for (FileDetailInfo info : repository.getFiles(DeepFileType.TYPE_IMAGE)) {
            info.setChecked(info.fileName.equals("big.jpg"));
        }
        repository.selectFile(DeepFileType.TYPE_IMAGE);

        assertFalse(big.exists());
        assertTrue(small.exists());
        assertTrue(report.exists());
        assertEquals(1, repository.getFiles(DeepFileType.TYPE_IMAGE).size());
        assertEquals(1000, repository.getTotalSize(DeepFileType.TYPE_IMAGE));
        assertEquals(1, MediaIndex.deleted.size());
        assertEquals(big.getAbsolutePath(), MediaIndex.deleted.get(0));
    }
}
