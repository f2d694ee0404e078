package com.miui.bubbles;

import androidx.annotation.NonNull;

import com.miui.bubbles.data.BubbleEntry;

/** What the notification and freeform sides tell the bubbles UI (BubbleController.asBubbles). */
public interface MiuiBubbles {
    void onStatusBarStateChanged(boolean isShade);

    void onNotificationEntryAdd(BubbleEntry entry);

    void onPinnedAppAdded(@NonNull BubbleEntry entry);

    void onPinnedAppRemoved(BubbleEntry entry);
}
