// Stand-in for the maker's miuix SmoothContainerDrawable2 (draws its child drawable clipped to rounded corners), written from its callers in this tree.
package miuix.smooth;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.DrawableWrapper;

public class SmoothContainerDrawable2 extends DrawableWrapper {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public SmoothContainerDrawable2() {
        super(null);
    }

    public void setCornerRadius(float radius) {
        mRadius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        mRect.set(getBounds());
        float r = Math.min(mRadius, Math.min(mRect.width(), mRect.height()) / 2f);
        mPath.reset();
        mPath.addRoundRect(mRect, r, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
