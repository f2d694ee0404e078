/*
 * Declares an abstract class with no members, so it holds no state or behavior.
 */
package com.miui.bubbles.services;

public abstract class BubbleUtils {
}
