/*
 * Sizes decoded bitmaps for display, using a maximum dimension taken from the GL maximum texture
 * size and floored at 2048. calculateInSampleSize picks a decode sample size from the source size,
 * target size and scale type, then raises it until the result fits that maximum. calculateScale
 * gives the extra float scale to apply after decoding. getTargetSize supplies a fallback for view
 * sizes that are not known yet, and calculateMinSampleSize gives the smallest sample size that
 * fits the maximum.
 */
package app.imageutil;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public abstract class BitmapSampling {
    private static ImageSize maxBitmapSize;

    static {
        int[] maxTextureSize = new int[1];
        // Reads GL_MAX_TEXTURE_SIZE once when the class loads, and every calculation below shares
        // the result.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // Square bounds no smaller than 2048; for example, a reported 0 becomes 2048 and 4096
        // stays 4096.
        int max = Math.max(maxTextureSize[0], 2048);
        maxBitmapSize = new ImageSize(max, max);
    }

    /**
     * Increases the sample size, doubling it or adding 1, until both the width and height divided
     * by it fit the maximum. For example, width 10000 with a maximum of 4096 goes 1 to 2 to 4 in
     * power-of-two mode.
     */
    private static int reduceSampleSize(int imageWidth, int imageHeight, int sampleSize, boolean isPowerOfTwoScaling) {
        int maxTextureWidth = maxBitmapSize.getWidth();
        int maxTextureHeight = maxBitmapSize.getHeight();
        while (true) {
            if (imageWidth / sampleSize <= maxTextureWidth && imageHeight / sampleSize <= maxTextureHeight) {
                return sampleSize;
            }
            if (isPowerOfTwoScaling) {
                sampleSize *= 2;
            } else {
                sampleSize += 1;
            }
        }
    }

    public static ImageSize getTargetSize(ImageAware image, ImageSize fallback) {
        int imageWidth = image.getWidth();
        // Each dimension falls back on its own, so a known width can pair with a fallback height.
        if (imageWidth <= 0) {
            imageWidth = fallback.getWidth();
        }

        int imageHeight = image.getHeight();
        if (imageHeight <= 0) {
            imageHeight = fallback.getHeight();
        }

        return new ImageSize(imageWidth, imageHeight);
    }

    public static int calculateInSampleSize(ImageSize imageSize, ImageSize targetSize, ViewScaleType scaleType, boolean isPowerOfTwoScaling) {
        int sourceWidth = imageSize.getWidth();
        int sourceHeight = imageSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        int sampleSize = 1;

        // FIT_INSIDE keeps shrinking while either half-dimension exceeds the target, and CROP only
        // while both do. For example, source 4000x3000 and target 500x500 give 4 in power-of-two
        // mode, and without it give max(8,6)=8 for FIT_INSIDE or min(6,8)=6 for CROP. Other scale
        // types keep 1.
        switch (scaleType) {
            case FIT_INSIDE:
                if (isPowerOfTwoScaling) {
                    int halfSourceWidth = sourceWidth / 2;
                    int halfSourceHeight = sourceHeight / 2;
                    while (halfSourceWidth / sampleSize > targetWidth || halfSourceHeight / sampleSize > targetHeight) {
                        sampleSize *= 2;
                    }
                } else {
                    sampleSize = Math.max(sourceWidth / targetWidth, sourceHeight / targetHeight);
                }
                break;
            case CROP:
                if (isPowerOfTwoScaling) {
                    int halfSourceWidth = sourceWidth / 2;
                    int halfSourceHeight = sourceHeight / 2;
                    sampleSize = 1;
                    while (halfSourceWidth / sampleSize > targetWidth && halfSourceHeight / sampleSize > targetHeight) {
                        sampleSize *= 2;
                    }
                } else {
                    sampleSize = Math.min(sourceWidth / targetWidth, sourceHeight / targetHeight);
                }
                break;
        }

        // Integer division can give 0 when the source is smaller than the target, and this clamps
        // that up to 1.
        if (sampleSize < 1) {
            sampleSize = 1;
        }

        return reduceSampleSize(sourceWidth, sourceHeight, sampleSize, isPowerOfTwoScaling);
    }

    public static float calculateScale(ImageSize imageSize, ImageSize targetSize, ViewScaleType scaleType, boolean isPowerOfTwoScaling) {
        int sourceWidth = imageSize.getWidth();
        int sourceHeight = imageSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        float widthRatio = (float) sourceWidth / targetWidth;
        float heightRatio = (float) sourceHeight / targetHeight;

        int scaledWidth = targetWidth;
        int scaledHeight = targetHeight;

        // Picks the axis whose ratio governs. For example, source 4000x3000 with target 500x500
        // under FIT_INSIDE gives ratios 8 and 6, so the height becomes 3000/8=375 and the width
        // stays 500.
        if ((scaleType == ViewScaleType.FIT_INSIDE && widthRatio >= heightRatio) 
            || (scaleType == ViewScaleType.CROP && widthRatio < heightRatio)) {
            scaledHeight = (int) (sourceHeight / widthRatio);
        } else {
            scaledWidth = (int) (sourceWidth / heightRatio);
        }

        // Without power-of-two scaling the scale only shrinks: both scaled sides must be smaller
        // than the source. With it, any size change counts, and 500/4000 gives 0.125 in the
        // example above.
        float scale = ((!isPowerOfTwoScaling && scaledWidth < sourceWidth && scaledHeight < sourceHeight) 
            || (isPowerOfTwoScaling && scaledWidth != sourceWidth && scaledHeight != sourceHeight)) 
            ? (scaledWidth / (float) sourceWidth) 
            : 1.0f;

        return scale;
    }

    public static int calculateMinSampleSize(ImageSize imageSize) {
        int sourceWidth = imageSize.getWidth();
        int sourceHeight = imageSize.getHeight();
        int maxWidth = maxBitmapSize.getWidth();
        int maxHeight = maxBitmapSize.getHeight();

        // Rounds up each axis; for example, 5000x3000 against 4096 gives max(2,1)=2.
        return Math.max(
            (int) Math.ceil((float) sourceWidth / maxWidth), 
            (int) Math.ceil((float) sourceHeight / maxHeight)
        );
    }
}
