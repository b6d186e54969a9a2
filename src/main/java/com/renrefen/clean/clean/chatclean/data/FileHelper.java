/*
 * Collects the absolute paths of entries exactly two levels below a root whose names match a given
 * list, such as same-named folders inside each subfolder of one root.
 */
package com.renrefen.clean.clean.chatclean.data;

import android.support.annotation.NonNull;
import android.util.Log;

import com.renrefen.baselib.util.ObjectUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {

    /**
     * Only the direct children of root's subdirectories are checked: for root /r holding u1 with
     * child cache, and names {cache}, the result is /r/u1/cache. listFiles is called only so its
     * filter can add the matches, and a non-directory child yields nothing. A missing or empty
     * root gives an empty list, never null.
     */
    public static List<String> getFilePaths(@NonNull String rootPath, @NonNull final String[] names) {
        final File rootDirFile = new File(rootPath);

        final List<String> list = new ArrayList<>();
        if (rootDirFile.isDirectory()) {

            File[] rootDirs = rootDirFile.listFiles();
            if (ObjectUtils.isEmpty(rootDirs)) {
                Log.i(FileHelper.class.getSimpleName(), "getFilePathFromUser rootDirs is empty");
                return list;
            }

            for (File file : rootDirs) {
                file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (containsName(names, file.getName())) {
                            list.add(file.getAbsolutePath());
                            return true;
                        }
                        return false;
                    }
                });
            }
        } else {
            Log.i(FileHelper.class.getSimpleName(), "getFilePathFromUser rootDirFile is not directory: " + rootDirFile);
        }
        return list;
    }

    /**
     * Uses exact, case-sensitive equality; a null name matches only a null entry, and a null array
     * matches nothing.
     */
    private static boolean containsName(String[] pathNames, String name) {
        if (pathNames == null) {
            return false;
        }
        if (name == null) {
            for (String pathName : pathNames) {
                if (pathName == null) {
                    return true;
                }
            }
        } else {
            for (String pathName : pathNames) {
                if (pathName.equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

}
