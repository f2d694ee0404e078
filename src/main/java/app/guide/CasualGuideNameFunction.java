package app.guide;

import com.miui.soltezo.guide.CasualModeGuide;

import functions.OneArgFunction;

/**
 * Casts the argument to String and passes it to CasualModeGuide.isNotEmptyText.
 */
public final class CasualGuideNameFunction implements OneArgFunction {

    @Override
    public final Object invoke(Object obj) {
        return CasualModeGuide.isNotEmptyText((String) obj);
    }
}
