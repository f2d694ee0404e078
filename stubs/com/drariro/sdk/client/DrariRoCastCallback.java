// Stand-in for the cast SDK's client-side DrariRoCastCallback, written from its callers in this tree.
package com.drariro.sdk.client;

import com.drariro.sdk.cast.IDrariRoCastCallback;

/** The app implements the callbacks; the binder side is the cast interface's Stub. */
public abstract class DrariRoCastCallback extends IDrariRoCastCallback.Stub {
}
