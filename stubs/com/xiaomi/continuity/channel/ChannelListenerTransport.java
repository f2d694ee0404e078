// Stand-in for the cross-device SDK's ChannelListenerTransport, written from its callers in this tree.
package com.xiaomi.continuity.channel;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.ServiceName;

/** Passes channel events from the service on to the app's listener. */
public class ChannelListenerTransport {
    private final int trustLevel;
    private final ChannelInnerListener listener;
    private final ContinuityServiceListener deathListener = new ContinuityServiceListener() {
        @Override
        public void onBinderDied() {
            ChannelListenerTransport.this.onBinderDied();
        }

        @Override
        public void onDisconnected(ContinuityServiceManager manager) {
            ChannelListenerTransport.this.onBinderDied();
        }
    };

    public ChannelListenerTransport(int trustLevel, ChannelInnerListener listener) {
        this.trustLevel = trustLevel;
        this.listener = listener;
    }

    public void onBinderDied() {
    }

    public void onChannelCreated(String address, ServiceName serviceName, ChannelInfo channelInfo) {
        listener.onChannelCreated(address, serviceName, channelInfo);
    }

    public void onChannelRelease(int errorId, int channelId) {
        listener.onChannelRelease(errorId, channelId);
    }

    void registerBinderDeathListener(ContinuityConnectionManager manager) {
        manager.addServiceListener(deathListener);
    }

    void unregisterBinderDeathListener(ContinuityConnectionManager manager) {
        manager.removeServiceListener(deathListener);
    }
}
