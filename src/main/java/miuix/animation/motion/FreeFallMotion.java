/*
 * Passes its gravity value to UniformlyAcceleratedMotion and adds nothing else.
 */
package miuix.animation.motion;

public class FreeFallMotion extends UniformlyAcceleratedMotion implements Motion {
    public FreeFallMotion(double gravity) {
        super(gravity);
    }
}
