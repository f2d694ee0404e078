/*
 * All four methods default to doing nothing, so an implementer overrides only the outcomes it
 * reacts to.
 */
package app.dns;

/**
 * Result of a permission change that may wait for the user's confirmation: applied or cancelled,
 * or, for a runtime request, granted or denied. Implement the ones needed.
 */
public interface PermissionCallback {
    default void onApplied() {
    }

    default void onCancelled() {
    }

    default void onGranted() {
    }

    default void onDenied() {
    }
}
