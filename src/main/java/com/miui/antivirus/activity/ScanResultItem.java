/*
 * Holds one scan result. The boolean constructor maps true to RISK and false to SAFE. isRisk is
 * true only for RISK, so UNKNOWN counts as not at risk.
 */
package com.miui.antivirus.activity;

public final class ScanResultItem implements ScanResultState {
    private final ScanResultType result;

    public ScanResultItem(ScanResultType scanResultType) {
        this.result = scanResultType;
    }

    public ScanResultItem(boolean z) {
        this(z ? ScanResultType.RISK : ScanResultType.SAFE);
    }

    public final ScanResultType getResult() {
        return this.result;
    }

    public final boolean isRisk() {
        return ScanResultType.RISK == this.result;
    }
}
