/*
 * Abstract base over BaseCardModel that only passes the layout id up and adds no state of its own.
 */
package com.miui.common.card.models;

/**
 * An ad card of the international build. This build shows no ads, so no such card is ever made
 * (InternationalCompat.createAdvCardModel answers null).
 */
public abstract class AdvInternationalCardModel extends BaseCardModel {
    protected AdvInternationalCardModel(int layoutId) {
        super(layoutId);
    }
}
