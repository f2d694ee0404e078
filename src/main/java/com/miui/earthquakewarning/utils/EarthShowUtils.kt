/*
 * Maps an integer intensity to a level from 3 down to 0 through two threshold ladders with
 * different cut points, so one input can give two levels.
 */
package com.miui.earthquakewarning.utils

import kotlin.jvm.JvmStatic

class EarthShowUtils {
    companion object {
        @JvmStatic
        fun getEarthLevel(intensity: Int): Int {
            return when {
                intensity < 3 -> 3
                intensity < 5 -> 2
                intensity < 7 -> 1
                else -> 0
            }
        }

        @JvmStatic
        fun getIntensityDisplay(intensity: Int): Int {
            return when {
                // Example: intensity 4 gives 1 here but 2 from getEarthLevel.
                intensity <= 1 -> 3
                intensity == 2 -> 2
                intensity < 5 -> 1
                else -> 0
            }
        }
    }
}
