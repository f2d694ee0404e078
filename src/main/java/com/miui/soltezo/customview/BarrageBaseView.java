/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.miui.soltezo.customview;

public abstract class BarrageBaseView {
}
