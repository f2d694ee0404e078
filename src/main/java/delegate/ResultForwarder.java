/*
 * Adapts PinDelayedTask to OneArgFunction: invoke casts its argument to ByteEncoder, which throws
 * ClassCastException for any other type, and returns what handleEncoded gives back.
 */
package delegate;

public final class ResultForwarder implements functions.OneArgFunction {
    public final PinDelayedTask owner;

    public ResultForwarder(PinDelayedTask owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object encoded) {
        return this.owner.handleEncoded((getCurrentPackageName.ByteEncoder) encoded);
    }
}
