/*
 * Captures a sign type, payload and encrypt flag at construction and, when called, returns
 * whatever FidSigner.signWithTypeDirect returns for them; the payload array is kept as given, and
 * the raw Callable type leaves the result untyped.
 */
package com.miui.common.utils;

import java.util.concurrent.Callable;

/**
 * Wraps FidSigner.signWithTypeDirect so it can run on the signer's executor with a timeout.
 */
public final class SignWithTypeCallable implements Callable {
    public final int type;
    public final byte[] payload;
    public final boolean encrypt;

    public SignWithTypeCallable(int i, byte[] bArr, boolean z) {
        this.type = i;
        this.payload = bArr;
        this.encrypt = z;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return FidSigner.signWithTypeDirect(this.type, this.payload, this.encrypt);
    }
}
