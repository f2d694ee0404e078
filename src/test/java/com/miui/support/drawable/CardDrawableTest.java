/*
 * Inflates a card drawable from an empty attribute set and checks that a drawable made from its
 * constant state reports an intrinsic width of -1. In Android, -1 means the drawable has no
 * intrinsic width.
 */
package com.miui.support.drawable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card background drawable, as resources inflate and then clone it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDrawableTest {

    @Test
    public void cloneOfInflatedCardKeepsItsIntrinsicSize() throws Exception {
        CardDrawable card = new CardDrawable();
        // Passing null for the parser and the theme leaves the attribute set as the only input to
        // the inflation.
        card.inflate(RuntimeEnvironment.getApplication().getResources(), null, Robolectric.buildAttributeSet().build(), null);
        assertEquals(-1, card.getConstantState().newDrawable().getIntrinsicWidth());
    }
}
