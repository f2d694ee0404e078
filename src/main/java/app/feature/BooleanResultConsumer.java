/*
 * Passes each accepted value, cast to Boolean, to ListCallbackHandler.onBooleanResult along with
 * the stored key.
 */
package app.feature;

import java.util.function.Consumer;

public final class BooleanResultConsumer implements Consumer {
    public BooleanResultConsumer(String key) {
        this.key = key;
    }

    @Override
    public final void accept(Object obj) {
        ListCallbackHandler.onBooleanResult(this.key, (Boolean)obj);
    }

    public final String key;
}
