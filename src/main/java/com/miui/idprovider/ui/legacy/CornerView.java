/*
 * Draws its children clipped to a rounded rectangle. draw() opens a layer and fills it with an
 * opaque white round rect. It then opens a second layer whose paint uses SRC_IN, so the children's
 * pixels survive only where that shape is opaque. onLayout keeps the clip rectangle equal to the
 * view's size.
 */
package com.miui.idprovider.ui.legacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CornerView extends RelativeLayout {
   private final Paint backgroundPaint = new Paint();
   private final RectF bounds = new RectF();
   /**
    * Radius in pixels after init scales it by display density, e.g. 20 × 3 = 60 px at density 3;
    * setCorner stores its argument without scaling.
    */
   private float corner = 20.0F;
   private final Paint maskPaint = new Paint();

   public CornerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private void init() {
      this.maskPaint.setAntiAlias(true);
      this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      this.backgroundPaint.setAntiAlias(true);
      this.backgroundPaint.setColor(-1);
      float density = this.getResources().getDisplayMetrics().density;
      this.corner *= density;
   }

   @Override
   public void draw(Canvas canvas) {
      // Draw the rounded shape first, then clip the content to it with SRC_IN
      canvas.saveLayer(this.bounds, this.backgroundPaint, 31);
      RectF rect = this.bounds;
      float radius = this.corner;
      canvas.drawRoundRect(rect, radius, radius, this.backgroundPaint);
      canvas.saveLayer(this.bounds, this.maskPaint, 31);
      super.draw(canvas);
      canvas.restore();
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // bounds is set only here, so draw clips to an empty rectangle until the first layout pass.
      this.bounds.set(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
   }

   public void setCorner(float corner) {
      this.corner = corner;
      this.invalidate();
   }
}
