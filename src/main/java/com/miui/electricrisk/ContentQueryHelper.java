/*
 * Passes a query straight to ContentResolver, with the Bundle used as the query-arguments bundle
 * of the overload that also takes a CancellationSignal.
 */
package com.miui.electricrisk;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

public abstract class ContentQueryHelper {
    public static Cursor queryWithSignal(final ContentResolver resolver, final Uri uri, final String[] projection, final Bundle sortOrder, final CancellationSignal cancellationSignal) {
        return resolver.query(uri, projection, sortOrder, cancellationSignal);
    }
}
