/*
 * Ensures the bundled preface_clean.db has a copy in the app's database directory, copying it from
 * assets on first use, then opens that file. getDatabase is synchronized, so two threads cannot
 * both find the file missing and copy it at the same time.
 */
package com.renrefen.clean.cleaner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.WorkerThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将module下assets目录的数据库复制到数据库目录，解决第一次打开数据库为空的问题
 */
public class DatabaseHelper {

    private static final String DB_NAME = "preface_clean.db";

    @WorkerThread
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        File sourceDatabase = context.getDatabasePath(DB_NAME);
        // The copy runs only when the file is absent, so an existing file is never refreshed from
        // assets. If the copy throws, the error is printed and openOrCreateDatabase still runs on
        // that path.
        if (!sourceDatabase.exists()) {
            try {
                copyAssetDatabase(context, sourceDatabase.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return SQLiteDatabase.openOrCreateDatabase(sourceDatabase, null);
    }

    /**
     * 复制assets的db文件至数据库文件目录
     *
     * @param context    Context
     * @param targetPath 目标文件路径
     * @throws IOException 异常
     */
    public static void copyAssetDatabase(Context context, String targetPath) throws IOException {
        InputStream in = context.getAssets().open(DB_NAME);

        BufferedInputStream bis = new BufferedInputStream(in);
        FileOutputStream fos = new FileOutputStream(targetPath);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        // Copies in 2048-byte chunks; read returns -1 at the end of the asset, which ends the
        // loop.
        byte[] b = new byte[2048];
        int len;
        while ((len = bis.read(b)) != -1) {
            bos.write(b, 0, len);
        }
        bos.flush();
        bis.close();
        bos.close();
    }


}
