/*
 * Asynchronous result callback: one method for success, one for failure.
 */
package com.miui.apppredict.bean;

public interface ICallBack<T> {

    void onSuccess(T data);

    void onFail(Throwable throwable);
}
