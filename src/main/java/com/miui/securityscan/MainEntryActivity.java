package com.miui.securityscan;

/**
 * The launcher entry used where the security manager split is supported
 * (ScuSupportManager.getMainActivityClass); it shows the same home as MainActivity.
 */
public class MainEntryActivity extends MainActivity {
}
