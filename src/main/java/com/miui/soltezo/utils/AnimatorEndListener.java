package com.miui.soltezo.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing unless overridden; callers override the end or
 * cancel callback.
 */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {
}
