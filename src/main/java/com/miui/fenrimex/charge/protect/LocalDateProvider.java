/*
 * Returns today's date from the system clock in the default zone.
 */
package com.miui.fenrimex.charge.protect;

import java.time.LocalDate;

public abstract class LocalDateProvider {
    public static LocalDate today() {
        return LocalDate.now();
    }
}
