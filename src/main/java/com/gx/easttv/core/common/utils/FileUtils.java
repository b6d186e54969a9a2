package com.gx.easttv.core.common.utils;

/**
 * 文件工具的基类，项目中的目录、文件工具继承它。
 */
public class FileUtils {
}
