/*
 * Wraps the Universal Image Loader singleton with a set of shared display option presets, a lazy
 * one-time configuration, and helpers that forward to displayImage, loadImage or loadImageSync.
 * Every helper gets the loader through getImageLoader, which calls ensureInitialized first, so the
 * first use from any thread sets up a 50 MB MD5-named disk cache, LIFO task order and a downloader
 * that also serves installed apps' icons. Presets marked with ALLOW_GIF in the
 * extra-for-downloader slot stream the disk-cached file into a GifImageView once loading
 * completes. Bitmap helpers for greying, rendering drawables and scaling sit alongside.
 */
package com.miui.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.miui.common.AppContextHolder;
import com.miui.common.widgets.gif.GifImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.res.ids.IconResId;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import miui.content.res.IconCustomizer;
import miui.securityspace.XSpaceUserHandle;

public abstract class ImageLoader {
    /**
     * Cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel and drops
     * alpha; uncachedRgb565Options differs only in skipping the memory cache.
     */
    public static final DisplayImageOptions cachedRgb565Options;
    public static final DisplayImageOptions decodeOptions;
    public static final DisplayImageOptions defaultOptions;
    public static final DisplayImageOptions iconOptions;
    /**
     * Read and set only under the ImageLoader class lock in ensureInitialized.
     */
    private static boolean initialized = false;
    public static final DisplayImageOptions previewOptions;
    public static final DisplayImageOptions roundedIconOptions;
    public static final DisplayImageOptions styledIconOptions;
    public static final DisplayImageOptions styledIconOptionsNoMemory;
    public static final DisplayImageOptions uncachedRgb565Options;

