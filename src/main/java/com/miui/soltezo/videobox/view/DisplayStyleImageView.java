/*
 * Draws its image clipped to rounded corners and, on request, a rounded border on top.
 * onSizeChanged stores the size and sets the clip and border rectangles. onDraw renders the image
 * into an offscreen layer and masks it with a cached rounded-rectangle bitmap through DST_IN,
 * which keeps image pixels only where the mask is opaque. It then restores the layer and strokes
 * the border outside that masked layer.
 */
package com.miui.soltezo.videobox.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.miui.securitycenter.R;

public class DisplayStyleImageView extends ImageView {

    private RectF rectF;
    private Path path;
    private Paint paint;
    private RectF border;
    private int borderWidth;
    private int cornerRadius;
    private Xfermode xfermode;

    private Bitmap maskBitmap;
    private int viewWidth;
    private int viewHeight;

    private int borderColor = Color.WHITE;
    private int borderRadius;
    private boolean drawBorder = false;

    public DisplayStyleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayStyleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        borderColor = resources.getColor(R.color.entertainment_style_item_selected_border_color);
        cornerRadius = resources.getDimensionPixelSize(R.dimen.dp_12);
        // These must be read before initPaints, which derives borderRadius from them.
        borderWidth = resources.getDimensionPixelSize(R.dimen.dp_1_5);

        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer confines DST_IN to the image's own pixels instead of the whole
        // window.
        int save = canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // Resetting clears the stroke style and colour left by the previous border draw.
        paint.reset();
        path.reset();
        drawMask(canvas);
        canvas.restoreToCount(save);
        if (drawBorder) {
            drawBorderRect(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        updateRects();
    }

    private void updateRects() {
        rectF.set(0, 0, viewWidth, viewHeight);

        // Integer division: a 4 px border gives an inset of 1 px on each side, so the border spans
        // 1 to w-1 by 1 to h-1.
        int shadowShimWidth = borderWidth / 3;
        int scrollShimWidth = borderWidth / 3;

        border.set(shadowShimWidth, scrollShimWidth, viewWidth - shadowShimWidth,
                viewHeight - scrollShimWidth);
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        rectF = new RectF();
        border = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // Shrinks the radius by half the stroke: a 36 px corner with a 4 px border gives 34 px.
        borderRadius = cornerRadius - borderWidth / 2;
    }

    private void drawBorderRect(Canvas canvas) {
        path.reset();
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        path.addRoundRect(border, borderRadius, borderRadius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    /**
     * The mask is built on the first draw at rectF's size at that time and then reused on later
     * draws.
     */
    private void drawMask(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap((int) rectF.width(), (int) rectF.height(),
                    Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(maskBitmap);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(0xFF000000);
            mCanvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
        }
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        // The transfer mode is cleared so the border stroke paints normally.
        paint.setXfermode(null);
    }

    /**
     * Triggers a redraw so the border appears or disappears at once.
     */
    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        invalidate();
    }
}
