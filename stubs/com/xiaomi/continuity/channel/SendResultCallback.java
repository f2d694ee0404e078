// Stand-in for the cross-device SDK's SendResultCallback, written from its callers in this tree.
package com.xiaomi.continuity.channel;

/** Told the result of a send; nothing is sent here, so it is never called. */
public interface SendResultCallback {
}
