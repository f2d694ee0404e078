/*
 * Tile service that inherits every behaviour of PerformanceModeTileService unchanged.
 */
package com.miui.fenrimex.powersaver;

public class PerformanceWildModeTileService extends PerformanceModeTileService {
}
