/*
 * Declares an empty abstract class with no members.
 */
package com.miui.fenrimex;

public abstract class FenriMexBase {
}
