/*
 * Placeholder drawable that fills its bounds with a horizontal gradient, rounded when the corner
 * radius is positive, then draws a resource bitmap on top in the bottom-right corner. setBounds
 * precomputes every rectangle that draw uses, so nothing visible is drawn before bounds are set.
 * The fill and the bitmap share one Paint, so setAlpha and setColorFilter affect both.
 */
package com.miui.soltezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.miui.securitycenter.R;

public class GradientPlaceholderDrawable extends Drawable {
    private static final int colorStart = Color.parseColor("#383E4B");
    private static final int colorEnd = Color.parseColor("#3E4457");
    private final Paint paint;
    private final Bitmap bitmap;
    private final Rect bitmapSrcRect, bitmapDstRect;
    private final Rect bounds = new Rect();
    private int cornerRadius;
    private final RectF roundRect = new RectF();

    public GradientPlaceholderDrawable(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        float w = context.getResources().getDimensionPixelOffset(R.dimen.gradient_placeholder_drawable);
        // The gradient spans x = 0 to the dimension's pixel value; CLAMP holds the end color for
        // everything beyond it.
        LinearGradient gradient = new LinearGradient(0, 0, w, 0, colorStart, colorEnd, Shader.TileMode.CLAMP);
        paint.setShader(gradient);

        setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.miui_x_preference_padding_top));

        // The cast requires a bitmap drawable; a null result falls back to a 1x1 bitmap, so the
        // source rect is never empty and the ratio divisions in setBounds have nonzero
        // denominators.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.gradient_placeholder_drawable);
        if (drawable == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        } else {
            bitmap = drawable.getBitmap();
        }
        bitmapSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapDstRect = new Rect();
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
        canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRect, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Drawable.setBounds(Rect) also calls this overload, so every bounds change refreshes both
     * fill shapes and the bitmap destination.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds.set(left, top, right, bottom);
        roundRect.set(bounds);

        // The fitting branch runs when the bounds are no wider or no taller than the bitmap; only
        // bounds larger in both dimensions skip it.
        int dleft;
        int dtop;
        int dright;
        int dbottom;

        // 小于原图
        if (bounds.width() - bitmapSrcRect.width() <= 0 || bounds.height() - bitmapSrcRect.height() <= 0) {
            // Float division: zero-sized bounds give Infinity or NaN rather than an exception, the
            // ratio test then fails, and the height case shrinks the destination to 0x0.
            float aspectRatioBitmap = (float) bitmapSrcRect.width() / (float) bitmapSrcRect.height();
            float aspectRatioBounds = (float) bounds.width() / (float) bounds.height();

            float dw, dh;
            // Both orientation branches apply one rule: if the bitmap is relatively wider than the
            // bounds, width limits the scale, otherwise height does, and a bitmap already within
            // that limit keeps its size, so the result never exceeds the bounds. A 200x100 bitmap
            // in 300x80 bounds compares 2 with 3.75, so height limits it: dh = 80, dw = 200 * 80 /
            // 100 = 160.
            if (bitmapSrcRect.width() < bitmapSrcRect.height()) {
                // 竖向图片
                if (aspectRatioBitmap > aspectRatioBounds) {
                    if (bitmapSrcRect.width() > bounds.width()) {
                        dw = bounds.width();
                        dh = bitmapSrcRect.height() * ((float) bounds.width() / bitmapSrcRect.width());
                    } else {
                        dw = bitmapSrcRect.width();
                        dh = bitmapSrcRect.height();
                    }
                } else {
                    if (bitmapSrcRect.height() > bounds.height()) {
                        dh = bounds.height();
                        dw = bitmapSrcRect.width() * ((float) bounds.height() / bitmapSrcRect.height());
                    } else {
                        dw = bitmapSrcRect.width();
                        dh = bitmapSrcRect.height();
                    }
                }
            } else {
                // 横向图片
                if (aspectRatioBitmap > aspectRatioBounds) {
                    if (bitmapSrcRect.width() > bounds.width()) {
                        dw = bounds.width();
                        dh = bitmapSrcRect.height() * ((float) bounds.width() / bitmapSrcRect.width());
                    } else {
                        dw = bitmapSrcRect.width();
                        dh = bitmapSrcRect.height();
                    }
                } else {
                    if (bitmapSrcRect.height() > bounds.height()) {
                        dh = bounds.height();
                        dw = bitmapSrcRect.width() * ((float) bounds.height() / bitmapSrcRect.height());
                    } else {
                        dw = bitmapSrcRect.width();
                        dh = bitmapSrcRect.height();
                    }
                }
            }

            // Right and bottom equal the bounds' width and height, and left and top step back by
            // the drawn size, giving (140, 0, 300, 80) in the example above.
            dleft = (int) (bounds.width() - dw);
            dtop = (int) (bounds.height() - dh);
            dright = bounds.width();
            dbottom = bounds.height();

        } else {
            // 大于原图
            dleft = bounds.width() - bitmapSrcRect.width();
            dtop = bounds.height() - bitmapSrcRect.height();
            dright = bounds.width();
            dbottom = bounds.height();
        }

        bitmapDstRect.set(dleft, dtop, dright, dbottom);
    }
}
