/*
 * Counts the JPEG and PNG images in the shared external image store on a background thread and
 * saves the number in preferences under "ALBUM_COUNT". Callers return at once, and the stored
 * value changes only after the query finishes.
 */
package com.renrefen.clean.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.BackgroundExecutor;
import com.renrefen.business.common.prefs.PreferenceStore;

public class AlbumCounter {
    public static void reportAlbumCount() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Holds whatever was counted before any failure, so a query that throws, for
                // example without storage permission, still stores 0.
                int count = 0;
                try {
                    Uri sImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.SIZE};
                    Cursor cursor = null;
                    cursor = AppContext.getContext().getContentResolver().query(
                            sImageUri,
                            projection,
                            MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    // Each row is visited only to be counted; the selected columns and the sort
                    // order don't change the result.
                    while(cursor != null && cursor.moveToNext())
                        ++count;
                    if(cursor != null) cursor.close();
                } catch(Exception e) {

                }

                PreferenceStore.putInt("ALBUM_COUNT", count);
            }
        });
    }
}
