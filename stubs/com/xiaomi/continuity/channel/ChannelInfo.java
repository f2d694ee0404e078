// Stand-in for the cross-device SDK's ChannelInfo, written from its callers in this tree.
package com.xiaomi.continuity.channel;

/** Describes an open channel to a peer; no channel opens here. */
public class ChannelInfo {
}
