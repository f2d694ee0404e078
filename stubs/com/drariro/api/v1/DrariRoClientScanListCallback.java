// Stand-in for the cast SDK's v1 DrariRoClientScanListCallback, written from its callers in this tree.
package com.drariro.api.v1;

public interface DrariRoClientScanListCallback {
    void onConnectSuccess(String host, String shortName);

    void onConnectFail(String host, String shortName);

    void onSelectDevice(String host, String fullName, String deviceType);
}
