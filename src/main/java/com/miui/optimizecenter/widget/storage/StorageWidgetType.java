/*
 * Identifiers for the storage total and each category, used to mark which scans have finished.
 */
package com.miui.optimizecenter.widget.storage;

/**
 * The storage figures a storage view shows: the total and one per category.
 */
public enum StorageWidgetType {
    STORAGE_TOTAL,
    STORAGE_SYSTEM,
    STORAGE_APP_DATA,
    STORAGE_IMAGE,
    STORAGE_VOICE,
    STORAGE_VIDEO,
    STORAGE_APK,
    STORAGE_FILE,
    STORAGE_OTHER
}
