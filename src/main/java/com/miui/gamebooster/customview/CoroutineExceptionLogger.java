/*
 * Coroutine exception handler that logs an uncaught coroutine exception, naming the owning layout
 * and the exception, under that layout's tag. It does nothing beyond logging.
 */
package com.miui.gamebooster.customview;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import logging.DebugLog;

public final class CoroutineExceptionLogger extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    final CoroutineFrameLayout owner;

    public CoroutineExceptionLogger(CoroutineExceptionHandler.Key exceptionKey, CoroutineFrameLayout gameTurboFrameLayout) {
        // Passing the handler key is what lets the coroutine context find this element when it
        // looks up its exception handler.
        super(exceptionKey);
        owner = gameTurboFrameLayout;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable throwable) {
        DebugLog.log(owner.getTAG(), "caught exception by " + owner + " , exception is " + throwable);
    }
}
