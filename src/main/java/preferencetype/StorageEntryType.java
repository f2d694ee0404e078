/*
 * Two plain constants that carry no data; callers tell them apart by identity.
 */
package preferencetype;

/** The entries of a storage volume on the storage screen: the volume's own page, and storage priority. */
public enum StorageEntryType {
    FORMAT,
    STORAGE_PRIORITY
}
