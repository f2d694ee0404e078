/*
 * A ConstraintLayout that, when constructed, applies a blurred background and rounded corners
 * through BlurUtils and inflates the suggestion bubble popup layout into itself. It also carries
 * an added flag that callers set and read; the class never changes the flag itself.
 */
package app.ui.misc;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.common.utils.BlurUtils;
import com.miui.securitycenter.R;

public class AddableConstraintLayout extends ConstraintLayout {

    private final Context context;
    private boolean added;

    public AddableConstraintLayout(Context context) {
        super(context);
        this.context = context;
        BlurUtils.applyBlurBackground(this, R.drawable.bubble_filter_area, context);
        BlurUtils.setRoundCorner(this, getResources().getDimensionPixelOffset(R.dimen.suggestion_bubble_popup_corner_radius));
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.suggestion_bubble_popup, this);
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
