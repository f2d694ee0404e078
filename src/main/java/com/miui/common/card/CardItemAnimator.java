/*
 * Keeps DefaultItemAnimator's add, remove and move animations but turns off change animations, so
 * a card that is rebound in place keeps its holder.
 */
package com.miui.common.card;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Cards animate when they are added, removed or moved; a card bound again in place (a badge, a
 * hidden entry) changes without a cross-fade.
 */
public class CardItemAnimator extends DefaultItemAnimator {
    public CardItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
