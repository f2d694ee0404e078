/*
 * Function that maps an Android Signature to its encoded bytes through toByteArray; any other
 * argument type fails the cast.
 */
package obbenex.stats;

import android.content.pm.Signature;

import java.util.function.Function;

public final class SignatureToBytes implements Function {
    @Override
    public final Object apply(Object obj) {
        return ((Signature) obj).toByteArray();
    }
}
