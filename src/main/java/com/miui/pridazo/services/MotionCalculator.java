/*
 * Smooths the x and y acceleration with an exponential filter and scales the result into a pixel
 * offset for the elapsed time, written into out[0] and out[1]; the filter state carries over
 * between calls.
 */
package com.miui.pridazo.services;

/**
 * Turns the vehicle's acceleration (linear acceleration in g, device axes) into the balls' move on
 * screen for one sensor step: they drift against it, as a loose object in the car would.
 */
class MotionCalculator {
    /** Pixels per g for one 20 ms sensor step. */
    private static final double PX_PER_G = 40.0D;
    private static final double STEP = 0.02D;
    /** Share of a new reading in the smoothed value, against hand tremor. */
    private static final double SMOOTH = 0.3D;
    private double accelX;
    private double accelY;

    void computeDelta(double gravityX, double gravityY, double gravityZ, double accelX, double accelY, double accelZ,
                      float gyroX, float gyroY, float gyroZ, double pitch, double roll, double azimuth, double deltaTime, double[] out) {
        // Each call moves the stored value 30% of the way toward the reading: from 0, a steady 1.0
        // gives 0.3 and then 0.51.
        this.accelX += SMOOTH * (accelX - this.accelX);
        this.accelY += SMOOTH * (accelY - this.accelY);
        // The scale is pixels per g for the step's length: deltaTime equal to STEP gives 40 and
        // twice STEP gives 80, so a smoothed 0.3 moves 12 px in one step.
        double scale = PX_PER_G * deltaTime / STEP;
        out[0] = this.accelX * scale;
        out[1] = this.accelY * scale;
    }
}
