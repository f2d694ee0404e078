// Stand-in for the maker's miuix state animation style, written from its callers in this tree.
package miuix.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Sets or animates properties of one target. Arguments are AnimStates, AnimConfigs (or arrays of
 * them) and key/value pairs, a key being a ViewProperty (applied to a View target) or a name
 * (kept here and written through the target's set&lt;Name&gt;(float|int) method if it has one).
 */
public class FolmeStyle implements IStateStyle {
    private static final EaseManager.EaseStyle DEFAULT_EASE = EaseManager.getStyle(-2, 0.95f, 0.35f);
    private final WeakReference<Object> target;
    private final Map<String, Double> named = new HashMap<>();
    private final List<Run> runs = new ArrayList<>();

    FolmeStyle(Object target) {
        this.target = new WeakReference<>(target);
    }

    /** The target, held weakly so that a cached style does not keep its view alive. */
    Object target() {
        return target.get();
    }

    /**
     * Flags are ignored in this stub, unlike the library, where they change how later animations
     * on the target run.
     */
    public FolmeStyle setFlags(long flags) {
        return this;
    }

    public FolmeStyle setTo(Object... args) {
        Map<Object, Double> values = new LinkedHashMap<>();
        parse(args, values, new ArrayList<>(), new Object[1]);
        for (Map.Entry<Object, Double> e : values.entrySet()) {
            stop(e.getKey());
            set(e.getKey(), e.getValue());
        }
        return this;
    }

    public FolmeStyle to(Object... args) {
        Map<Object, Double> values = new LinkedHashMap<>();
        List<AnimConfig> configs = new ArrayList<>();
        Object[] tag = {target()};
        parse(args, values, configs, tag);
        new Run(values, configs, tag[0]);
        return this;
    }

    public FolmeStyle fromTo(Object from, Object to, AnimConfig... configs) {
        setTo(from);
        return to(to, configs);
    }

    void cancel() {
        for (Run run : new ArrayList<>(runs)) run.animator.cancel();
    }

    private static void parse(Object[] args, Map<Object, Double> values, List<AnimConfig> configs, Object[] tag) {
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof Object[]) {
                parse((Object[]) a, values, configs, tag);
            } else if (a instanceof AnimState) {
                if (((AnimState) a).tag != null) tag[0] = ((AnimState) a).tag;
                values.putAll(((AnimState) a).values);
            } else if (a instanceof AnimConfig) {
                configs.add((AnimConfig) a);
            } else if (a != null && i + 1 < args.length && args[i + 1] instanceof Number) {
                values.put(a, ((Number) args[++i]).doubleValue());
            }
        }
    }

    private void stop(Object key) {
        for (Run run : new ArrayList<>(runs)) {
            if (run.infos.remove(key) != null && run.infos.isEmpty()) run.animator.cancel();
        }
    }

    private double get(Object key) {
        Object target = target();
        if (key instanceof ViewProperty && target instanceof View) {
            return ((ViewProperty) key).getValue((View) target);
        }
        String name = ViewProperty.nameOf(key);
        Double v = named.get(name);
        if (v != null) return v;
        Method getter = accessor("get", name, 0);
        try {
            return getter == null ? 0 : ((Number) getter.invoke(target())).doubleValue();
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    private void set(Object key, double value) {
        Object target = target();
        if (key instanceof ViewProperty && target instanceof View) {
            ((ViewProperty) key).setValue((View) target, (float) value);
            return;
        }
        String name = ViewProperty.nameOf(key);
        named.put(name, value);
        Method setter = accessor("set", name, 1);
        try {
            if (setter == null) return;
            Class<?> type = setter.getParameterTypes()[0];
            setter.invoke(target(), type == int.class ? (Object) (int) Math.round(value)
                    : type == float.class ? (Object) (float) value : (Object) value);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private Method accessor(String prefix, String name, int params) {
        Object target = target();
        if (target == null || target instanceof String) return null;
        String wanted = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(wanted) && m.getParameterTypes().length == params) {
                Class<?> t = params == 0 ? m.getReturnType() : m.getParameterTypes()[0];
                if (t == float.class || t == int.class || t == double.class) return m;
            }
        }
        return null;
    }

    /** One animation: a linear 0..1 animator whose play time drives each key along its own ease. */
    private final class Run extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        final Map<Object, UpdateInfo> infos = new LinkedHashMap<>();
        final Map<Object, EaseManager.EaseStyle> eases = new HashMap<>();
        final List<TransitionListener> listeners = new ArrayList<>();
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        final Object tag;
        long duration;
        boolean cancelled;

        Run(Map<Object, Double> values, List<AnimConfig> configs, Object tag) {
            this.tag = tag;
            EaseManager.EaseStyle ease = DEFAULT_EASE;
            long delay = 0;
            for (AnimConfig c : configs) {
                if (c.ease != null) ease = c.ease;
                delay = Math.max(delay, c.delay);
                for (TransitionListener l : c.listeners) if (!listeners.contains(l)) listeners.add(l);
            }
            for (Map.Entry<Object, Double> e : values.entrySet()) {
                stop(e.getKey());
                UpdateInfo info = new UpdateInfo(e.getKey());
                info.animInfo.startValue = info.animInfo.value = get(e.getKey());
                info.animInfo.targetValue = e.getValue();
                infos.put(e.getKey(), info);
                EaseManager.EaseStyle keyEase = ease;
                for (AnimConfig c : configs) {
                    EaseManager.EaseStyle s = c.specials.get(ViewProperty.nameOf(e.getKey()));
                    if (s != null) keyEase = s;
                }
                eases.put(e.getKey(), keyEase);
                duration = Math.max(duration, keyEase.getDuration());
            }
            runs.add(this);
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
            animator.addListener(this);
            animator.start();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            List<UpdateInfo> list = new ArrayList<>(infos.values());
            for (TransitionListener l : new ArrayList<>(listeners)) {
                l.onBegin(tag);
                l.onBegin(tag, list);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float time = animation.getAnimatedFraction() * duration;
            for (UpdateInfo info : new ArrayList<>(infos.values())) {
                EaseManager.EaseStyle ease = eases.get(info.property);
                long d = ease.getDuration();
                float p = ease.getValue(d <= 0 ? 1f : Math.min(1f, time / d));
                info.animInfo.value = info.animInfo.startValue + (info.animInfo.targetValue - info.animInfo.startValue) * p;
                set(info.property, info.animInfo.value);
            }
            List<UpdateInfo> list = new ArrayList<>(infos.values());
            for (TransitionListener l : new ArrayList<>(listeners)) l.onUpdate(tag, list);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            runs.remove(this);
            for (TransitionListener l : new ArrayList<>(listeners)) {
                if (cancelled) l.onCancel(tag); else l.onComplete(tag);
            }
        }
    }
}
