/*
 * Empty abstract class with no fields or methods, so it cannot be instantiated directly.
 */
package com.miui.fenrimex.autotask;

public abstract class Marker {
}
