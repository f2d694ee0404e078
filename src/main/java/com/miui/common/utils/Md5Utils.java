/*
 * Produces lowercase hex MD5 digests of strings and byte arrays, always 32 characters long. Two
 * encoders give the same text: md5 builds it per byte with byteToHex, while md5OfString and
 * md5OfBytes go through toHex and appendHexByte. The entry points differ on empty input: md5
 * returns null for null, and md5OfString returns an empty string for null or empty text.
 */
package com.miui.common.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Utils {
    private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static char[] hexBuffer = new char[2];

    private static void appendHexByte(byte b, StringBuffer sb) {
        // Writes the high nibble, then the low one: byte 0xA7 gives "a7". Masking with 240 before
        // the shift keeps a negative byte's sign bits out of the index, so -1 gives index 15
        // twice, "ff".
        sb.append(hexDigits[(b & 240) >> 4]).append(hexDigits[b & 15]);
    }

    private static String toHex(byte[] md5) {
        return toHexRange(md5, 0, md5.length);
    }

    private static String toHexRange(byte[] md5, int start, int length) {
        StringBuffer sb = new StringBuffer(length * 2);
        for (int i = start; i < start + length; i++) {
            appendHexByte(md5[i], sb);
        }
        return sb.toString();
    }

    private static String byteToHex(byte b) {
        int i = b;
        // Adding 256 maps negative bytes into 0..255: -1 becomes 255, and 255/16 = 15 and 255%16 =
        // 15 give "ff".
        if (b < (byte) 0) {
            i += 256;
        }
        char[] cArr = new char[2];
        char[] cArr2 = hexDigits;
        cArr[0] = cArr2[i / 16];
        cArr[1] = cArr2[i % 16];
        return new String(cArr);
    }

    private static String bytesToHex(byte[] md5) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < md5.length; i++) {
            stringBuffer.append(byteToHex(md5[i]));
        }
        return stringBuffer.toString();
    }

    public static String md5(String text) {
        String resetCount = null;
        if (text == null) {
            return null;
        }
        try {
            resetCount = new String(text);
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // String.getBytes uses the platform default charset, UTF-8 on Android, so for the same
            // non-empty text this matches md5OfString.
            algorithm.update(text.getBytes());
            return bytesToHex(algorithm.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return resetCount;
        }
    }

    public static String getMd5(String content) {
        return md5OfString(content);
    }

    public static String md5OfString(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return md5OfBytes(content.getBytes());
    }

    public static String md5OfBytes(byte[] content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
