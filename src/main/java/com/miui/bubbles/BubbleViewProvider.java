/*
 * Lets icon views get a bubble's icon view, key and previous freeform mode without depending on
 * Bubble itself.
 */
package com.miui.bubbles;

import com.miui.bubbles.data.FreeformMode;
import com.miui.bubbles.views.BubbleImageView;

/**
 * What a bubble icon view needs of the bubble it shows.
 */
public interface BubbleViewProvider {
    BubbleImageView getIconView();

    String getKey();

    FreeformMode getPreMode();
}
