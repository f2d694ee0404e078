/*
 * Computes the SM3 digest of a byte array with BouncyCastle and, in sm3Hex, renders its 32 bytes
 * as a 64-character lowercase hex string.
 */
package com.miui.policeassist;

import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.crypto.digests.SM3Digest;

public class Sm3Utils {
    private Sm3Utils() {
    }

    public static byte[] sm3(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }

    public static String sm3Hex(byte[] data) {
        return Hex.toHexString(sm3(data));
    }
}
