// Stand-in for the analytics SDK's ApiClient, written from its callers in this tree.
package com.xiaomi.onetrack.api;

/** Client of the on-device analytics service; that service is absent, so it stays unstarted. */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void start() {
    }
}
