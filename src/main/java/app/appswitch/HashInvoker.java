/*
 * Turns FilterAdapter.updateHashInvoker into a two-argument function that calls the owner and
 * returns Unit.
 */
package app.appswitch;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import java.util.HashMap;

/**
 * 将 (Integer, HashMap) 参数转发给 FilterAdapter.updateHashInvoker 的函数对象。
 */
public final class HashInvoker implements Function2 {

    public final FilterAdapter owner;

    public HashInvoker(FilterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Arguments of any other type fail with ClassCastException before the owner is called.
        this.owner.updateHashInvoker((Integer) p1, (HashMap) p2);
        return Unit.INSTANCE;
    }
}
