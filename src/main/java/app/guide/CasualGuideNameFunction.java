/*
 * Stateless Kotlin string predicate whose answer comes entirely from
 * CasualModeGuide.isNotEmptyText.
 */
package app.guide;

import com.miui.soltezo.guide.CasualModeGuide;

import kotlin.jvm.functions.Function1;

public final class CasualGuideNameFunction implements Function1<String, Boolean> {

    @Override
    public final Boolean invoke(String obj) {
        return CasualModeGuide.isNotEmptyText(obj);
    }
}
