/*
 * Three scan outcomes. entries holds the constants in declaration order through Kotlin's
 * enumEntries.
 */
package com.miui.antivirus.activity;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ScanResultType {
    SAFE,
    RISK,
    UNKNOWN;

    private static final EnumEntries entries;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
