/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns the ciphertext as Base64
 * text, using the raw bytes of the key string as the key.
 */
package com.miui.common.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtils {
    public static String encrypt(String keyStr, String content) {
        byte[] encryptedBytes = null;
        try {
            Key key = makeKey(keyStr);
            // ECB turns equal plaintexts under one key into equal ciphertexts.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedBytes = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flag 0 is Base64.DEFAULT, which wraps lines at 76 characters and ends with a newline.
        return new String(Base64.encodeToString(encryptedBytes, 0));
    }

    private static Key makeKey(String keyStr) {
        try {
            // The key string's bytes are used as they are, so AES needs them to number 16, 24 or
            // 32; other lengths fail at cipher.init.
            return new SecretKeySpec(keyStr.getBytes(), "AES");
        } catch (Exception ee) {
            ee.printStackTrace();
            throw ee;
        }
    }
}
