// Stand-in for the game SDK's online-log Base64Alphabet, written from its callers in this tree.
package com.xiaomi.gamecenter.sdk.onlinelog;

/** The 64 characters of standard Base64 (RFC 4648), by value. */
public class Base64Alphabet {
    public static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
}
