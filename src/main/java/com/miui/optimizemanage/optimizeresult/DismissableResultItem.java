package com.miui.optimizemanage.optimizeresult;

/** A result card the user can dismiss; the result page takes it out with ResultFragment.removeItem. */
public abstract class DismissableResultItem extends BaseCard {
}