    static {
        int sdkVersion = MiuiVersionUtils.getMiuiUiVersionCode();
        // This choice applies only to styledIconOptions: ARGB_4444 when the MIUI UI version code
        // is 9 or more, else ARGB_8888.
        Config config = sdkVersion >= 9 ? Config.ARGB_4444 : Config.ARGB_8888;
        // All presets decode with an integer inSampleSize picked for the target size and apply
        // EXIF orientation.
        defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).build();
        cachedRgb565Options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).bitmapConfig(Config.RGB_565).build();
        uncachedRgb565Options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).bitmapConfig(Config.RGB_565).build();
        // decodeOptions and previewOptions are built the same way: disk cache only, nothing kept
        // in memory.
        decodeOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).build();
        previewOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).build();
        // The value is passed to showImageOnLoading and showImageOnFail, which take a drawable
        // resource id, so both icon presets show that drawable while loading and on failure.
        int iconSize = IconResId.iconId;
        iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(iconSize).showImageOnFail(iconSize).cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).build();
        // RoundedBitmapDisplayer(12) rounds corners with a 12-pixel radius;
        // resetViewBeforeLoading(false) leaves the view's current image in place until the loading
        // image or result replaces it.
        roundedIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(iconSize).showImageOnFail(iconSize).cacheOnDisk(true).cacheInMemory(false).resetViewBeforeLoading(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(12)).considerExifParams(true).build();
        // Icons are restyled by the system icon customizer; the original bitmap is kept if that fails
        styledIconOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).bitmapConfig(config).imageScaleType(ImageScaleType.IN_SAMPLE_INT).preProcessor(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap inputBitmap) {
                // Both preprocessors lock the same object, so icon customization runs one bitmap
                // at a time across the two presets; the field is assigned before any load can call
                // process.
                synchronized (ImageLoader.styledIconOptions) {
                    BitmapDrawable customStyledIcon = null;
                    try {
                        customStyledIcon = IconCustomizer.generateIconStyleDrawable(new BitmapDrawable(((Context) AppContextHolder.getApplication()).getResources(), Bitmap.createBitmap(inputBitmap)));
                    } catch (Exception e) {
                        Log.e("ImageUtil", "generateIconStyleDrawable failed", e);
                    }
                    if (customStyledIcon != null) {
                        Bitmap styledBitmap = customStyledIcon.getBitmap();
                        if (styledBitmap != null) {
                            return styledBitmap;
                        }
                    }
                    return inputBitmap;
                }
            }
        }).considerExifParams(true).build();
        // Same restyling as styledIconOptions, but nothing is kept in memory and no bitmapConfig
        // is set, so the library's default decode config applies.
        styledIconOptionsNoMemory = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).preProcessor(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap inputBitmap) {
                synchronized (ImageLoader.styledIconOptions) {
                    BitmapDrawable customStyledIcon = null;
                    try {
                        customStyledIcon = IconCustomizer.generateIconStyleDrawable(new BitmapDrawable(((Context) AppContextHolder.getApplication()).getResources(), Bitmap.createBitmap(inputBitmap)));
                    } catch (Exception e) {
                        Log.e("ImageUtil", "generateIconStyleDrawable failed", e);
                    }
                    if (customStyledIcon != null) {
                        Bitmap styledBitmap = customStyledIcon.getBitmap();
                        if (styledBitmap != null) {
                            return styledBitmap;
                        }
                    }
                    return inputBitmap;
                }
            }
        }).considerExifParams(true).build();
    }

    /**
     * Cancels a pending or running display task for this view; whatever the view shows now stays.
     */
    public static void cancelDisplay(ImageView imageView) {
        ImageLoader.getImageLoader().cancelDisplayTask(imageView);
    }

    /**
     * Returns a new ARGB_8888 greyscale copy and leaves the input untouched: saturation 0
     * collapses each pixel to its luminance, then the contrast matrix (applied after it by
     * postConcat) scales RGB by 1.2 with alpha unchanged. A grey of 100 becomes 120; 220 would
     * become 264 and clamps to 255.
     */
    public static Bitmap toWashedOutBitmap(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0.0f);
        ColorMatrix contrastMatrix = new ColorMatrix();
        contrastMatrix.setScale(1.2f, 1.2f, 1.2f, 1.0f);
        saturationMatrix.postConcat(contrastMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return out;
    }

    public static void displayImage(String uri, ImageView imageView) {
        ImageLoader.getImageLoader().displayImage(uri, imageView, ImageLoader.defaultOptions);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getImageLoader().displayImage(uri, imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, int resourceId) {
        displayImageWithResource(uri, imageView, options, resourceId);
    }

    public static void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getImageLoader().displayImage(uri, imageAware, options, listener);
    }

    /**
     * The placeholder is set synchronously; defaultOptions sets no loading image, so it stays
     * until the loaded bitmap replaces it.
     */
    public static void displayImageWithPlaceholder(String url, ImageView imageView, Drawable placeholderDrawable) {
        imageView.setImageDrawable(placeholderDrawable);
        ImageLoader.getImageLoader().displayImage(url, imageView, ImageLoader.defaultOptions);
    }

    /** Given as extraForDownloader, marks options whose images may be GIFs played in a GifImageView. */
    public static final Object ALLOW_GIF = "allow_gif";

    /**
     * Compares by identity, so the options must carry the ALLOW_GIF object itself; an equal string
     * built at runtime does not match.
     */
    private static boolean isGif(DisplayImageOptions options) {
        return options.getExtraForDownloader() == ALLOW_GIF;
    }

    /**
     * For GIF presets the bitmap is displayed as usual, and on completion, if the view is a
     * GifImageView and the disk-cached file is a GIF, the file is streamed into the view and
     * played. This needs the image in the disk cache, so the options must enable cacheOnDisk. Any
     * failure is only logged, and the static bitmap stays.
     */
    public static void displayImageMaybeGif(String uri, final ImageView imageView, DisplayImageOptions displayOptions) {
        if (isGif(displayOptions)) {
            ImageLoader.getImageLoader().displayImage(uri, imageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    if (view != null) {
                        try {
                            File gifFile = ImageLoader.getImageLoader().getDiskCache().get(uri);
                            if (GifUtils.isGifFile(gifFile) && (view instanceof GifImageView)) {
                                // The stream is handed to the view and not closed here.
                                FileInputStream streamGif = new FileInputStream(gifFile);
                                ((GifImageView) view).setStream(streamGif);
                                ((GifImageView) view).play();
                            }
                        } catch (Exception e) {
                            Log.e("ImageUtil", "Image loads gif error");
                        }
                    }
                }
            });
        } else {
            ImageLoader.getImageLoader().displayImage(uri, imageView, displayOptions);
        }
    }

    /**
     * The resource shows at once and stays until a loading image from the options or the loaded
     * bitmap replaces it.
     */
    public static void displayImageWithResource(String uri, ImageView imageView, DisplayImageOptions options, int resourceId) {
        imageView.setImageResource(resourceId);
        ImageLoader.getImageLoader().displayImage(uri, imageView, options);
    }

    /**
     * GIF presets skip the fallback drawable and take the same play-after-load path as
     * displayImageMaybeGif; other presets show the fallback first and then load.
     */
    public static void displayImageWithDrawableFallback(String uri, final ImageView imageView, DisplayImageOptions options, Drawable defaultDrawable) {
        if (isGif(options)) {
            ImageLoader.getImageLoader().displayImage(uri, imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    if (view != null) {
                        try {
                            File gifFile = ImageLoader.getImageLoader().getDiskCache().get(uri);
                            if (GifUtils.isGifFile(gifFile) && (view instanceof GifImageView)) {
                                FileInputStream streamGif = new FileInputStream(gifFile);
                                ((GifImageView) view).setStream(streamGif);
                                ((GifImageView) view).play();
                            }
                        } catch (Exception e) {
                            Log.e("ImageUtil", "display gif failed!!!");
                        }
                    }
                }
            });
            return;
        }
        imageView.setImageDrawable(defaultDrawable);
        ImageLoader.getImageLoader().displayImage(uri, imageView, options);
    }

    public static void displayImageWithListener(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getImageLoader().displayImage(uri, imageView, options, listener);
    }

    public static void displayImageWithOptions(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getImageLoader().displayImage(uri, imageView, options);
    }

    public static void loadImage(String url, ImageSize targetSize, DisplayImageOptions preprocessOptions, ImageLoadingListener processingListener) {
        ImageLoader.getImageLoader().loadImage(url, targetSize, preprocessOptions, processingListener);
    }

    public static void loadImageToView(String imageUrl, ImageView targetImageView, DisplayImageOptions loadingOptions) {
        ImageLoader.getImageLoader().displayImage(imageUrl, new ImageViewAware(targetImageView), loadingOptions);
    }

    /**
     * Renders at the drawable's intrinsic size into RGB_565, so any transparency is lost. A
     * drawable with no intrinsic size reports -1, and Bitmap.createBitmap throws for it.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), h, Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmapWithConfig(Drawable drawable, Config bitmapConfig) {
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), h, bitmapConfig);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shrinks proportionally so that neither side exceeds maxDimension and never enlarges. For a
     * 200x100 bitmap with maxDimension 50, scale = min(0.25, 0.5, 1) = 0.25, giving 50x25; a 40x30
     * bitmap gets scale 1 and is returned unscaled.
     */
    public static Bitmap drawableToScaledBitmap(Drawable drawable, Config bitmapConfig, int maxDimension) {
        Bitmap bitmap = ImageLoader.drawableToBitmapWithConfig(drawable, bitmapConfig);
        float scale = Math.min(Math.min(((float) maxDimension) / ((float) bitmap.getWidth()), ((float) maxDimension) / ((float) bitmap.getHeight())), 1.0f);
        if (scale == 1.0f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) (((float) bitmap.getWidth()) * scale), (int) (((float) bitmap.getHeight()) * scale), true);
    }

    /**
     * Repeat calls are cheap once initialized is true; the flag is set only after init completes,
     * so a throw leaves the next call to try again.
     */
    public static void ensureInitialized() {
        synchronized (ImageLoader.class) {
            if (!initialized) {
                // Throws before any configuration whenever AppContextHolder reports
                // isWithoutAutoDensity, so in that state every helper in this class throws
                // RuntimeException.
                if (AppContextHolder.isWithoutAutoDensity()) {
                    throw new RuntimeException("ImageLoader don't run in remote process");
                }
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(AppContextHolder.getApplication());
                // Priority 3 is below Thread.NORM_PRIORITY (5).
                builder.threadPriority(3);
                // Keeps only one decoded size per URI in the memory cache.
                builder.denyCacheImageMultipleSizesInMemory();
                builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                // 52428800 bytes is 50 × 1024 × 1024.
                builder.diskCacheSize(52428800);
                // The most recent request starts first, so images asked for last are served before
                // older queued ones.
                builder.tasksProcessingOrder(QueueProcessingType.LIFO);
                builder.imageDownloader(new AppIconDownloader(AppContextHolder.getApplication()));
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
                initialized = true;
            }
        }
    }

    /**
     * Reads app icons as images: pkg_icon://<package> is the app's icon, pkg_icon_xspace://<package>
     * its second space copy's (badged); other schemes load as usual.
     */
    private static class AppIconDownloader extends BaseImageDownloader {
        AppIconDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            boolean xspace = imageUri.startsWith("pkg_icon_xspace://");
            if (!xspace && !imageUri.startsWith("pkg_icon://")) {
                return super.getStreamFromOtherSource(imageUri, extra);
            }
            String pkg = imageUri.substring(imageUri.indexOf("://") + 3);
            Context context = AppContextHolder.getApplication();
            Drawable icon;
            try {
                icon = context.getPackageManager().getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // Turning a missing package into FileNotFoundException makes the loader report a
                // failed load, so the options' fail image shows.
                throw new FileNotFoundException(imageUri);
            }
            if (xspace) {
                icon = XSpaceUserHandle.getXSpaceIcon(context, icon);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encoded as lossless PNG from ARGB_8888 to keep transparency; the quality 100 has
            // no effect for PNG. The loader then decodes these bytes like any downloaded image.
            drawableToBitmapWithConfig(icon, Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        }
    }

    /**
     * Every helper goes through here, so the first call from any thread configures the library.
     */
    public static com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        ensureInitialized();
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * Loads into the caches according to the options and reports through the listener, with no
     * view involved.
     */
    public static void preloadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getImageLoader().loadImage(uri, options, listener);
    }

    /**
     * Blocks the calling thread until decoding finishes, using the library's default options, not
     * this class's defaultOptions.
     */
    public static Bitmap loadBitmapSync(String url) {
        return ImageLoader.getImageLoader().loadImageSync(url);
    }

    public static Bitmap loadBitmapSyncWithOptions(String url, DisplayImageOptions options) {
        return ImageLoader.getImageLoader().loadImageSync(url, options);
    }
}
