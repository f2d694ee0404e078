/*
 * Adds a settable threshold to Motion; implementations decide its meaning.
 */
package miuix.animation.motion;

public interface AndroidMotion extends Motion {
    void setThreshold(double threshold);
}
