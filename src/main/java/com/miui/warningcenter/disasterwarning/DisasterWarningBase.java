/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.miui.warningcenter.disasterwarning;

public abstract class DisasterWarningBase {
}
