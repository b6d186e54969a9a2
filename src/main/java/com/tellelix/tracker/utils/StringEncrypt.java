package com.tellelix.tracker.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串摘要 (MD5, SHA-256 ...), 结果为小写十六进制
 */
public class StringEncrypt {

    /**
     * 空串或未知算法返回 null
     */
    public static String Encrypt(String strSrc, String encName) {
        if (strSrc == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(encName);
            byte[] digest = md.digest(strSrc.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
