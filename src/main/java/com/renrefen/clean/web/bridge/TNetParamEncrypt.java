/*
 * Pairs each encryption mode with an int code and a string key; JSRequestConfig.parseEncryptType
 * maps request codes back to NONE, JAVA or PHP.
 */
package com.renrefen.clean.web.bridge;

public enum TNetParamEncrypt {
    NONE(-1, "encrypt_none"),
    JAVA(1, "encrypt_type_java"),
    PHP(2, "encrypt_type_php"),
    GAME_LOG(3, "encrypt_type_game_log");

    private String encrypt;
    private int encryptType;

    private TNetParamEncrypt(int encryptType, String encrypt) {
        this.encryptType = encryptType;
        this.encrypt = encrypt;
    }

    public String getEncrypt() {
        return this.encrypt;
    }

    public int getEncryptType() {
        return this.encryptType;
    }
}
