// Stand-in for the cast SDK's v1 DrariRoClientMiracastConnectCallback, written from its callers in this tree.
package com.drariro.api.v1;

public interface DrariRoClientMiracastConnectCallback {
    void onConnecting(String deviceName);

    void onConnectFail(String deviceName);

    void onConnectSuccess(String deviceName);

    void onResult(int resultCode, String className, String msg);
}
