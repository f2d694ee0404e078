/*
 * Base for a single scan item. Subclasses supply the texts, the index, scan and optimize. The
 * state can only change through setSafe, and ScoreManager reads it after each scan and optimize to
 * decide what is found. The delay-optimized and scan-hide flags further decide what is fixed in
 * one tap and what is listed. The item key is what ignoring puts on the white list.
 */
package com.miui.securityscan.model;

import android.content.Context;

import com.miui.securitycenter.Application;

/**
 * One item of a scan (the security scan's system items, the first-aid kit's checks): what it
 * shows, how it scans the device into SAFE or DANGER, and how it puts a danger right. The item
 * key names the item, for the white list and statistics.
 */
public abstract class AbsModel {
    public enum State {
        SAFE,
        DANGER
    }

    public interface AbsModelDisplayListener {
        void onAbsModelDisplay();
    }

    private final String itemKey;
    private final Integer modelLogo;
    /**
     * Starts SAFE, so an item whose scan never calls setSafe is never listed as found.
     */
    private State safe = State.SAFE;
    private boolean delayOptimized;
    private boolean scanHide;
    private String trackStr;
    private String trackIgnoreStr;
    private AbsModelDisplayListener displayListener;

    public AbsModel(String itemKey, Integer modelLogo) {
        this.itemKey = itemKey;
        this.modelLogo = modelLogo;
    }

    public Context getContext() {
        // Always the application context, whatever context the caller holds.
        return Application.getAppContext();
    }

    public String getItemKey() {
        return itemKey;
    }

    /**
     * Returns the state, not a boolean; callers compare it with State.DANGER or State.SAFE.
     */
    public State isSafe() {
        return safe;
    }

    public void setSafe(State safe) {
        this.safe = safe;
    }

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getSummary();

    public abstract int getIndex();

    public abstract void scan();

    public abstract void optimize(Context context);

    /**
     * The text of the item's button; none by default.
     */
    public String getButtonTitle() {
        // Null tells the result card to keep its button's existing text.
        return null;
    }

    /**
     * The user chose to leave the item as it is.
     */
    public void ignore() {
    }

    /**
     * Put right only when the user acts, not by the one-tap optimize.
     */
    public void setDelayOptimized(boolean delayOptimized) {
        // optimizeAll skips items with this flag set; the single-item optimize still fixes them.
        this.delayOptimized = delayOptimized;
    }

    public boolean isDelayOptimized() {
        return delayOptimized;
    }

    /**
     * Scanned, but not listed among the results.
     */
    public void setScanHide(boolean scanHide) {
        // A hidden item in DANGER is left out of the found list, so it does not lower the score.
        this.scanHide = scanHide;
    }

    public boolean isScanHide() {
        return scanHide;
    }

    public String getTrackStr() {
        return trackStr;
    }

    public void setTrackStr(String trackStr) {
        this.trackStr = trackStr;
    }

    public void setTrackIgnoreStr(String trackIgnoreStr) {
        this.trackIgnoreStr = trackIgnoreStr;
    }

    public void setOnAbsModelDisplayListener(AbsModelDisplayListener listener) {
        this.displayListener = listener;
    }
}
