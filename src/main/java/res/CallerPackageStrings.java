/*
 * Keeps two string resource ids as constants, for code that checks which package started each call
 * screen.
 */
package res;

import com.miui.securitycenter.R;

/** String resources naming the package allowed to start each call screen (see ActivityStateUtils). */
public final class CallerPackageStrings {
    public static final int avCallerPackage = R.string.av_caller_package;
    public static final int voipCallerPackage = R.string.voip_caller_package;
}
