/*
 * Gives ImageLoadingListener empty bodies for started, failed, complete and cancelled, so a
 * subclass can override one, such as onLoadingComplete to use the bitmap, without writing the
 * other three.
 */
package imageload;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * An image load listener that ignores every event; callers override the ones they need.
 */
public class SimpleLoadListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * Failures go unnoticed unless a subclass overrides this.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
