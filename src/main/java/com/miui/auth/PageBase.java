/*
 * Empty abstract base type with no fields or methods of its own.
 */
package com.miui.auth;

public abstract class PageBase {
}
