/*
 * Hex encoding and MD5 hashing for byte arrays and streams. Stream hashing feeds the input into a
 * digest in 2048-byte chunks through updateDigest, then finishes it. Byte arrays are hashed in one
 * call. Either result can be rendered as lowercase hex by toHexString.
 */
package com.miui.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtils {
    /**
     * Lookup tables indexed by nibble value 0 to 15.
     */
    private static final char[] lowerHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] upperHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Reads the stream to its end and does not close it.
     */
    private static byte[] digestStream(MessageDigest messagedigest, InputStream inputStream) throws IOException {
        return updateDigest(messagedigest, inputStream).digest();
    }

    public static char[] toHexChars(byte[] data) {
        // Lowercase is the default case.
        return toHexChars(data, true);
    }

    public static char[] toHexChars(byte[] data, boolean isLowerCase) {
        char[] hexDigits;
        if (isLowerCase) {
            hexDigits = lowerHexDigits;
        } else {
            hexDigits = upperHexDigits;
        }
        return encodeHex(data, hexDigits);
    }

    protected static char[] encodeHex(byte[] data, char[] toDigits) {
        // Each byte becomes exactly two characters, so the output is twice the length of the
        // input.
        char[] out = new char[(data.length << 1)];
        int j = 0;
        for (int i = 0; i < data.length; i++) {
            int j2 = j + 1;
            // The masks are needed because bytes are signed. For 0xAB (-85): & 240 gives 0xA0, and
            // >>> 4 gives 10 → 'a'. Then & 15 gives 11 → 'b', so the output is "ab".
            out[j] = toDigits[(data[i] & 240) >>> 4];
            j = j2 + 1;
            out[j2] = toDigits[data[i] & 15];
        }
        return out;
    }

    public static String toHexString(byte[] data) {
        return new String(toHexChars(data));
    }

    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static byte[] md5(InputStream data) throws IOException {
        return digestStream(getMd5Digest(), data);
    }

    public static byte[] md5(byte[] data) {
        return getMd5Digest().digest(data);
    }

    public static String md5HexOfStream(InputStream data) throws IOException {
        return toHexString(md5(data));
    }

    public static String md5Hex(byte[] data) {
        return toHexString(md5(data));
    }

    /**
     * Reads until read returns -1, and feeds only the count actually read to the digest. The same
     * digest is returned so the caller can chain digest().
     */
    public static MessageDigest updateDigest(MessageDigest digest, InputStream data) throws IOException {
        byte[] buffer = new byte[2048];
        int read = data.read(buffer, 0, 2048);
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, 2048);
        }
        return digest;
    }
}
