package app.anim.parse;

import animation.transform.CompositionResult;
import com.airbnb.lottie.LottieComposition;

abstract class CompositionParser {
    static CompositionResult parseComposition(performCreateView.JsonReader reader, LottieComposition composition) {
        // Peeks without consuming; whether the next token opens an object decides the flag passed
        // to parseKeyframes.
        boolean isLottie = reader.peek() == performCreateView.JsonReader.JsonToken.BEGIN_OBJECT;
        app.keyframe.Keyframe arrayKeyframes = LocationUpdateTask.parseKeyframes(reader, composition, showWebPanel.ValueParserFactory.floatParser(), SmartChargeHelper.muted, isLottie, false);

        return new CompositionResult(composition, arrayKeyframes);
    }
}
