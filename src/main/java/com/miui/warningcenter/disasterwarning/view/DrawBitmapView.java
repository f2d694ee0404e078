/*
 * Draws one bitmap scaled into a fixed rectangle anchored at the view's top-left corner. The
 * rectangle's size and the first image come from styled attributes read once in the constructor,
 * with a dimension resource used for any size that is missing. setResourceId can later replace the
 * image by rendering any drawable into a new bitmap.
 */
package com.miui.warningcenter.disasterwarning.view;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.miui.securitycenter.R;

public class DrawBitmapView extends View {
    private Paint mBitPaint;
    private Bitmap mBitmap;
    private Rect mDet;
    private int mImageHeight;
    private int mImageWidth;

    public DrawBitmapView(Context context) {
        this(context, null);
    }

    public DrawBitmapView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DrawBitmapView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint(context, attributeSet, defStyleAttr);
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap so that non-bitmap
     * drawables can also be drawn by onDraw; the drawable needs a positive intrinsic width and
     * height.
     */
    private Bitmap getBitmap(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void initPaint(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Index 0 is read as the height, 2 as the width and 1 as the image resource; a missing
        // size gives 0, which selects the fallback below, and a resource id of 0 makes
        // decodeResource return null, so nothing is drawn.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.DrawBitmapView, defStyleAttr, 0);
        this.mImageHeight = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        this.mImageWidth = obtainStyledAttributes.getDimensionPixelSize(2, 0);
        this.mBitmap = BitmapFactory.decodeResource(getResources(), obtainStyledAttributes.getResourceId(1, 0));
        obtainStyledAttributes.recycle();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.mBitPaint = new Paint(1);
        Rect rect = new Rect();
        this.mDet = rect;
        rect.top = 0;
        int imageWidth = this.mImageWidth;
        // Each side falls back independently: e.g. a width of 40 px with no height gives a
        // rectangle 40 px wide and as tall as the fallback dimension.
        if (imageWidth > 0) {
            this.mDet.right = imageWidth;
        } else {
            this.mDet.right = getResources().getDimensionPixelSize(R.dimen.earthquake_list_sina_15_dp);
        }
        int imageHeight = this.mImageHeight;
        if (imageHeight > 0) {
            this.mDet.bottom = imageHeight;
        } else {
            this.mDet.bottom = getResources().getDimensionPixelSize(R.dimen.earthquake_list_sina_15_dp);
        }
        this.mDet.left = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = this.mBitmap;
        if (bitmap != null) {
            // A null source rectangle scales the whole bitmap into mDet, whatever the view's
            // measured size.
            canvas.drawBitmap(bitmap, (Rect) null, this.mDet, this.mBitPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setResourceId(int resId) {
        // Replaces the attribute-provided image and redraws; mDet keeps its size, so the new
        // bitmap is scaled into the same rectangle.
        this.mBitmap = getBitmap(getContext(), resId);
        invalidate();
    }
}
