/*
 * Four drag states of a bubble icon; the enum holds no behaviour of its own.
 */
package com.miui.bubbles.data;

/**
 * Where a bubble icon is in its drag: not yet placed, under the finger, moving, or pinned at the edge.
 */
public enum EdgeState {
    UNDEFINE,
    DRAGGING,
    ANIMATING,
    PINNED
}
