/*
 * Kotlin callback that receives the merged notice list, casts it to List (any other type throws
 * ClassCastException), and passes it on to PredownloadV2Helper.dispatchMergedList together with
 * the stored items and callback.
 */
package predownload;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class PredownloadResultAdapter implements Function1 {
    public final List items;
    public final Function1 callback;

    public PredownloadResultAdapter(List items, Function1 callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object merged) {
        return PredownloadV2Helper.dispatchMergedList(
                items, callback,
                (List) merged);
    }
}
