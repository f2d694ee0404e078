/*
 * Empty abstract class; it declares no members and adds no behavior.
 */
package com.miui.soltezo.widget;

public abstract class WidgetBase {

}
