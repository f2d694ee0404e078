/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.miui.soltezo.service;

public abstract class AbstractDockHelper {
}
