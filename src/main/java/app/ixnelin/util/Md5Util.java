/*
 * Hashes bytes or a string with MD5 and returns the digest as lowercase hex, two characters per
 * byte, so 32 characters for the 16-byte digest. md5String delegates to md5Bytes, which feeds the
 * digest to toHexString. Null or empty strings and any digest failure yield "" instead of an
 * exception.
 */
package app.ixnelin.util;

import android.text.TextUtils;

import logging.Logger;

import java.security.MessageDigest;

public abstract class Md5Util {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static char[] hexBuffer = new char[2];

    private static void appendHexByte(byte data, StringBuffer sb) {
        char[] cArr = HEX_DIGITS;
        // The 240 mask keeps negative bytes in range: byte -1 gives (-1 & 240) >> 4 = 15 and -1 &
        // 15 = 15, so "ff"; an unmasked -1 >> 4 would stay -1 and index out of bounds.
        char c = cArr[(data & 240) >> 4];
        char c2 = cArr[data & 15];
        sb.append(c);
        sb.append(c2);
    }

    private static String toHexString(byte[] b) {
        return toHexString(b, 0, b.length);
    }

    private static String toHexString(byte[] b, int off, int len) {
        StringBuffer sb = new StringBuffer(len * 2);
        for (int i = off; i < off + len; i++) {
            appendHexByte(b[i], sb);
        }
        return sb.toString();
    }

    public static String md5String(String src) {
        return TextUtils.isEmpty(src) ? "" : md5Bytes(src.getBytes());
    }

    public static String md5Bytes(byte[] src) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src);
            return toHexString(md5.digest());
        } catch (Exception e) {
            StringBuilder append = new StringBuilder().append("getMD5String error: ");
            append.append(e.getMessage());
            Logger.error("MD5Util", append.toString());
            return "";
        }
    }
}
