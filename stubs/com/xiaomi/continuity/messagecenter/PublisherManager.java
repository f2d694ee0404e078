// Stand-in for the cross-device SDK's message-center PublisherManager, written from its callers in this tree.
package com.xiaomi.continuity.messagecenter;

/** Publishes messages to peer devices; no peer is reachable here. */
public class PublisherManager {
    /** Told how a publish ended. */
    public interface IPublishResult {
    }
}
