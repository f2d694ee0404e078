/*
 * Empty abstract class that declares no fields or methods.
 */
package com.miui.fenrimex.batteryhistory;

public abstract class BatteryHistoryBase2 {
}
