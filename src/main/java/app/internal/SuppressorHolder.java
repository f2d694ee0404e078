/*
 * Holds the single shared Suppressor, a platform subclass created at class load.
 */
package app.internal;

import app.platform.PlatformSuppressor;

public abstract class SuppressorHolder {
    public static final Suppressor INSTANCE = new PlatformSuppressor();
}
