// Stand-in for the cross-device SDK's ChannelInnerListener, written from its callers in this tree.
package com.xiaomi.continuity.channel;

import com.xiaomi.continuity.ServiceName;

/** Told when a channel to a peer opens or closes. */
public interface ChannelInnerListener {
    void onChannelCreated(String address, ServiceName serviceName, ChannelInfo channelInfo);

    void onChannelRelease(int errorId, int channelId);
}
