/*
 * Exposes the held FrameRateView's getGraphWidth as a NoArgFunction, calling it again on every
 * invoke instead of caching the value.
 */
package framerate;

import functions.NoArgFunction;

import com.miui.gamebooster.framerate.FrameRateView;

public final class FrameRateTargetProvider implements NoArgFunction {

    public final FrameRateView view;

    public FrameRateTargetProvider(FrameRateView frameRateView) {
        this.view = frameRateView;
    }

    @Override
    public final Object invoke() {
        return this.view.getGraphWidth();
    }
}
