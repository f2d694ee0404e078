/*
 * A SeekBar drawn rotated by -90 degrees with its own touch handling, so it acts as a vertical
 * slider with the top at max. onTouchEvent turns DOWN, MOVE and UP or CANCEL into start, progress
 * and stop calls on the single listener kept by setOnSeekBarChangeListener.
 */
package com.miui.soltezo.brightness;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class ToggleSeekBar extends SeekBar {
   private SeekBar.OnSeekBarChangeListener touchListener;

   /**
    * Keeps parent views from intercepting the drag once movement starts.
    */
   private void requestDisallowTouch() {
      if (getParent() != null) {
         getParent().requestDisallowInterceptTouchEvent(true);
      }
   }

   public ToggleSeekBar(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   void notifyProgressChanged() {
      if (touchListener != null) {
         touchListener.onProgressChanged(this, getProgress(), true);
      }
   }

   void notifyStartTracking() {
      if (touchListener != null) {
         touchListener.onStartTrackingTouch(this);
      }
   }

   void notifyStopTracking() {
      if (touchListener != null) {
         touchListener.onStopTrackingTouch(this);
      }
   }

   protected void onDraw(Canvas canvas) {
      // Rotating by -90 degrees and shifting by the height lays the horizontal bar along the
      // view's height.
      synchronized (this) {
         canvas.rotate(-90f);
         canvas.translate(-getHeight(), 0f);
         super.onDraw(canvas);
      }
   }

   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      // Passes width and height swapped, so the base class sizes the bar along the view's height.
      super.onSizeChanged(h, w, oldh, oldw);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (!isEnabled()) return false;
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            setPressed(true);
            notifyStartTracking();
            break;
         case MotionEvent.ACTION_MOVE:
            requestDisallowTouch();
            // Progress comes from Y, inverted so the top gives max; with max 65535, height 400 and
            // y 100 it gives 65535 - 16383 = 49152.
            setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            notifyProgressChanged();
            break;
         case MotionEvent.ACTION_UP:
            notifyStopTracking();
            setPressed(false);
            break;
         case MotionEvent.ACTION_CANCEL:
            notifyStopTracking();
            setPressed(false);
            break;
         default:
            break;
      }
      // When enabled, every event counts as handled, so this view receives the rest of the
      // gesture.
      return true;
   }

   @Override
   public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
      this.touchListener = listener;
   }
}
