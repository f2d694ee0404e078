// Stand-in for the maker's miuix Folme animation entry point, written from its callers in this tree.
package miuix.animation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

public class Folme {
    private static final Map<Object, Impl> TARGETS = new WeakHashMap<>();
    private static final Map<Object, Impl> NAMED = new HashMap<>();

    private static synchronized Impl of(Object target) {
        Map<Object, Impl> map = target instanceof String ? NAMED : TARGETS;
        Impl impl = map.get(target);
        if (impl == null) map.put(target, impl = new Impl(target));
        return impl;
    }

    public static IFolme useAt(View... views) {
        return of(views[0]);
    }

    public static IFolme use(View view) {
        return of(view);
    }

    public static FolmeStyle useValue(Object... targets) {
        return of(targets.length > 0 ? targets[0] : new Object()).state;
    }

    public static void clean(Object... targets) {
        for (Object t : targets) {
            Impl impl;
            synchronized (Folme.class) {
                impl = (t instanceof String ? NAMED : TARGETS).remove(t);
            }
            if (impl != null) impl.state.cancel();
        }
    }

    /** Rubber-band damping of a drag: full speed at 0, flattening out as value reaches range. */
    public static float afterFrictionValue(float value, float range) {
        if (range == 0) return 0;
        float t = Math.min(Math.abs(value) / range, 1f);
        return Math.signum(value) * (t * t * t / 3f - t * t + t) * range;
    }

    public static float perFromValue(float value, float from, float to) {
        return (value - from) / (to - from);
    }

    public static float valueFromPer(float per, float from, float to) {
        return from + (to - from) * per;
    }

    /** Travel of a fling whose speed decays as e^(-friction * t): velocity / friction. */
    public static float getPredictDistanceWithFriction(float velocity, float friction) {
        return friction == 0 ? 0 : velocity / friction;
    }

    /** The styles of one target. Press and hover show the tint as a foreground overlay. */
    private static final class Impl implements IFolme, ITouchStyle, IHoverStyle, IVisibleStyle {
        final FolmeStyle state;
        float downScale = 0.9f, upScale = 1f, downAlpha = Float.NaN, upAlpha = 1f;
        float showAlpha = 1f, hideAlpha = 0f;
        long showDelay;
        int tint;
        Drawable savedForeground;
        boolean overlaid;

        Impl(Object target) {
            this.state = new FolmeStyle(target);
        }

        public ITouchStyle touch() { return this; }
        public IHoverStyle hover() { return this; }
        public IVisibleStyle visible() { return this; }
        public FolmeStyle state() { return state; }

        public ITouchStyle setScale(float scale, TouchType... types) {
            if (types.length == 0 || Arrays.asList(types).contains(TouchType.DOWN)) downScale = scale;
            if (Arrays.asList(types).contains(TouchType.UP)) upScale = scale;
            return this;
        }

        public ITouchStyle setAlpha(float alpha, TouchType... types) {
            if (types.length == 0 || Arrays.asList(types).contains(TouchType.DOWN)) downAlpha = alpha;
            if (Arrays.asList(types).contains(TouchType.UP)) upAlpha = alpha;
            return this;
        }

        public Impl setTint(int color) {
            tint = color;
            return this;
        }

        public ITouchStyle setTint(float a, float r, float g, float b) {
            return setTint(Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255)));
        }

        public Impl setBackgroundColor(int color) {
            return setTint(color);
        }

        public ITouchStyle setBackgroundColor(float a, float r, float g, float b) {
            return setTint(a, r, g, b);
        }

        // The overlay is a plain full-bounds color, so tint mode, radius, padding and list binding
        // change nothing here.
        public ITouchStyle setTintMode(int mode) { return this; }
        public ITouchStyle setTouchRadius(float radius) { return this; }
        public ITouchStyle setTouchPadding(float l, float t, float r, float b) { return this; }
        public void bindViewOfListItem(View view) { }

        public void handleTouchOf(View view, AnimConfig... configs) {
            handleTouchOf(view, false, configs);
        }

        public void handleTouchOf(View view, boolean clickListenerSet, AnimConfig... configs) {
            view.setOnTouchListener((v, e) -> {
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) touchDown(configs);
                else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) touchUp(configs);
                return false;
            });
        }

        public void touchDown(AnimConfig... configs) {
            press(TouchType.DOWN, downScale, downAlpha, configs);
        }

        public void touchUp(AnimConfig... configs) {
            press(TouchType.UP, upScale, Float.isNaN(downAlpha) ? Float.NaN : upAlpha, configs);
        }

        private void press(TouchType type, float scale, float alpha, AnimConfig... configs) {
            if (!(state.target() instanceof View)) return;
            AnimState s = new AnimState(type).add(ViewProperty.SCALE_X, scale).add(ViewProperty.SCALE_Y, scale);
            if (!Float.isNaN(alpha)) s.add(ViewProperty.ALPHA, alpha);
            state.to(s, configs);
            overlay(type == TouchType.DOWN);
        }

        private void overlay(boolean on) {
            if (!(state.target() instanceof View)) return;
            View v = (View) state.target();
            if (on && !overlaid && Color.alpha(tint) != 0) {
                savedForeground = v.getForeground();
                v.setForeground(new ColorDrawable(tint));
                overlaid = true;
            } else if (!on && overlaid) {
                v.setForeground(savedForeground);
                overlaid = false;
            }
        }

        /**
         * The effect argument is ignored in this stub; in the library it picks how the view reacts
         * to hover.
         */
        public IHoverStyle setEffect(HoverEffect effect) {
            return this;
        }

        public void handleHoverOf(View view) {
            view.setOnHoverListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_HOVER_ENTER) overlay(true);
                else if (e.getAction() == MotionEvent.ACTION_HOVER_EXIT) overlay(false);
                return false;
            });
        }

        public IVisibleStyle setAlpha(float alpha, VisibleType... types) {
            if (Arrays.asList(types).contains(VisibleType.HIDE)) hideAlpha = alpha;
            if (types.length == 0 || Arrays.asList(types).contains(VisibleType.SHOW)) showAlpha = alpha;
            return this;
        }

        public IVisibleStyle setShowDelay(long delay) {
            showDelay = delay;
            return this;
        }

        public IVisibleStyle setShow() {
            state.setTo(ViewProperty.AUTO_ALPHA, showAlpha);
            return this;
        }

        public IVisibleStyle setHide() {
            state.setTo(ViewProperty.AUTO_ALPHA, hideAlpha);
            return this;
        }

        public void show(AnimConfig... configs) {
            AnimConfig delay = new AnimConfig();
            delay.delay = showDelay;
            state.to(new AnimState(VisibleType.SHOW).add(ViewProperty.AUTO_ALPHA, showAlpha), delay, configs);
        }

        public void hide(AnimConfig... configs) {
            state.to(new AnimState(VisibleType.HIDE).add(ViewProperty.AUTO_ALPHA, hideAlpha), configs);
        }
    }
}
