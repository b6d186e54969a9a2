/*
 * Declares the five directory lists that a chat app provider supplies, one for each cleanable
 * category. The methods are protected, so ChatPathManager, which is in the same package, is the
 * public way to reach them.
 */
package com.renrefen.clean.clean.chatclean.data.paths;

import java.util.List;

public abstract class ChatPathSource {
    /**
     * 获取日志目录
     */
    protected abstract List<String> getLogPaths();

    /**
     * 获取图片缓存目录
     */
    protected abstract List<String> getPicturePaths();

    /**
     * 获取视频缓存目录
     */
    protected abstract List<String> getVideoPaths();

    /**
     * 获取表情目录
     */
    protected abstract List<String> getEmoticonPaths();

    /**
     * 获取文件目录
     */
    protected abstract List<String> getFilePaths();
}
