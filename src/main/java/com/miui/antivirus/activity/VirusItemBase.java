/*
 * Empty abstract base type; this file declares no fields or methods.
 */
package com.miui.antivirus.activity;

public abstract class VirusItemBase {
}
