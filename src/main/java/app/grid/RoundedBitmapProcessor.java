/*
 * Image-loader post-processor that returns a copy of each decoded bitmap with rounded corners,
 * using the owner item's current corner radius.
 */
package app.grid;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public final class RoundedBitmapProcessor implements BitmapProcessor {
    public final RoundedImageItem owner;

    public RoundedBitmapProcessor(RoundedImageItem roundedImageItem) {
        this.owner = roundedImageItem;
    }

    @Override
    public final Bitmap process(Bitmap bitmap) {
        return RoundedImageItem.roundCorners(this.owner, bitmap);
    }
}
