/*
 * Wraps TrustCrypto.create() as a NoArgFunction, so each invoke() returns a result of create().
 */
package app.invoke;

import functions.NoArgFunction;

public final class InvokeAdapter implements NoArgFunction {

    @Override
    public Object invoke() {
        return TrustCrypto.create();
    }
}
