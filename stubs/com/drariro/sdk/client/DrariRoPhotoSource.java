// Stand-in for the cast SDK's client-side DrariRoPhotoSource, written from its callers in this tree.
package com.drariro.sdk.client;

import com.drariro.sdk.cast.IDrariRoPhotoSource;

/** The app implements the callbacks; the binder side is the cast interface's Stub. */
public abstract class DrariRoPhotoSource extends IDrariRoPhotoSource.Stub {
}
