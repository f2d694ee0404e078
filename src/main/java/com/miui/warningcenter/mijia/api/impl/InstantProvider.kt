/*
 * Each call returns a fresh ZonedDateTime.now(), so callers read the clock from one place.
 */
package com.miui.warningcenter.mijia.api.impl

import java.time.ZonedDateTime

/**
 * The current time, in the system time zone, for request timestamps.
 */
object InstantProvider {
    fun currentInstant(): ZonedDateTime = ZonedDateTime.now()
}
