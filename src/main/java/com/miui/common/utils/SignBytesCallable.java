/*
 * Carries a payload and flag to FidSigner.signBytes, so signBytesAsync can run the signing on
 * FidSigner's executor within its limit.
 */
package com.miui.common.utils;

import java.util.concurrent.Callable;

public final class SignBytesCallable implements Callable {
    public final byte[] payload;
    public final boolean encrypt;

    public SignBytesCallable(byte[] bArr, boolean z) {
        this.payload = bArr;
        this.encrypt = z;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return FidSigner.signBytes(this.payload, this.encrypt);
    }
}
