/*
 * Reads and writes whole text files in the app's private files directory and swallows every error.
 * A failed read or a missing file gives null, and a failed write only prints its stack trace. Text
 * is converted with the platform default charset in both directions.
 */
package com.renrefen.clean.video.videostream.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地文件操作
 */

public class FileUtil {

    //读取本地文件
    public static String readFile(Context context, String fileName) {
        FileInputStream inputStream = null;
        try {
            // openFileInput throws when the file does not exist, which lands in the catch and
            // returns null. The finally block closes the stream in either case.
            inputStream = context.openFileInput(fileName);
            if (inputStream != null) {
                return new String(readStream(inputStream));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    //写入本地文件
    public static void writeFile(Context context, String fileName, String writestr) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing content, so writing an empty string leaves an
            // empty file.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            if (outputStream != null) {
                outputStream.write(writestr.getBytes());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n;
        // Copies 4 KB at a time until read returns -1. For example, a 10,000-byte file arrives as
        // 4096, 4096 and 1808 bytes.
        while ((n = inputStream.read(buffer)) > 0) {
            bo.write(buffer, 0, n);
        }
        return bo.toByteArray();
    }
}
