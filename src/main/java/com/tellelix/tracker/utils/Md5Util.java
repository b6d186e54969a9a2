package com.tellelix.tracker.utils;

/**
 * MD5 摘要
 */
public class Md5Util {

    /**
     * 16 位 MD5: 32 位十六进制摘要的第 9 到 24 位
     */
    public static String parseStrToMd5L16(String str) {
        String md5 = StringEncrypt.Encrypt(str, "MD5");
        return md5 == null ? null : md5.substring(8, 24);
    }
}
