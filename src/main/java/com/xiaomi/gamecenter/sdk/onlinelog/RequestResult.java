/*
 * Holds a request status and response text; toString always reports errCode as 0 and errMsg as
 * null.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

public class RequestResult {
    public RequestStatus status;
    public String content;

    @Override
    public String toString() {
        return "RequestResult{mStatus=" + this.status + ", mContent='" + this.content + '\'' + ", errCode=" + 0 + ", errMsg='" + ((String) null) + '\'' + '}';
    }
}
