package com.gx.easttv.core.common.utils;

/**
 * 由任意文字（如图片地址）得到适合作文件名的定长散列
 */
public class HashUtils {

    public static String hash(String text) {
        return Md5Utils.md5(text);
    }
}
