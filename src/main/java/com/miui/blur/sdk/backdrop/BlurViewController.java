/*
 * Decides whether a view's backdrop blur is active and keeps BlurManager in step. Blur is wanted
 * only when the platform supports it, the parent has enabled it, the view is attached and it is
 * enabled locally. Every setter, attach and detach recomputes this in updateBlurState, which also
 * requires the view root's SurfaceControl to be valid. BlurManager.enableBlur and disableBlur are
 * called only when the active state flips, while draw paints blur whenever the view is enabled and
 * blur is supported.
 */
package com.miui.blur.sdk.backdrop;

import android.graphics.Canvas;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

class BlurViewController {
    private final BlurDrawInfo blurDrawInfo;
    /**
     * Starts false, so blur stays inactive until setEnabledByParent(true) is called.
     */
    private boolean enabledByParent;
    private final View view;
    private boolean enabled = true;
    private boolean blurActive = false;
    /**
     * Removes itself before recomputing, so each registration retries the state only once.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            BlurViewController.this.view.getViewTreeObserver().removeOnPreDrawListener(this);
            BlurViewController.this.updateBlurState();
            return true;
        }
    };
    private boolean started = false;

    BlurViewController(View view, BlurDrawInfo blurDrawInfo) {
        this.view = view;
        this.blurDrawInfo = blurDrawInfo;
    }

    public boolean isBlurAvailable() {
        return BlurManager.isSupported;
    }

    /**
     * Does not check the parent flag, attachment or surface, so draw may call drawBlur while blur
     * is inactive.
     */
    public boolean isEnabled() {
        return this.enabled && isBlurAvailable();
    }

    void onAttach() {
        this.started = true;
        updateBlurState();
    }

    void onDetach() {
        this.started = false;
        updateBlurState();
    }

    void draw(Canvas canvas) {
        if (isEnabled()) {
            BlurManager.drawBlur(canvas, this.blurDrawInfo);
        }
    }

    void setEnabledByParent(boolean enabledByParent) {
        this.enabledByParent = enabledByParent;
        updateBlurState();
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateBlurState();
    }

    private void updateBlurState() {
        boolean surfaceValid = false;
        boolean wantsBlur = isBlurAvailable() && this.enabledByParent && this.started && this.enabled;
        ViewRootImpl viewRootImpl = this.view.getViewRootImpl();
        boolean activate = true;
        if (viewRootImpl != null) {
            // getSurfaceControl is looked up and called by reflection; a null result or one that
            // is not a SurfaceControl counts as not valid.
            Method findMethod = ReflectionHelper.findMethod(viewRootImpl.getClass(), "getSurfaceControl");
            findMethod.setAccessible(true);
            Object invokeMethod = ReflectionHelper.invokeMethod(viewRootImpl, findMethod);
            if ((invokeMethod instanceof SurfaceControl) && ((SurfaceControl) invokeMethod).isValid()) {
                surfaceValid = true;
            }
        }
        if (!wantsBlur || !surfaceValid || !isBlurAvailable()) {
            activate = false;
        }
        // Surface not ready yet: retry on the next pre-draw pass
        if (wantsBlur && !surfaceValid) {
            this.view.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
        // Example: with all flags set but an invalid surface, activate is false and the listener
        // is added; once the next pre-draw finds the surface valid, activate becomes true and
        // enableBlur runs once.
        if (this.blurActive != activate) {
            if (activate) {
                BlurManager.enableBlur(this.view.getContext(), this.blurDrawInfo);
            } else {
                BlurManager.disableBlur(this.blurDrawInfo);
            }
        }
        this.blurActive = activate;
    }
}
