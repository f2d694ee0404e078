/*
 * Holds the state of one bubble, built from a freeform stack snapshot by createByFreeformStackInfo
 * and otherwise filled in through plain setters and public fields. The factory copies identity and
 * geometry from the stack info, scales the app bounds by the freeform scale while keeping their
 * top-left corner, derives a freeform mode from the action code through FreeformMode, and supplies
 * a corner radius when the stack info reports none.
 */
package com.miui.bubbles.data;

import reflect.ReflectionUtils;

import android.graphics.Rect;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import miui.app.MiuiFreeFormManager;

public class BubbleEntry {
    public Rect mAppBounds;
    public float windowRoundCorner;
    public float windowScaleX;
    public float windowScaleY;
    public int displayId;
    private String key;
    private String packageName;
    public float pinFloatingWindowFinalRoundCorner;
    public android.graphics.Rect pinFloatingWindowPos;
    public StatusBarNotification mSbn;
    public Rect smallWindowBounds;
    public int stackId;
    public FreeformMode mFreeformMode;
    public boolean isRestored = false;
    public int userId;

    public static BubbleEntry createByFreeformStackInfo(
            @NonNull MiuiFreeFormManager.MiuiFreeFormStackInfo info, int action) {
        BubbleEntry entry = new BubbleEntry();
        // The key is the stack ID as text, so two entries made from the same stack get equal keys.
        entry.key = String.valueOf(info.stackId);
        entry.packageName = info.packageName;
        entry.stackId = info.stackId;
        // Both bounds are copied into new Rect objects, so later edits to the entry leave the
        // stack info untouched; pinFloatingWindowPos below is stored as the same reference
        // instead.
        entry.smallWindowBounds = new Rect(info.smallWindowBounds);
        entry.mAppBounds = new Rect(info.bounds);
        entry.pinFloatingWindowPos = info.pinFloatingWindowPos;
        entry.userId = info.userId;
        // The original corner is saved because scaling moves every edge, left and top included;
        // offsetTo then puts the corner back so only the size changes. Example: bounds
        // (100,200,600,1200) at scale 0.5 become (50,100,300,600), then (100,200,350,700).
        int oriLeft = entry.mAppBounds.left;
        int oriTop = entry.mAppBounds.top;
        try {
            // Rect.scale is hidden, so it is invoked by reflection
            ReflectionUtils.invokeMethod(entry.mAppBounds, "scale", new Class[]{Float.TYPE}, info.freeFormScale);
        } catch (Exception e) {
            // If the reflective call fails, the bounds stay unscaled and the offsetTo below leaves
            // them as they were.
            e.printStackTrace();
        }
        entry.mAppBounds.offsetTo(oriLeft, oriTop);
        entry.mFreeformMode = FreeformMode.modeFromAction(action);
        entry.windowScaleX = info.windowScaleX;
        entry.windowScaleY = info.windowScaleY;
        entry.windowRoundCorner = info.windowRoundCorner;
        // A zero or negative radius from the stack info is replaced by a fixed value picked by
        // mode: one value for MODE_FREEFORM and another for every other mode.
        if (entry.windowRoundCorner <= 0.0f) {
            if (entry.mFreeformMode == FreeformMode.MODE_FREEFORM) {
                entry.windowRoundCorner = 50.1768F;
            } else {
                entry.windowRoundCorner = 39.17198F;
            }
        }
        return entry;
    }

    public int getDisplayId() {
        return this.displayId;
    }

    public String getKey() {
        return this.key;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public StatusBarNotification getSbn() {
        return this.mSbn;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSbn(StatusBarNotification sbn) {
        this.mSbn = sbn;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
