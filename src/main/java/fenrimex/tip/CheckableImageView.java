/*
 * Image view that switches between two rounded backgrounds and two image resources according to a
 * checked flag. The constructor builds both backgrounds from one rounded-rectangle shape sized by
 * a corner dimension, and setImageResources must be called before setChecked or toggle, since both
 * index into that array.
 */
package fenrimex.tip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import com.miui.securitycenter.R;

public class CheckableImageView extends ImageView implements Checkable {

    private boolean checked;
    private float corner;
    private Drawable checkedBackground;
    private Drawable normalBackground;
    /**
     * Index 0 holds the image for the checked state and index 1 the one for unchecked, so the
     * array needs at least two entries.
     */
    private int[] imageResources;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.corner = getResources().getDimensionPixelSize(R.dimen.checkable_image_view_corner);
        // The radius is read once here; the eight array entries are x and y radii for each of the
        // four corners, and no inner rectangle is cut out.
        float corner = this.corner;
        // Both backgrounds share the same rounded shape
        RoundRectShape shape = new RoundRectShape(
                new float[]{corner, corner, corner, corner, corner, corner, corner, corner}, null, null);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(shape);
        this.normalBackground = mShapeDrawable;
        // -1 as an ARGB int is opaque white, the fill used while unchecked.
        this.normalBackground.setTint(-1);
        this.checkedBackground = new ShapeDrawable(shape);
        this.checkedBackground.setTint(context.getResources().getColor(R.color.checkable_image_view_checked_background_tint));
    }

    public float getCorner() {
        return this.corner;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackground(checked ? this.checkedBackground : this.normalBackground);
        // Throws a NullPointerException if setImageResources has not been called yet.
        setImageResource(checked ? this.imageResources[0] : this.imageResources[1]);
    }

    /**
     * Only stores the value; the backgrounds built in the constructor keep the radius read there.
     */
    public void setCorner(float corner) {
        this.corner = corner;
    }

    public void setImageResources(int[] imageResources) {
        this.imageResources = imageResources;
    }

    public void toggle() {
        boolean result;
        if (!this.checked) {
            result = true;
        } else {
            result = false;
        }
        setChecked(result);
    }
}
