/*
 * Holds no members; nothing can be read from it or instantiated.
 */
package app.turbo.util;

public abstract class StorageConstants {
}
