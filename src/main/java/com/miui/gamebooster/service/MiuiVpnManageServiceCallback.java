/*
 * Implements the VPN-management callback binder stub; its event methods do nothing.
 */
package com.miui.gamebooster.service;

import com.miui.networkassistant.vpn.miui.IMiuiVpnManageServiceCallback;

import java.util.List;

public class MiuiVpnManageServiceCallback extends IMiuiVpnManageServiceCallback.Stub {
    @Override
    public boolean isVpnConnected() {
        // Returns false on every call, whatever the real connection state is.
        return false;
    }

    @Override
    public void onQueryCouponsResult(int i2, List list) {
    }

    @Override
    public void onTimeDelay(String str) {
    }

    @Override
    public void onVpnStateChanged(int i2, int i3, String str) {
    }
}
