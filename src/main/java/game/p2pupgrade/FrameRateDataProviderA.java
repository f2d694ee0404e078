/*
 * A Kotlin Function0 adapter that, each time it is invoked, asks its stored FrameRateDataService
 * to create a handler and returns that as Object.
 */
package game.p2pupgrade;

import com.miui.gamebooster.gbservices.FrameRateDataService;
import kotlin.jvm.functions.Function0;

public final class FrameRateDataProviderA implements Function0 {

    public final FrameRateDataService service;

    public FrameRateDataProviderA(FrameRateDataService frameRateDataService) {
        this.service = frameRateDataService;
    }

    @Override
    public final Object invoke() {
        return service.createHandler();
    }
}
