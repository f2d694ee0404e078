/*
 * Mutable holder for a match flag and a token array; nothing ties or checks the two.
 */
package com.miui.auth;

public class AuthResult {
    public boolean matched;
    public byte[] token;
}
