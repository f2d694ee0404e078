package com.miui.antivirus.activity;

/**
 * What the scan reports for the status line: idle, a message, a progress text or the end.
 */
public interface ScanItemContent {
}
