/*
 * Holds a single static method, noOp, whose body does nothing.
 */
package view.surface;

public abstract class SurfaceHostStub {
    public static void noOp() {}
}
