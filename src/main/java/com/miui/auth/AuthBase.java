/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package com.miui.auth;

public abstract class AuthBase {
}
