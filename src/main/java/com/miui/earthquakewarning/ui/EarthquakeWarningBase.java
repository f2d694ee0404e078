/*
 * Declares an abstract class with no members.
 */
package com.miui.earthquakewarning.ui;

public abstract class EarthquakeWarningBase {
}
