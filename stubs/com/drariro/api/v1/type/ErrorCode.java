// Stand-in for the cast SDK's v1 ErrorCode, written from its callers in this tree.
package com.drariro.api.v1.type;

/** Why a connect failed. */
public enum ErrorCode {
    NotConnected
}
