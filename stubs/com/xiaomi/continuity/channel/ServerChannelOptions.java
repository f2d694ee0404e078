// Stand-in for the cross-device SDK's ServerChannelOptions, written from its callers in this tree.
package com.xiaomi.continuity.channel;

/** Options of a channel; the trust level asked of the peer. */
public class ServerChannelOptions {
    private int trustLevel;

    public int getTrustLevel() {
        return trustLevel;
    }
}
