package com.miui.common.utils;

import android.content.Context;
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

import java.io.File;
import java.io.FileInputStream;

import app.res.ids.IconResId;
import imagecache.CacheNameGenerator;
import imagedisplay.RoundedDisplayer;
import imagelistener.LoadingListener;
import imagelistener.SimpleLoadListener;
import imageloader.ImageOptions;
import imageloader.ImageOptions.ImageOptionsBuilder;
import imageloader.LoaderConfiguration;
import imageloader.LogConfig;
import imageprocess.BitmapProcessor;
import imagetarget.ImageViewTarget;
import imagetarget.SizedImage;
import imagetypes.SampleMode;
import imagetypes.TaskOrder;
import miui.content.res.IconCustomizer;

public abstract class ImageLoader {
    public static final ImageOptions cachedRgb565Options;
    public static final ImageOptions decodeOptions;
    public static final ImageOptions defaultOptions;
    public static final ImageOptions iconOptions;
    private static boolean initialized = false;
    public static final ImageOptions previewOptions;
    public static final ImageOptions roundedIconOptions;
    public static final ImageOptions styledIconOptions;
    public static final ImageOptions styledIconOptionsNoMemory;
    public static final ImageOptions uncachedRgb565Options;

    static {
        int sdkVersion = MiuiVersionUtils.getMiuiUiVersionCode();
        Config config = sdkVersion >= 9 ? Config.ARGB_4444 : Config.ARGB_8888;
        defaultOptions = new ImageOptionsBuilder().cacheOnDisk(true).cacheInMemory(true).scaleMode(SampleMode.IN_SAMPLE_INT).considerExif(true).build();
        cachedRgb565Options = new ImageOptionsBuilder().cacheOnDisk(true).cacheInMemory(true).scaleMode(SampleMode.IN_SAMPLE_INT).considerExif(true).bitmapConfig(Config.RGB_565).build();
        uncachedRgb565Options = new ImageOptionsBuilder().cacheOnDisk(true).cacheInMemory(false).scaleMode(SampleMode.IN_SAMPLE_INT).considerExif(true).bitmapConfig(Config.RGB_565).build();
        decodeOptions = new ImageOptionsBuilder().cacheOnDisk(true).cacheInMemory(false).scaleMode(SampleMode.IN_SAMPLE_INT).considerExif(true).build();
        previewOptions = new ImageOptionsBuilder().cacheOnDisk(true).cacheInMemory(false).scaleMode(SampleMode.IN_SAMPLE_INT).considerExif(true).build();
        int iconSize = IconResId.iconId;
        iconOptions = new ImageOptionsBuilder().placeholderImage(iconSize).errorImage(iconSize).cacheOnDisk(true).cacheInMemory(false).scaleMode(SampleMode.IN_SAMPLE_INT).considerExif(true).build();
        roundedIconOptions = new ImageOptionsBuilder().placeholderImage(iconSize).errorImage(iconSize).cacheOnDisk(true).cacheInMemory(false).resetBeforeLoading(false).scaleMode(SampleMode.IN_SAMPLE_INT).displayer(new RoundedDisplayer(12)).considerExif(true).build();
        // Icons are restyled by the system icon customizer; the original bitmap is kept if that fails
        styledIconOptions = new ImageOptionsBuilder().cacheOnDisk(true).cacheInMemory(true).bitmapConfig(config).scaleMode(SampleMode.IN_SAMPLE_INT).processor(new BitmapProcessor() {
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
        }).considerExif(true).build();
        styledIconOptionsNoMemory = new ImageOptionsBuilder().cacheOnDisk(true).cacheInMemory(false).scaleMode(SampleMode.IN_SAMPLE_INT).processor(new BitmapProcessor() {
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
        }).considerExif(true).build();
    }

    public static void cancelDisplay(ImageView imageView) {
        ImageLoader.getImageLoader().cancelDisplayTask(imageView);
    }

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

