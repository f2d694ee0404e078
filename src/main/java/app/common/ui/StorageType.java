/*
 * Each constant owns one mutable SizeInfo created with the enum, so the sizes are process-wide
 * shared state that any caller can overwrite.
 */
package app.common.ui;

/** The storage categories, each holding its latest scanned sizes. */
public enum StorageType {
    OTHER, APP_DATA, PICTURE, AUDIO, VIDEO, APK, DOC, SYSTEM;

    /** Sizes in bytes (size of the main space, workSize of the work profile) and the item count. */
    public static final class SizeInfo {
        /**
         * The fields are public and unsynchronized; writers and readers on different threads need
         * their own ordering.
         */
        public long size;
        public long workSize;
        public long totalSize;
        public long count;

        public long getSize() {
            return size;
        }
    }

    private final SizeInfo sizeInfo = new SizeInfo();

    public SizeInfo getSizeInfo() {
        return sizeInfo;
    }

    /**
     * getSizeInfo, getInfo and getStats return the same object, so a write through one shows
     * through the others.
     */
    public SizeInfo getInfo() {
        return sizeInfo;
    }

    public SizeInfo getStats() {
        return sizeInfo;
    }
}
