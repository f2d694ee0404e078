/*
 * Exposes the held FrameRateView's createTextPaint as a NoArgFunction, calling it again on every
 * invoke instead of caching the paint.
 */
package framerate;

import functions.NoArgFunction;

import com.miui.gamebooster.framerate.FrameRateView;

public final class FrameRateValueProvider implements NoArgFunction {

    public final FrameRateView view;

    public FrameRateValueProvider(FrameRateView frameRateView) {
        this.view = frameRateView;
    }

    @Override
    public final Object invoke() {
        return this.view.createTextPaint();
    }
}
