/*
 * Declares a region decoder: size lookup by Uri, region decoding, a readiness check and release.
 */
package app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface RegionDecoder {
    Bitmap decodeRegion(Rect rect, int i);

    Point getSize(Context context, Uri uri);

    boolean isReady();

    void release();
}
