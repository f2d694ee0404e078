/*
 * Holds no state; each invoke returns a fresh result of the static
 * FrameRateView.createStrokePaint.
 */
package framerate;

import functions.NoArgFunction;

import com.miui.gamebooster.framerate.FrameRateView;

public final class FrameRateStateProvider implements NoArgFunction {

    @Override
    public final Object invoke() {
        return FrameRateView.createStrokePaint();
    }
}
