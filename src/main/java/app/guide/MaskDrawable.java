/*
 * Drawable that paints the mask shadow resource and then fills 0xCC000000 in SRC_OUT mode, so the
 * dark translucent color lands only where the shadow left the canvas clear. The shadow's bounds
 * are fixed at construction; setAlpha and setColorFilter are ignored, and getOpacity reports
 * translucent.
 */
package app.guide;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.resources.ResourceLoader;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public final class MaskDrawable extends Drawable {

  private final Drawable maskIcon;
  private final int maskColor = 0xCC000000;

  public MaskDrawable(Rect bounds) {
    super();
    Drawable drawable = ResourceLoader.loadDrawable(Application.getInstance(), R.drawable.live_window_game_mask_shadow);
    if (drawable != null) {
      drawable.setBounds(bounds);
    } else {
      drawable = null;
    }
    this.maskIcon = drawable;
  }

  @Override
  public void draw(Canvas canvas) {
    Drawable icon = this.maskIcon;
    if (icon != null) {
      icon.draw(canvas);
    }
    // If the shadow failed to load, nothing is drawn first and the mask color fills the canvas
    // wherever it was clear.
    canvas.drawColor(this.maskColor, PorterDuff.Mode.SRC_OUT);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
    //do nothing
  }

  @Override
  public void setColorFilter(ColorFilter filter) {
    //do nothing
  }
}
