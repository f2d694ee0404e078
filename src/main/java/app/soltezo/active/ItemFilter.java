/*
 * Kotlin Function1 adapter returning ActiveRepository.hasLevel for a FunctionItem; other argument
 * types throw ClassCastException.
 */
package app.soltezo.active;

import kotlin.jvm.functions.Function1;
import com.miui.soltezo.model.FunctionItem;

final class ItemFilter implements Function1 {
    @Override
    public final Object invoke(Object item) {
        return ActiveRepository.hasLevel((FunctionItem) item);
    }
}
