package com.miui.auth;

/** Secure-settings keys of the lock screens' own flags (0 off, 1 on). */
public final class LockSettingsKeys {
    /** Cleared when a new privacy password is saved. */
    public static final String LOCK_URI = "privacy_password_lock_flag";
    /** Read before the app lock offers the fingerprint, and cleared with it. */
    public static final String GAME_STATE_KEY = "app_lock_fingerprint_flag";
    /** 2 when the app lock may be unlocked by fingerprint (newer builds' switch). */
    public static final String FINGERPRINT_UNLOCK_KEY = "app_lock_fingerprint_unlock";
    /** 2 when the app lock may be unlocked by fingerprint. */
    public static final String APP_LOCK_USE_FINGERPRINT_STATE = "app_lock_use_fingerprint_state";
    /** 1 when the app lock may be unlocked by face. */
    public static final String APP_LOCK_LOCK_SCREEN_STATE = "app_lock_face_unlock_state";
    /** 1 when face unlock is switched on. */
    public static final String FACE_UNLOCK_KEY = "face_unlock_enabled";
    /** 2 when the app lock opens by fingerprint alone. */
    public static final String APPLOCK_ACCESS_MODE = "app_lock_access_mode";
}
