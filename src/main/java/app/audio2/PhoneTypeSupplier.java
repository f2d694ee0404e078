/*
 * Supplies the fold label from VideoBoxAnalytics.getFoldType as a zero-argument function.
 */
package app.audio2;

import kotlin.jvm.functions.Function0;

public final class PhoneTypeSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return VideoBoxAnalytics.getFoldType();
    }
}
