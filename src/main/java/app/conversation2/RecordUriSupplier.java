/*
 * Lazy initializer that returns RecordHelper's parsed record-status Uri.
 */
package app.conversation2;

import kotlin.jvm.functions.Function0;

final public class RecordUriSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return RecordHelper.getRecordStatusUri();
    }
}
