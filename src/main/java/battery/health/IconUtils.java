package battery.health;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.miui.common.utils.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;

import miui.content.res.IconCustomizer;
import com.miui.securitycenter.R;

public abstract class IconUtils {
    public static void setStyledIcon(ImageView imageView, int resId) {
        Drawable drawable = imageView.getResources().getDrawable(resId);
        Drawable customized = IconCustomizer.generateIconStyleDrawable(drawable);
        imageView.setImageDrawable(customized);
    }

    /**
     * An empty or null name counts as system. A found package is system if it carries FLAG_SYSTEM
     * or its uid lies in [0, FIRST_APPLICATION_UID); for example, uid 1000 returns true and uid
     * 10123 returns false.
     */
    public static boolean isSystemPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return true;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(packageName, 0);
            if (info == null)
                return false;
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                return true;
            int uid = info.uid;
            return (uid < Process.FIRST_APPLICATION_UID && uid >= 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged and reported as non-system.
            Log.e("", "", e);
        }
        return false;
    }

    /**
     * Falls back to the package name itself when the package is unknown or has no info.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(packageName, 0);
            if (info == null)
                return packageName;
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "", e);
        }
        return packageName;
    }

    public static Drawable getTintedDrawable(Context context, int resId, boolean applyTint) {
        Drawable icon = context.getDrawable(resId);
        // The tint is applied only on request and only to a resolved drawable, so a missing
        // resource still returns null.
        if (applyTint && icon != null)
            icon.setTint(Color.WHITE);
        return icon;
    }

    /**
     * Loads synchronously on the calling thread, using the same URI scheme as displayPackageIcon.
     */
    public static Bitmap loadPackageIcon(String packageName) {
        String imageUri = "pkg_icon://" + packageName;
        return ImageLoader.loadBitmapSyncWithOptions(imageUri, ImageLoader.decodeOptions);
    }

    private static ImageSize getTargetSize(ImageView imageView) {
        int size = imageView.getWidth();
        // Width is 0 before the view is laid out.
        if (size == 0)
            // fall back to the default icon size dimension before layout
            size = imageView.getResources().getDimensionPixelSize(R.dimen.icon_utils_size);
        // Always a square target, so a 120px-wide view asks for 120x120.
        return new ImageSize(size, size);
    }

    private static class IconLoadListener extends SimpleImageLoadingListener {
        /**
         * Held weakly so a pending load does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> viewRef;
        private final String iconKey;

        IconLoadListener(ImageView imageView, String iconKey) {
            super();
            viewRef = new WeakReference<>(imageView);
            this.iconKey = iconKey;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = viewRef.get();
            if (imageView == null)
                return;

            Object tag = imageView.getTag();
            // The view's tag must still equal this request's URI. If the view was rebound to
            // another package in the meantime, this older result is dropped.
            if (imageUri.equals(tag) && TextUtils.equals(iconKey, imageUri)) {
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageView imageView = viewRef.get();
            if (imageView == null)
                return;

            Object tag = imageView.getTag();
            // On failure, the same tag check applies before the default activity icon is styled
            // and shown instead.
            if (imageUri.equals(tag) && TextUtils.equals(iconKey, imageUri)) {
                Context context = imageView.getContext();
                Drawable drawable = context.getPackageManager()
                        .getDefaultActivityIcon();
                imageView.setImageDrawable(IconCustomizer.generateIconStyleDrawable(drawable));
            }
        }
    }

    public static void displayPackageIcon(ImageView imageView, String packageName) {
        String iconKey = "pkg_icon://" + packageName;
        // The tag must be set before the load starts, because the listener compares against it.
        imageView.setTag(iconKey);
        // NonViewAware keeps the loader from writing to the view itself. Only the listener sets
        // the image, after its tag check.
        ImageLoader.displayImage(iconKey, new NonViewAware(getTargetSize(imageView), ViewScaleType.CROP),
                ImageLoader.previewOptions, new IconLoadListener(imageView, iconKey));
    }

    public static void displayResourceIcon(ImageView imageView, int resId) {
        // Binds the view directly with no tag check, unlike displayPackageIcon.
        ImageLoader.displayImageMaybeGif("drawable://" + resId, imageView,
                ImageLoader.styledIconOptionsNoMemory);
    }
}
