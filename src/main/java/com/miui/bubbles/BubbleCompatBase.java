/*
 * Empty abstract type with no members, so it adds no behavior.
 */
package com.miui.bubbles;

public abstract class BubbleCompatBase {
}
