package featureflags;

import miui.os.Build;

/** The data-access (security access) tips are a feature of the domestic build. */
public class SecurityAccessFeature {
    /**
     * Fixed when the class is loaded; it does not change while the process runs.
     */
    public static final boolean ENABLED = !Build.IS_INTERNATIONAL_BUILD;
}
