/*
 * Decides from one package-manager system feature flag; the answer depends only on the device, not
 * on any app.
 */
package freeform;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a dock app may open in a small (free-form) window from split screen: only where the
 * system manages free-form windows.
 */
public class FreeformSupport {

    public static boolean isFreeformAllowed(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT);
    }
}
