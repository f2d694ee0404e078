// Stand-in for the maker's framework addition android.media.audiofx.AudioEffectCenter, written from its callers in this tree.
package android.media.audiofx;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Switches the device's named sound effects. An effect is there when the audio framework lists
 * one of that name; the maker's own enhancers (virtualizer, dialog, widening) are not on this
 * device, so their setters change nothing.
 */
public class AudioEffectCenter {
    private static AudioEffectCenter sInstance;

    private final Set<String> active = new HashSet<>();

    public static synchronized AudioEffectCenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioEffectCenter();
        }
        return sInstance;
    }

    public boolean isEffectSupported(String name) {
        AudioEffect.Descriptor[] effects = AudioEffect.queryEffects();
        if (effects != null && name != null) {
            for (AudioEffect.Descriptor effect : effects) {
                if (name.equalsIgnoreCase(effect.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEffectAvailable(String name) {
        return isEffectSupported(name);
    }

    public synchronized boolean isEffectActive(String name) {
        return active.contains(name);
    }

    public synchronized void setEffectActive(String name, boolean on) {
        if (!on) {
            active.remove(name);
        } else if (isEffectSupported(name)) {
            active.add(name);
        }
    }

    public boolean isSupportAudioEnhancer() {
        return false;
    }

    public void setHeadphoneVirtualizerEnabled(boolean enabled) {
    }

    public void setDialogEnhancerEnabled(boolean enabled) {
    }

    public void setDialogEnhancerAmount(int amount) {
    }

    public void setStereoWideningAmount(int amount, int port) {
    }
}
