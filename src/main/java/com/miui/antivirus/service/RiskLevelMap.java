/*
 * Builds a lookup table from each AppStatus ordinal to a small code (RISK 1, RISK_APP 2, VIRUS 3,
 * SAFE 4) so callers can switch on it. Any status not listed keeps 0.
 */
package com.miui.antivirus.service;

import app.antivirus.accessibility.AppStatusTypes;

abstract class RiskLevelMap {
    static final int[] ordinals;

    static {
        ordinals = new int[AppStatusTypes.AppStatus.values().length];
        try {
            // Each entry is guarded on its own, so a constant absent at runtime leaves only its
            // slot at 0.
            ordinals[AppStatusTypes.AppStatus.RISK.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[AppStatusTypes.AppStatus.RISK_APP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[AppStatusTypes.AppStatus.VIRUS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[AppStatusTypes.AppStatus.SAFE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
