/*
 * Carries one scan report: either a counted step with a message, or a state change with progress
 * and total set to -1 and no message. Level is set only by the two-argument state constructor;
 * otherwise it stays 0.
 */
package com.miui.securityscan.scanner;

public class ScanProgress {
    public int progress;
    public String message;
    public int total;
    public ScanConstants.ScanState state = ScanConstants.ScanState.NORMAL;
    private int level;

    public ScanProgress(int progress, int total, String message) {
        this.progress = progress;
        this.total = total;
        this.message = message;
    }

    public ScanProgress(ScanConstants.ScanState state, int level) {
        this.state = state;
        this.progress = this.total = -1;
        this.message = null;
        this.level = level;
    }

    public ScanProgress(ScanConstants.ScanState state) {
        this.state = state;
        this.progress = this.total = -1;
        this.message = null;
    }

    public int getLevel() {
        return level;
    }
}
