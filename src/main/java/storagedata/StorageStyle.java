/*
 * Two values; StorageStyleObserver hands one of them to the storage fragment.
 */
package storagedata;

/** Whose storage a storage view shows: the user's own, or the work profile's share of it. */
public enum StorageStyle {
    NORMAL,
    WORK_PROFILE
}
