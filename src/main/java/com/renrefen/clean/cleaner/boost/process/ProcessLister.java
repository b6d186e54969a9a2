package com.renrefen.clean.cleaner.boost.process;

import com.renrefen.clean.cleaner.boost.process.models.AndroidProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过 /proc 列出正在运行的进程（Android 7.0 以下可读到其它应用的进程）
 */
public class ProcessLister {

    /**
     * 读取不到的进程跳过；/proc 不可读时返回空列表
     */
    public static List<AndroidProcess> getRunningProcesses() {
        List<AndroidProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return processes;
        }
        for (File file : files) {
            if (!file.isDirectory() || !file.getName().matches("\\d+")) {
                continue;
            }
            String name = readCmdline(new File(file, "cmdline"));
            if (name != null && !name.isEmpty()) {
                processes.add(new AndroidProcess(name));
            }
        }
        return processes;
    }

    /**
     * cmdline 以 '\0' 分隔参数，第一个即进程名
     */
    private static String readCmdline(File cmdline) {
        try (BufferedReader reader = new BufferedReader(new FileReader(cmdline))) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            int end = line.indexOf('\0');
            return (end >= 0 ? line.substring(0, end) : line).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
