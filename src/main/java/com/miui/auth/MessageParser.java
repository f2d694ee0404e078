package com.miui.auth;

/** Secure-settings keys of the lock screens' own flags (0 off, 1 on). */
public final class MessageParser {
    /** Cleared when a new privacy password is saved. */
    public static final String LOCK_URI = "privacy_password_lock_flag";
    /** Read before the app lock offers the fingerprint, and cleared with it. */
    public static final String GAME_STATE_KEY = "app_lock_fingerprint_flag";
}
