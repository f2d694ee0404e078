/*
 * Empty abstract class that declares no fields, methods or behaviour.
 */
package com.miui.warningcenter.disasterwarning;

public abstract class DisasterWarningBase2 {}
