// Stand-in for Google's differential-privacy library Noise (not served here), written from its callers in this tree.
package com.google.privacy.differentialprivacy;

/** A noise mechanism that blurs a value for differential privacy. */
public interface Noise {
    double addNoise(double x, int l0Sensitivity, double lInfSensitivity, double epsilon, Double delta);
}
