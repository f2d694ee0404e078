// Stand-in for the cast SDK's v1 MediaType, written from its callers in this tree.
package com.drariro.api.v1.type;

/** What startPlay plays. */
public enum MediaType {
    Audio, Video
}
