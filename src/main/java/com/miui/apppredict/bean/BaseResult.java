/*
 * Response wrapper whose data counts as successful only when code equals 200.
 */
package com.miui.apppredict.bean;

public class BaseResult<T> {

    private T data;
    private int code;
    private String status;

    public T getData() {
        return this.data;
    }

    public boolean isSuccess() {
        return this.code == 200;
    }
}
