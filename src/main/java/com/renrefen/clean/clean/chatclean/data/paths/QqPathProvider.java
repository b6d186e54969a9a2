/*
 * Builds QQ cache directory paths on external storage by joining fixed relative folder names onto
 * one or two root folders. Picture, video, emoticon and file lists go through collectPaths, which
 * pairs each root from getRootDirs with each of the category's subfolders. Log paths instead use
 * the app's Android/data package folder as their only root. The paths are composed as strings
 * only, and nothing here checks that they exist.
 */
package com.renrefen.clean.clean.chatclean.data.paths;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QqPathProvider extends ChatPathSource {

    /**
     * Both roots are static finals, so they are computed once, when the class loads, from the
     * external storage directory.
     */
    private static final String qqRootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "tencent";

    private static final String qqDataDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "Android/data/com.tencent.mobileqq/Tencent";

    private static final String[] logDirs = new String[] {
            "files/tbslog",
            "files/log",
            "files/Tencent/tbs_live_log",
            "MobileQQ/log",
    };

    private static final String[] picDirs = new String[] {
            "MobileQQ/chatpic",
            "MobileQQ/photo",
    };

    private static final String[] emoticonDirs = new String[] {
            "QQ_Favorite",
            "MobileQQ/hotpic"
    };

    private static final String[] videoDirs = new String[] {
            "MobileQQ/shortvideo",
    };

    private static final String[] fileDirs = new String[] {
            "QQfile_recv",
    };

    /**
     * The output is ordered root by root. For example, below Android 10 picDirs yields the data
     * root's chatpic and photo paths first, then the tencent root's chatpic and photo paths.
     */
    private List<String> collectPaths(String[] subDirs) {
        String[] rootDirs = getRootDirs();
        List<String> list = new ArrayList<>();

        for (String rootDir : rootDirs) {
            for (String subDir : subDirs) {
                list.add(rootDir + File.separator + subDir);
            }
        }

        return list;
    }

    /**
     * From Android 10 (Q) only the app's data folder is listed. Older versions also get the shared
     * tencent folder, after the data folder.
     */
    private String[] getRootDirs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[] { qqDataDir };
        } else {
            return new String[] { qqDataDir, qqRootDir };
        }
    }

    @Override
    protected List<String> getLogPaths() {
        // Log folders sit directly under the package folder, not under its Tencent subfolder, so
        // this method builds its own root and skips both collectPaths and the version check.
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "Android/data/com.tencent.mobileqq";

        List<String> list = new ArrayList<>();
        for (String dir : logDirs) {
            list.add(rootDir + File.separator + dir);
        }

        return list;
    }

    @Override
    protected List<String> getPicturePaths() {
        return collectPaths(picDirs);
    }

    @Override
    protected List<String> getVideoPaths() {
        return collectPaths(videoDirs);
    }

    @Override
    protected List<String> getEmoticonPaths() {
        return collectPaths(emoticonDirs);
    }

    @Override
    protected List<String> getFilePaths() {
        return collectPaths(fileDirs);
    }
}
