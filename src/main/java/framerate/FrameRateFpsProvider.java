/*
 * Exposes the held FrameRateView's getDefaultBottomPadding as a NoArgFunction, calling it again on
 * every invoke instead of caching the value.
 */
package framerate;

import functions.NoArgFunction;

import com.miui.gamebooster.framerate.FrameRateView;

public final class FrameRateFpsProvider implements NoArgFunction {

    public final FrameRateView view;

    public FrameRateFpsProvider(FrameRateView frameRateView) {
        this.view = frameRateView;
    }

    @Override
    public final Object invoke() {
        return this.view.getDefaultBottomPadding();
    }
}
