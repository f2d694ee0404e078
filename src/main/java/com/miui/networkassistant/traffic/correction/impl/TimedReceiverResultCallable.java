/*
 * Packs a delegate and a timeout into a Callable whose call passes both to
 * MiuiTrafficCorrection.awaitReceiverResultTimed, so an executor can run that wait and return its
 * result.
 */
package com.miui.networkassistant.traffic.correction.impl;

import java.util.concurrent.Callable;

public final class TimedReceiverResultCallable implements Callable<Object> {

	public final InterceptionReceiverDelegate delegate;
	public final long timeout;

	public TimedReceiverResultCallable(InterceptionReceiverDelegate delegate,
			long timeout) {
		this.delegate = delegate;
		this.timeout = timeout;
	}

	@Override
	public final Object call() {
		return MiuiTrafficCorrection.awaitReceiverResultTimed(delegate, timeout);
	}

}
