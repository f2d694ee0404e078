/*
 * Links audio effect availability to UI button enablement and counts the enabled toolbox items for
 * the premium sound feature.
 */
package app.audio2;

import android.view.View;

import com.miui.securitycenter.Application;

import java.util.List;

import kotlin.collections.CollectionsKt;
import app.feature2.ToolFeature;
import videobox.toolbar.ToolboxItem;
import video.thermal.ToolItemProvider;

public final class EffectUiHelper {
    public static final EffectUiHelper INSTANCE = new EffectUiHelper();

    private EffectUiHelper() {
    }

    /**
     * Returns true only if the view is non-null, framework effects are supported, and the code is
     * 12, 15 or 17. Those codes map to dolby, surround and spatial. Any other code leaves the view
     * unchanged and returns false.
     */
    public static final boolean updateEffectButtonState(View view, int effectCode) {
        boolean updated = false;
        if (view == null) {
            return false;
        }
        if (!AudioEffectWrapper.isSupportFwAudioEffect()) {
            return false;
        }
        if (effectCode == 12) {
            view.setEnabled(AudioEffectWrapper.isEffectAvailable2("dolby"));
            updated = true;
        } else if (effectCode == 17) {
            view.setEnabled(AudioEffectWrapper.isEffectAvailable2("spatial"));
            updated = true;
        } else if (effectCode != 15) {
            return false;
        } else {
            view.setEnabled(AudioEffectWrapper.isEffectAvailable2("surround"));
            updated = true;
        }
        return updated;
    }

    /**
     * A null list yields 0, and null entries are skipped. Counting follows the Kotlin count
     * pattern: if an increment wraps past Integer.MAX_VALUE into a negative value,
     * throwCountOverflow is raised instead of returning that negative value.
     */
    public static final int countActiveEffects() {
        List items = ToolItemProvider.getFunctionsFor(Application.I(), ToolFeature.SRS_PREMIUM_SOUND);
        if (items == null) {
            return 0;
        }
        int count = 0;
        for (Object item : items) {
            ToolboxItem toolboxItem = (ToolboxItem) item;
            if (toolboxItem != null ? toolboxItem.isEnabled() : false) {
                count++;
                if (count < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        return count;
    }
}
