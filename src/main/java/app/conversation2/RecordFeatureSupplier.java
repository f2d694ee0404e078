/*
 * Lazy initializer that returns RecordHelper.isVoipRecordSupported as a boxed Boolean.
 */
package app.conversation2;

import kotlin.jvm.functions.Function0;

final public class RecordFeatureSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return RecordHelper.isVoipRecordSupported();
    }
}
