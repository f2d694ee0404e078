/*
 * Empty abstract class with no members; being abstract, it is never instantiated directly.
 */
package com.miui.electricrisk;

public abstract class ElectricRiskSupport {
}
