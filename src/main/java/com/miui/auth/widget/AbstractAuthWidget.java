/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.miui.auth.widget;

public abstract class AbstractAuthWidget {
}
