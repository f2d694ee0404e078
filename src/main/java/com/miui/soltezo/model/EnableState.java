/*
 * Two-value state that GameBoxCategory and GameBoxSection use to mark whether they are enabled.
 */
package com.miui.soltezo.model;

public enum EnableState {
    ENABLED,
    DISABLED
}
