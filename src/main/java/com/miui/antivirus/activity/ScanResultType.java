package com.miui.antivirus.activity;

public enum ScanResultType {
    SAFE,
    RISK,
    UNKNOWN;

    /**
     * Built once from values(), which follows declaration order, so reordering the constants
     * changes it.
     */
    private static final Ra.a_2 entries;

    static {
        entries = Ra.b_2.a(values());
    }
}
