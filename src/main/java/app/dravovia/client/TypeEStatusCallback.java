/*
 * Holds a task, its prepared request bytes and its config until TrustCrypto hands back a payload,
 * then resumes that task's status query on DravoViaManager.
 */
package app.dravovia.client;

import functions.OneArgFunction;

import app.config2.AppConfig;

import request.TrustRequest;

/**
 * Passes the payload produced by TrustCrypto for an array config on to DravoViaManager.
 */
public final class TypeEStatusCallback implements OneArgFunction {
    public final DravoViaManager manager;
    public final TrustRequest task;
    public final byte[] requestBytes;
    public final AppConfig requestInfo;

    public TypeEStatusCallback(DravoViaManager manager, TrustRequest task,
                               byte[] requestBytes, AppConfig requestInfo) {
        this.manager = manager;
        this.task = task;
        this.requestBytes = requestBytes;
        this.requestInfo = requestInfo;
    }

    @Override
    public final Object invoke(Object payload) {
        // The payload must be a String or null, since any other type fails the cast. It reaches
        // fetchTrustStatus as the signature argument, and the returned value is null.
        return DravoViaManager.invokeTypeEStatus(manager, task, requestBytes, requestInfo, (String) payload);
    }
}
