// Stand-in for the game AI settings SDK's AiSettingResponse, written from its callers in this tree.
package com.xiaomi.venus.gameaisettingstartlib.bean;

/** An answer of the game service: a code (0 is success), a message and the data. */
public class AiSettingResponse<T> {
    private final int code;
    private final String msg;
    private final T data;

    public AiSettingResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
