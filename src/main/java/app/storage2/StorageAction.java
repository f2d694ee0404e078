/*
 * Enumerates three storage actions; their ordinals follow declaration order.
 */
package app.storage2;

public enum StorageAction {
	MOUNT,
	FORMAT,
	STORAGE_PRIORITY
}
