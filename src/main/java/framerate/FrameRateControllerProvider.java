/*
 * Wraps a FrameRateViewController as a NoArgFunction, so each invoke calls createHandler on it
 * again and returns that result without caching it.
 */
package framerate;

import functions.NoArgFunction;

import com.miui.gamebooster.framerate.FrameRateViewController;

public final class FrameRateControllerProvider implements NoArgFunction {

    public final FrameRateViewController controller;

    public FrameRateControllerProvider(FrameRateViewController frameRateViewController) {
        this.controller = frameRateViewController;
    }

    @Override
    public final Object invoke() {
        return this.controller.createHandler();
    }
}
