/*
 * Marker interface with no methods. ScanResultItem implements it.
 */
package com.miui.antivirus.activity;

public interface ScanResultState {
}
