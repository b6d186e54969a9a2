package com.renrefen.clean.cleaner.boost.process.models;

/**
 * 正在运行的一个进程，名称取自 /proc/[pid]/cmdline，如 "com.xxx.app:remote"
 */
public class AndroidProcess {

    public final String name;

    public AndroidProcess(String name) {
        this.name = name;
    }
}
