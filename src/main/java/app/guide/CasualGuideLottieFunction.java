/*
 * Kotlin Function1 adapter that, when invoked with a LottieAnimationView, passes the stored
 * animation name and that view to CasualModeGuide.setAnimationUrl and returns Unit, since the
 * function has no result.
 */
package app.guide;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.soltezo.guide.CasualModeGuide;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CasualGuideLottieFunction implements Function1<LottieAnimationView, Unit> {
    public final String animName;

    public CasualGuideLottieFunction(String str) {
        this.animName = str;
    }

    @Override
    public final Unit invoke(LottieAnimationView obj) {
        CasualModeGuide.setAnimationUrl(this.animName, obj);
        return Unit.INSTANCE;
    }
}
