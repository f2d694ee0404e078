/*
 * Read once when the class loads, so it is fixed for the process.
 */
package config;

import miui.os.Build;

/** Device traits that change wording: tablets use the alternate purpose text of the declaration. */
public class DeviceConfig {
    public static final boolean useAlternatePurpose = Build.IS_TABLET;
}
