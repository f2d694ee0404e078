/*
 * Abstract class that declares no fields or methods.
 */
package com.miui.antivirus.activity;

public abstract class ScanItemBase {
}
