// Stand-in for the maker's backdrop-blur SDK base view (package kept from its caller), written from its callers in this tree.
package com.miui.blur.sdk.backdrop;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container whose backdrop the SDK blurs within the subclass's outline, in the style of the
 * current day or night mode. There is no blur engine in this build, so it draws plainly like a
 * FrameLayout and the outline and styles are not used.
 */
public abstract class BlurBackdropView extends FrameLayout {
    public BlurBackdropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The shape the blurred backdrop is clipped to. */
    public abstract void getBlurOutline(Outline outline);

    public abstract BlurStyle getBlurStyleDayMode();

    public abstract BlurStyle getBlurStyleNightMode();
}
