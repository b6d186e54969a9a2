package com.fenvenex.shadow.base;

import java.util.Map;

/**
 * Encrypts request parameters and decrypts response bodies of the ad layer's requests.
 */
public interface RequestSecurity {
    Map<String, String> encryptParams(Map<String, String> params);

    String decryptResponse(String body);
}
