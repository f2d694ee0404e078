// Stand-in for the cast SDK's v1 DeviceType, written from its callers in this tree.
package com.drariro.api.v1.type;

/** The kind of a found receiver. */
public enum DeviceType {
    miracast
}
