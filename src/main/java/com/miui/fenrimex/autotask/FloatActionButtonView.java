/*
 * Image view that shows the add icon over an oval filled with the float action button color, set
 * up once from the constructor used for layout inflation.
 */
package com.miui.fenrimex.autotask;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.miui.securitycenter.R;

public class FloatActionButtonView extends ImageView {
    public FloatActionButtonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupBackground();
    }

    private void setupBackground() {
        setImageDrawable(getResources().getDrawable(R.drawable.empty_add));
        // The oval fills the view's bounds, so a square view gets a circle.
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.getPaint().setColor(getResources().getColor(R.color.float_action_button_color));
        setBackground(shapeDrawable);
    }
}
