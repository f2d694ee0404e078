/*
 * Base grid item type that loads images with one options object and has its post-processor redraw
 * each bitmap with rounded corners. Subclasses set the radius with setCornerRadius and pass
 * getImageOptions to their loader calls. The processor reads the radius from this item each time,
 * so a radius set after construction still applies.
 */
package app.grid;

import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.miui.soltezo.widget.GradientPlaceholderDrawable;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public abstract class RoundedImageItem implements ItemType {
    private float cornerRadius;
    private final GradientPlaceholderDrawable gameWidget;
    private final DisplayImageOptions imageOptions;

    protected final DisplayImageOptions getImageOptions() {
        return this.imageOptions;
    }

    protected final void setCornerRadius(float f) {
        this.cornerRadius = f;
    }

    @Override
    public boolean isClickable() {
        return AdapterHelper.isItemEnabled(this);
    }

    @Override
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    public RoundedImageItem() {
        Application application = Application.getInstance();
        this.gameWidget = new GradientPlaceholderDrawable(application);
        // RGB_565 decoding with IN_SAMPLE_INT scaling keeps bitmaps small. Memory and disk caching
        // are on, a placeholder shows while loading, and EXIF orientation is applied.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.s_ic_game_width_placeholder).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true).postProcessor(new RoundedBitmapProcessor(this)).considerExifParams(true).build();
        this.imageOptions = options;
    }

    private static final Bitmap drawRoundedCorners(RoundedImageItem roundedImageItem, Bitmap bitmap) {
        // ARGB_8888 has an alpha channel, unlike the RGB_565 used for decoding, so the corners
        // outside the rounded rectangle stay transparent.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        float width = (float) bitmap.getWidth();
        float height = (float) bitmap.getHeight();
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // With CLAMP tiling, the shader maps source pixels one to one onto the same-sized
        // rectangle; a radius of 0 gives a plain copy.
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, roundedImageItem.cornerRadius, roundedImageItem.cornerRadius, paint);
        return createBitmap;
    }

    public static Bitmap roundCorners(RoundedImageItem roundedImageItem, Bitmap bitmap) {
        return drawRoundedCorners(roundedImageItem, bitmap);
    }
}
