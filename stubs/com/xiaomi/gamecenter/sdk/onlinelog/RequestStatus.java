// Stand-in for the game SDK's online-log RequestStatus, written from its callers in this tree.
package com.xiaomi.gamecenter.sdk.onlinelog;

/** How an upload request ended. */
public enum RequestStatus {
    OK,
    IO_ERROR
}
