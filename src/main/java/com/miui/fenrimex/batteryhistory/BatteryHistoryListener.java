/*
 * Abstract class with no members; subclasses inherit only the type.
 */
package com.miui.fenrimex.batteryhistory;

public abstract class BatteryHistoryListener 
{
}
