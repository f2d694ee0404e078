package app.guide;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.soltezo.guide.CasualModeGuide;

import functions.OneArgFunction;

/**
 * Casts the argument to LottieAnimationView and applies the captured animName through
 * CasualModeGuide.setAnimationUrl.
 */
public final class CasualGuideLottieFunction implements OneArgFunction {
    public final String animName;

    public CasualGuideLottieFunction(String str) {
        this.animName = str;
    }

    @Override
    public final Object invoke(Object obj) {
        return CasualModeGuide.setAnimationUrl(this.animName, (LottieAnimationView) obj);
    }
}
