/*
 * Picks one ChatPathSource when constructed and forwards every path query to it, so callers get
 * WeChat or QQ directories through a single class. getPathsByType maps a numeric category code
 * onto those forwarding methods.
 */
package com.renrefen.clean.clean.chatclean.data.paths;

import java.util.ArrayList;
import java.util.List;

public class ChatPathManager {
    private ChatPathSource provider;

    // 10001 selects the WeChat paths, any other type the QQ paths
    public ChatPathManager(int type) {
        this.provider = type == 10001
                ? new WeChatPathProvider()
                : new QqPathProvider();
    }

    public List<String> getLogPaths() {
        return provider.getLogPaths();
    }

    /**
     * Codes 0 to 4 map to logs, pictures, videos, emoticons and files. Any other code returns a
     * new empty list, never null.
     */
    public List<String> getPathsByType(int type) {
        switch (type) {
            case 0: return getLogPaths();
            case 1: return getPicturePaths();
            case 2: return getVideoPaths();
            case 3: return getEmoticonPaths();
            case 4: return getFilePaths();
            default: return new ArrayList<>();
        }
    }

    public List<String> getPicturePaths() {
        return provider.getPicturePaths();
    }

    public List<String> getVideoPaths() {
        return provider.getVideoPaths();
    }

    public List<String> getEmoticonPaths() {
        return provider.getEmoticonPaths();
    }

    public List<String> getFilePaths() {
        return provider.getFilePaths();
    }
}
