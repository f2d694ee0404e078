// Stand-in for the location SDK's PolarisException, written from its callers in this tree.
package com.xiaomi.gnss.polaris.sdk.exception;

/** A call to the Polaris location service failed. */
public class PolarisException extends Exception {
    public PolarisException(String message) {
        super(message);
    }
}
