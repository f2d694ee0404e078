// Stand-in for the cross-device SDK's ClientChannelOptions, written from its callers in this tree.
package com.xiaomi.continuity.channel;

/** Options of a channel; the trust level asked of the peer. */
public class ClientChannelOptions {
    private int trustLevel;

    public int getTrustLevel() {
        return trustLevel;
    }
}
