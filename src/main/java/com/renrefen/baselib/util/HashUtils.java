package com.renrefen.baselib.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class HashUtils {

    /**
     * 文本 UTF-8 字节的 MD5，32 位小写十六进制；null 按空串计算
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
