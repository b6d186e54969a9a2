/*
 * Composes WeChat directory paths on external storage, mostly relative to the message root that
 * getMsgRootDir chooses by Android version. Log paths combine a list from FileHelper.getFilePaths
 * with entries built by joining each logDirs name onto the message root and each tbsDirs name onto
 * the Android/data package folder. The remaining categories derive from the message root alone,
 * and files come from the downloadDirs names. Paths are composed as strings only.
 */
package com.renrefen.clean.clean.chatclean.data.paths;

import android.os.Build;
import android.os.Environment;

import com.renrefen.clean.clean.chatclean.data.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeChatPathProvider extends ChatPathSource {

    /**
     * Android 10 以下微信根目录
     *
     * 目前找到的有两个存放目录
     * 1.内存根目录 tencent/MicroMsg/
     * 2.内存目录 Android/data/com.tencent.mm/MicroMsg/
     */
    private static final String msgRootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "tencent/MicroMsg";

    /**
     * 微信 Android/data 目录，Android 10 及以上的根目录在其下的 MicroMsg
     */
    private static final String androidDataDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "Android/data/com.tencent.mm";

    /**
     * From Android 10 (Q) the root is the MicroMsg folder inside the package's Android/data
     * folder; below that it is the shared tencent/MicroMsg folder. The version is checked on every
     * call, while both base strings are fixed when the class loads.
     */
    public static String getMsgRootDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return androidDataDir + File.separator + "MicroMsg";
        }

        return msgRootDir;
    }

    public static final String[] logDirs = new String[] {
            "", "sns_ad_landingpages", "crash", "locallog", "SQLTrace"
    };

    /**
     * These names are resolved against androidDataDir rather than the message root, inside
     * getLogPaths.
     */
    public static final String[] tbsDirs = new String[] {
            "files/tbslog", "files/log",
    };

    public static final String[] picDirs = new String[] {
            "", ""
    };

    public static final String[] videoDirs = new String[] {
            "", ""
    };

    public static final String[] emoticonDirs = new String[] {
            ""
    };

    public static final String[] voiceDirs = new String[] {
            ""
    };

    /**
     * Each name is joined onto the message root by getFilePaths.
     */
    public static final String downloadDirs[] = new String[] {
            "Download",
    };

    /**
     * 获取微信产生的Log路径
     */
    @Override
    public List<String> getLogPaths() {
        String msgDir = getMsgRootDir();

        // The later add calls append to this returned list, so the list has to accept additions,
        // and the log paths built here follow its entries.
        List<String> list = FileHelper.getFilePaths(msgDir, picDirs);
        StringBuilder pathBuilder = new StringBuilder();

        for (String logDir : logDirs) {
            pathBuilder.append(msgDir).append(File.separator).append(logDir);
            list.add(pathBuilder.toString());
            // A single builder is reused, and emptying it after each path keeps the next path from
            // starting with the previous one.
            pathBuilder.delete(0, pathBuilder.length());
        }

        // These folders hang off the package folder, beside MicroMsg rather than inside it. For
        // example, from Android 10 this gives .../Android/data/com.tencent.mm/files/tbslog.
        for (String dir : tbsDirs) {
            pathBuilder.append(androidDataDir).append(File.separator).append(dir);
            list.add(pathBuilder.toString());
            pathBuilder.delete(0, pathBuilder.length());
        }

        return list;
    }

    /**
     * 获取图片目录path
     */
    @Override
    public List<String> getPicturePaths() {
        String path = getMsgRootDir();
        return FileHelper.getFilePaths(path, videoDirs);
    }

    /**
     * 获取视频目录
     */
    @Override
    public List<String> getVideoPaths() {
        String path = getMsgRootDir();
        return FileHelper.getFilePaths(path, voiceDirs);
    }

    /**
     * 获取表情资源目录
     */
    @Override
    public List<String> getEmoticonPaths() {
        String path = getMsgRootDir();
        return FileHelper.getFilePaths(path, emoticonDirs);
    }

    /**
     * 获取文件类型的目录
     */
    @Override
    public List<String> getFilePaths() {
        // Each entry is the message root plus a separator plus one downloadDirs name, so from
        // Android 10 this gives .../com.tencent.mm/MicroMsg/Download.
        String msgDir = getMsgRootDir();

        List<String> list = new ArrayList<>();
        StringBuilder pathBuilder = new StringBuilder();

        for (String downloadDir : downloadDirs) {
            pathBuilder.append(msgDir).append(File.separator).append(downloadDir);
            list.add(pathBuilder.toString());
            pathBuilder.delete(0, pathBuilder.length());
        }

        return list;
    }
}
