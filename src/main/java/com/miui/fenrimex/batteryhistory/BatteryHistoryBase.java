/*
 * Declares an empty abstract base type that has no members or behaviour of its own.
 */
package com.miui.fenrimex.batteryhistory;

public abstract class BatteryHistoryBase {
}
