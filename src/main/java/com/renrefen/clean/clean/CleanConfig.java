package com.renrefen.clean.clean;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理页之间传递的选择：扫描页写入，清理中页面（CleaningActivity）读取并在完成后清空
 */
public class CleanConfig {

    /**
     * 垃圾清理选中的文件路径
     */
    public static final List<String> selectedFiles = new ArrayList<>();

    /**
     * 加速、降温选中的应用包名
     */
    public static final List<String> selectedPackages = new ArrayList<>();
}
