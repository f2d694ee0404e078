/*
 * Wraps a delegate as a Callable, so an executor can run MiuiTrafficCorrection.awaitReceiverResult
 * on it and get that outcome back as an Object.
 */
package com.miui.networkassistant.traffic.correction.impl;

import java.util.concurrent.Callable;

public final class ReceiverResultCallable implements Callable<Object> {

	public final InterceptionReceiverDelegate delegate;

	public ReceiverResultCallable(InterceptionReceiverDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public final Object call() {
		return MiuiTrafficCorrection.awaitReceiverResult(delegate);
	}

}
