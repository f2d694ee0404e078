/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.miui.securityscan.ui.main;

public abstract class LayoutHelperBase {
}
