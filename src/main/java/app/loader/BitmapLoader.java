/*
 * Declares a contract for loading a Bitmap from a Uri with a Context.
 */
package app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface BitmapLoader {
    Bitmap loadBitmap(Context context, Uri uri);
}
