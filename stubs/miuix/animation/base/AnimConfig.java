// Stand-in for the maker's miuix animation config, written from its callers in this tree.
package miuix.animation.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/** Ease, per-property eases (keyed by property name), listeners and start delay of an animation. */
public class AnimConfig {
    public EaseManager.EaseStyle ease;
    public final Map<String, EaseManager.EaseStyle> specials = new HashMap<>();
    public final List<TransitionListener> listeners = new ArrayList<>();
    public long delay;

    public AnimConfig setEase(EaseManager.EaseStyle style) {
        this.ease = style;
        return this;
    }

    public AnimConfig setEase(int style, float... factors) {
        return setEase(EaseManager.getStyle(style, factors));
    }

    public AnimConfig setSpecial(Object property, EaseManager.EaseStyle style) {
        specials.put(ViewProperty.nameOf(property), style);
        return this;
    }

    public AnimConfig setSpecial(Object property, long style, float... factors) {
        return setSpecial(property, EaseManager.getStyle((int) style, factors));
    }

    public AnimConfig addListeners(TransitionListener... added) {
        for (TransitionListener l : added) {
            if (!listeners.contains(l)) listeners.add(l);
        }
        return this;
    }

    public AnimConfig removeListeners(TransitionListener... removed) {
        for (TransitionListener l : removed) listeners.remove(l);
        return this;
    }

    /** Animations start on the next frame either way. */
    public AnimConfig enableStartImmediately(boolean enable) {
        return this;
    }

    public void clear() {
        ease = null;
        specials.clear();
        listeners.clear();
        delay = 0;
    }
}
