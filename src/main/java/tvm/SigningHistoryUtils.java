/*
 * Returns the certificate history of a SigningInfo; a null info throws.
 */
package tvm;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public abstract class SigningHistoryUtils {

    public static Signature[] getSigningHistory(SigningInfo info) {
        // SigningInfo exists only from API 28, so callers need that level.
        return info.getSigningCertificateHistory();
    }
}