    public static void displayImageWithPlaceholder(String url, ImageView imageView, Drawable placeholderDrawable) {
        imageView.setImageDrawable(placeholderDrawable);
        ImageLoader.getImageLoader().displayImage(url, imageView, ImageLoader.defaultOptions);
    }

    public static void displayImageMaybeGif(String uri, final ImageView imageView, ImageOptions displayOptions) {
        if (displayOptions.isGif()) {
            ImageLoader.getImageLoader().displayImageWithListener(uri, imageView, displayOptions, new SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    if (view != null) {
                        try {
                            File gifFile = ImageLoader.getImageLoader().getDiskCache().getFile(uri);
                            if (GifUtils.isGifFile(gifFile) && (view instanceof GifImageView)) {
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

    public static void displayImageWithResource(String uri, ImageView imageView, ImageOptions options, int resourceId) {
        imageView.setImageResource(resourceId);
        ImageLoader.getImageLoader().displayImage(uri, imageView, options);
    }

    public static void displayImageWithDrawableFallback(String uri, final ImageView imageView, ImageOptions options, Drawable defaultDrawable) {
        if (options.isGif()) {
            ImageLoader.getImageLoader().displayImageWithListener(uri, imageView, options, new SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    if (view != null) {
                        try {
                            File gifFile = ImageLoader.getImageLoader().getDiskCache().getFile(uri);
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

    public static void displayImageWithListener(String uri, ImageView imageView, ImageOptions options, LoadingListener listener) {
        ImageLoader.getImageLoader().displayImageWithListener(uri, imageView, options, listener);
    }

    public static void displayImageWithOptions(String uri, ImageView imageView, ImageOptions options) {
        ImageLoader.getImageLoader().displayImage(uri, imageView, options);
    }

    public static void loadImage(String url, SizedImage targetSize, ImageOptions preprocessOptions, LoadingListener processingListener) {
        ImageLoader.getImageLoader().displayInTargetWithListener(url, targetSize, preprocessOptions, processingListener);
    }

    public static void loadImageToView(String imageUrl, ImageView targetImageView, ImageOptions loadingOptions) {
        ImageLoader.getImageLoader().displayInTarget(imageUrl, new ImageViewTarget(targetImageView), loadingOptions);
    }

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

    public static Bitmap drawableToScaledBitmap(Drawable drawable, Config bitmapConfig, int maxDimension) {
        Bitmap bitmap = ImageLoader.drawableToBitmapWithConfig(drawable, bitmapConfig);
        float scale = Math.min(Math.min(((float) maxDimension) / ((float) bitmap.getWidth()), ((float) maxDimension) / ((float) bitmap.getHeight())), 1.0f);
        if (scale == 1.0f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) (((float) bitmap.getWidth()) * scale), (int) (((float) bitmap.getHeight()) * scale), true);
    }

    public static void ensureInitialized() {
        synchronized (ImageLoader.class) {
            if (!initialized) {
                if (AppContextHolder.isWithoutAutoDensity()) {
                    throw new RuntimeException("ImageLoader don't run in remote process");
                }
                LoaderConfiguration.Builder builder = new LoaderConfiguration.Builder(AppContextHolder.getApplication());
                builder.threadPriority(3);
                builder.denyMultipleSizes();
                builder.fileNameGenerator(new CacheNameGenerator());
                builder.diskCacheSize(52428800);
                builder.taskOrder(TaskOrder.LIFO);
                LogConfig.getInstance().init(builder.build());
                initialized = true;
            }
        }
    }

    public static LogConfig getImageLoader() {
        ensureInitialized();
        return LogConfig.getInstance();
    }

    public static void preloadImage(String uri, ImageOptions options, LoadingListener listener) {
        ImageLoader.getImageLoader().loadImage(uri, options, listener);
    }

    public static Bitmap loadBitmapSync(String url) {
        return ImageLoader.getImageLoader().loadImageSync(url);
    }

    public static Bitmap loadBitmapSyncWithOptions(String url, ImageOptions options) {
        return ImageLoader.getImageLoader().loadImageSyncWithOptions(url, options);
    }
}
