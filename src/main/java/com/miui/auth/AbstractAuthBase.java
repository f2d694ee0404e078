/*
 * An empty abstract type with no members, fields or behavior.
 */
package com.miui.auth;

public abstract class AbstractAuthBase {
}
