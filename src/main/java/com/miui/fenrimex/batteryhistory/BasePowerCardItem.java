/*
 * Abstract base with no members of its own, binding subclasses to HistoryLoadListener.
 */
package com.miui.fenrimex.batteryhistory;

public abstract class BasePowerCardItem implements HistoryLoadListener {
}
