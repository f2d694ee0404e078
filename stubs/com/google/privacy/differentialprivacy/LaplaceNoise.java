// Stand-in for Google's differential-privacy library LaplaceNoise (not served here), written from its callers in this tree.
package com.google.privacy.differentialprivacy;

import java.security.SecureRandom;

/** The Laplace mechanism: adds noise of scale l0 * lInf / epsilon; it is pure epsilon-DP, so no delta. */
public class LaplaceNoise implements Noise {
    private final SecureRandom random = new SecureRandom();

    @Override
    public double addNoise(double x, int l0Sensitivity, double lInfSensitivity, double epsilon, Double delta) {
        if (l0Sensitivity <= 0 || !(lInfSensitivity > 0) || !(epsilon > 0) || Double.isInfinite(epsilon)) {
            throw new IllegalArgumentException("sensitivities and epsilon must be positive and finite");
        }
        if (delta != null && delta != 0) {
            throw new IllegalArgumentException("delta must be null or 0 for Laplace noise");
        }
        double scale = l0Sensitivity * lInfSensitivity / epsilon;
        // Inverse CDF of the Laplace distribution on u uniform in (-0.5, 0.5).
        double u;
        do {
            u = random.nextDouble() - 0.5;
        } while (u == -0.5);
        // Unlike the library, which samples discretised Laplace noise and rounds to a granularity,
        // this stub returns continuous noise.
        return x - scale * Math.signum(u) * Math.log(1 - 2 * Math.abs(u));
    }
}
