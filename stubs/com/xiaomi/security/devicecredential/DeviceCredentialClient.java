// Stand-in for the device credential SDK's DeviceCredentialClient, written from its callers in this tree.
package com.xiaomi.security.devicecredential;

import android.content.Context;

/** Signs with the device's own credential. No credential service is on this device. */
public class DeviceCredentialClient {
    public DeviceCredentialClient(Context context) {
    }

    public boolean canSign() {
        return false;
    }

    public String getFid() {
        return null;
    }

    public byte[] sign(byte[] data, boolean flag) {
        return null;
    }

    public byte[] signWithType(int type, byte[] data, boolean flag) {
        return null;
    }

    public void close() {
    }
}
