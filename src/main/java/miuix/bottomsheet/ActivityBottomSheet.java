/*
 * Shows a bottom sheet inside an activity's own window by attaching a lazily inflated container to
 * the decor view, rather than opening a separate dialog window. inflateContainer builds and wires
 * that container once, and the methods that need its views call it first, so the same views and
 * behavior are reused across every show and dismiss. show hides the decor view's other children
 * from accessibility, attaches the container and posts an enter animation. dismiss, the back
 * callback, the close button, the accessibility dismiss action and the behavior's state callback
 * all end in an exit animation whose callback posts onHidden, or in onHidden directly when
 * animated is false. onHidden detaches the container, notifies the listener, disables back
 * handling and restores accessibility, while the shared hidden flag keeps the close button and
 * state callback from starting a second exit.
 */
package miuix.bottomsheet;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import material.Material;
import material.MaterialRadiusUtil;
import material.ViewEffects;
import miuix.theme.token.AlphaTokens;
import ui.hover.InsetUtil;

/**
 * 用于 Activity 级别的 Bottom Sheet 对话框。
 */
public class ActivityBottomSheet {
    /**
     * Context of the decor view, used to inflate layouts, read strings and fetch the input method
     * service.
     */
    private final Context context;
    /**
     * The decor view. The sheet counts as showing exactly while the container's parent is this
     * view, and package access lets the animation callbacks post teardown onto it.
     */
    final ViewGroup rootView;
    /**
     * Package-private so the exit-animation callbacks can cancel a pending enter runnable posted
     * on it.
     */
    BottomSheetView sheetView;
    private BottomSheetBehavior behavior;
    private FrameLayout container;
    private CoordinatorLayout coordinatorLayout;
    private BottomSheetDragHandleView dragHandleView;
    /**
     * Wraps the drag handle. It is shown or gone at inflation according to handleVisible, and its
     * alpha is faded on enter and exit.
     */
    private View handleContainer;
    private boolean dragHandleEnabled = true;
    /**
     * Copied into the behavior at inflation. While it is false, the close button and the
     * accessibility dismiss action do nothing.
     */
    private boolean hideable = true;
    /**
     * Set by the first onHidden and never cleared, so every later show knows the reused container
     * was detached once and asks for fresh layout and insets.
     */
    private boolean dismissed = false;
    private boolean handleVisible = false;
    private boolean animated = true;
    /**
     * Starts true. It is cleared when an enter animation starts, or at once on the non-animated
     * show path, and set again when a release or exit animation starts.
     */
    boolean hidden = true;
    private DismissListener dismissListener;
    private OnBackPressedCallback backCallback;
    /**
     * Built on the first non-animated show and reused after that; each exit callback removes it
     * from the sheet's queue so it cannot fire after teardown.
     */
    Runnable enterAnimationRunnable;
    /**
     * Maps each sibling's hashCode to the importantForAccessibility value it had before the sheet
     * was shown.
     */
    private final SparseIntArray savedImportantForAccessibility = new SparseIntArray();
    /**
     * Handed to the sheet view at inflation only when it is greater than zero; zero, the default,
     * skips it.
     */
    private int themeType;

    public ActivityBottomSheet(Activity activity) {
        this(activity, true);
    }

    /**
     * Throws IllegalStateException when the decor view cannot hold children. For a
     * ComponentActivity, a back callback is registered disabled; it is enabled when the enter
     * animation starts and disabled in onHidden, so back presses reach it only while the sheet is
     * up. For other activities backCallback stays null, and every use checks for that.
     */
    public ActivityBottomSheet(Activity activity, boolean handleVisible) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            this.handleVisible = handleVisible;
            rootView = (ViewGroup) decorView;
            context = rootView.getContext();
            if (activity instanceof ComponentActivity) {
                ComponentActivity componentActivity = (ComponentActivity) activity;
                backCallback = new OnBackPressedCallback(false) {
                    @Override
                    public void handleOnBackPressed() {
                        // A back press dismisses only while the container is attached. isShowing
                        // also inflates the container if that has not happened yet.
                        if (ActivityBottomSheet.this.isShowing()) {
                            dismiss();
                        }
                    }
                };
                componentActivity.getOnBackPressedDispatcher().addCallback(backCallback);
            }
        } else {
            throw new IllegalStateException("DecorView from activity is not ViewGroup!");
        }
    }

    /**
     * Builds the container on the first call and returns the same instance afterwards, so code
     * that touches sheetView, behavior or the handle views must run it first. Theme type, handle
     * visibility and hideable are read only here, at this first inflation.
     */
    private FrameLayout inflateContainer() {
        if (container == null) {
            container = (FrameLayout) View.inflate(context, BottomSheetLayouts.contentLayoutId, null);
            coordinatorLayout = container.findViewById(BottomSheetViewIds.coordinatorId);
            // Kept invisible until an enter animation sets it to VISIBLE.
            coordinatorLayout.setVisibility(View.INVISIBLE);

            sheetView = container.findViewById(BottomSheetViewIds.sheetId);
            if (hasThemeType()) {
                sheetView.setThemeType(themeType);
            }

            // When the sheet reports an active material with info, the container gets effect 2 and
            // the material's corner radius, resolved against the decor view's context.
            if (sheetView.isMaterialEnabled() && sheetView.getCurrentMaterial() != null) {
                Material.MaterialInfo info = sheetView.getCurrentMaterial().getInfo();
                if (info != null) {
                    ViewEffects.applyEffect(container, 2);
                    int radius = MaterialRadiusUtil.resolveRadius(rootView.getContext(), info.cornerRadius);
                    ViewEffects.applyCornerRadius(container, radius);
                }
            }

            dragHandleView = sheetView.findViewById(BottomSheetViewIds.dragHandleId);
            handleContainer = container.findViewById(BottomSheetViewIds.handleContainerId);
            if (handleVisible) {
                handleContainer.setVisibility(View.VISIBLE);
            } else {
                handleContainer.setVisibility(View.GONE);
            }

            // The state callback and release listener registered here are how drags and flings end
            // the sheet.
            behavior = BottomSheetBehavior.from(sheetView);
            behavior.setOriginalWindowInsetsEnabled(true);
            behavior.addBottomSheetCallback(bottomSheetCallback);
            behavior.setHideable(hideable);
            behavior.setReleaseAnimListener(new BottomSheetBehavior.ReleaseAnimListener() {
                @Override
                public void onAnimStart(int animType) {
                    // When a release animation of type 5 starts, the sheet is marked hidden at
                    // once, which blocks the close button and the state callback, and the handle
                    // fades out alongside it.
                    if (animType == 5) {
                        hidden = true;
                        if (handleVisible) {
                            BottomSheetAnimations.fadeOut(handleContainer);
                        }
                    }
                }

                @Override
                public void onAnimEnd(int animType) {
                    // Once that release animation ends, the exit animation runs and its callback
                    // posts onHidden.
                    if (animType == 5) {
                        animateDismiss();
                    }
                }
            });
        }
        return container;
    }

    /**
     * Uses the view's window token, so it is called in dismiss while the container is still
     * attached. When the input method service is unavailable, nothing happens.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = ContextCompat.getSystemService(context, InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Inflates as a side effect, so even a query builds the views. Returns true only when the
     * container's parent is the decor view.
     */
    private boolean isAttached() {
        inflateContainer();
        return container.getParent() == rootView;
    }

    private boolean isShowing() {
        return isAttached();
    }

    /**
     * Ignored when the sheet is not hideable, not attached or hidden. That covers the time before
     * the enter animation starts and the time after an exit has begun.
     */
    private void onScrimClicked(View view) {
        if (hideable && isShowing() && !hidden) {
            dismiss();
        }
    }

    /**
     * Reports every touch on the sheet as handled, so touches inside the sheet do not reach the
     * parent views' touch handling.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Restores each current child that has a saved value. The default of -1 marks a child with no
     * entry, because real importance values are never negative, so views added while the sheet was
     * up are left alone. Clearing the map lets the next show start fresh.
     */
    private void restoreAccessibility() {
        if (rootView == null) return;
        int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootView.getChildAt(i);
            int hashCode = child.hashCode();
            int saved = savedImportantForAccessibility.get(hashCode, -1);
            if (saved >= 0) {
                child.setImportantForAccessibility(saved);
            }
        }
        savedImportantForAccessibility.clear();
    }

    /**
     * Runs before the container is added, so only the activity's own children are saved and marked
     * NO_HIDE_DESCENDANTS, leaving the sheet as the only content a screen reader reaches.
     */
    private void hideSiblingsFromAccessibility() {
        if (rootView == null) return;
        int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootView.getChildAt(i);
            int hashCode = child.hashCode();
            int importantForAccessibility = child.getImportantForAccessibility();
            savedImportantForAccessibility.append(hashCode, importantForAccessibility);
            child.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * A passed view wins over the layout. layoutId is inflated only when no view is given and the
     * id is non-zero; it uses the coordinator for layout params without attaching to it, because
     * the sheet adds the view itself. A null params value selects the sheet's default add. The
     * close button listener, accessibility delegate and touch listener are set again on each call.
     */
    private View setupContent(int layoutId, View contentView, ViewGroup.LayoutParams params) {
        inflateContainer();
        CoordinatorLayout cl = container.findViewById(BottomSheetViewIds.coordinatorId);
        // The pane title lets accessibility services announce the sheet as a separate pane when it
        // appears.
        ViewCompat.setAccessibilityPaneTitle(container, context.getString(BottomSheetStrings.descriptionId));

        View finalView = contentView;
        if (layoutId != 0 && contentView == null) {
            finalView = LayoutInflater.from(context).inflate(layoutId, cl, false);
        }

        sheetView.setDragHandleViewEnabled(dragHandleEnabled);
        sheetView.prepareContent();
        if (params == null) {
            sheetView.addContentView(finalView);
        } else {
            sheetView.addContentView(finalView, params);
        }

        // The close button goes through the same guards as onScrimClicked rather than calling
        // dismiss directly.
        cl.findViewById(BottomSheetViewIds.closeButtonId).setOnClickListener(this::onScrimClicked);

        ViewCompat.setAccessibilityDelegate(sheetView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Dismiss is offered to accessibility services only while hideable, and
                // performAccessibilityAction honours it under the same condition. Other actions
                // fall through to the default handling.
                if (hideable) {
                    info.addAction(AccessibilityNodeInfo.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_DISMISS.getId() && hideable) {
                    dismiss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });

        sheetView.setOnTouchListener(ActivityBottomSheet::consumeTouch);
        // The effect needs both effects and material enabled on the sheet, and which effect is
        // used depends on handleVisible.
        if (sheetView.isEffectEnabled() && sheetView.isMaterialEnabled()) {
            applyMaterialEffect(container, true);
        }
        return container;
    }

    /**
     * Does nothing before the first inflation. It finishes through HideAnimationCallback, which
     * posts onHidden.
     */
    private void animateDismiss() {
        if (container != null) {
            behavior.startExitAnimation(new HideAnimationCallback(this), true);
        }
    }

    /**
     * The container is removed first so that restoreAccessibility then walks only the activity's
     * own children. This runs from the posted hide and dismiss runnables, or directly from dismiss
     * when animated is false.
     */
    final void onHidden() {
        rootView.removeView(container);
        dismissed = true;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (backCallback != null) {
            backCallback.setEnabled(false);
        }
        restoreAccessibility();
    }

    /**
     * The start hook clears hidden, reveals the coordinator layout that inflation left invisible
     * and enables back handling. The boolean that startEnterAnimation returns decides whether the
     * handle also fades in, and only when handleVisible is true.
     */
    private void animateEnter() {
        boolean shouldAnimateHandle = behavior.startEnterAnimation(new BottomSheetBehavior.AnimationListener() {
            @Override
            public void onAnimationStart() {
                hidden = false;
                coordinatorLayout.setVisibility(View.VISIBLE);
                if (backCallback != null) {
                    backCallback.setEnabled(true);
                }
            }

            @Override
            public void onAnimationEnd() {
            }
        });

        if (shouldAnimateHandle && handleVisible) {
            BottomSheetAnimations.fadeIn(handleContainer);
        }
    }

    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View sheet, int newState) {
            // Reacts to state 5 only while the sheet is not yet hidden. Once a release or exit
            // animation has set hidden, this skips a second exit.
            if (newState == 5 && !hidden) {
                animateDismiss();
            }
        }

        @Override
        public void onSlide(View sheet, float slideOffset) {
        }
    };

    /**
     * Inflates on first use, so callers can configure the behavior before setting content or
     * showing.
     */
    public BottomSheetBehavior getBehavior() {
        if (behavior == null) {
            inflateContainer();
        }
        return behavior;
    }

    public boolean hasThemeType() {
        return themeType > 0;
    }

    /**
     * Uses the sheet's default content params. Each call prepares the sheet and adds the view
     * again.
     */
    public void setContentView(View view) {
        setupContent(0, view, null);
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * When the container is not attached, siblings are hidden from accessibility and the container
     * is added at -1 by -1, which is MATCH_PARENT, so it covers the decor view. When it is already
     * attached, the enter animation restarts only if the behavior reports that its animation can
     * be interrupted.
     */
    public void show() {
        if (!isAttached()) {
            hideSiblingsFromAccessibility();
            rootView.addView(container, -1, -1);
            // After an earlier dismissal the reused container had been detached, so layout and
            // insets are requested again before animating.
            if (dismissed) {
                sheetView.requestLayout();
                sheetView.requestApplyInsets();
            }

            if (animated) {
                // Posted so the enter animation starts after the newly added container has had a
                // layout pass.
                sheetView.post(this::animateEnter);
            } else {
                // On this path the sheet counts as visible, and back handling is on, before any
                // animation runs.
                hidden = false;
                if (backCallback != null) {
                    backCallback.setEnabled(true);
                }
                if (enterAnimationRunnable == null) {
                    // 等待展开偏移量计算完成后再执行进入动画
                    enterAnimationRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (behavior.getExpandedOffset() == 0) {
                                sheetView.post(this);
                            } else {
                                behavior.startEnterAnimation(new BottomSheetBehavior.AnimationListener() {
                                    @Override
                                    public void onAnimationStart() {
                                        // The handle alpha is set straight to the large- or
                                        // small-screen token instead of fading in.
                                        if (handleVisible) {
                                            float alpha;
                                            Context ctx = coordinatorLayout.getContext();
                                            if (InsetUtil.isLargeScreen(ctx)) {
                                                alpha = AlphaTokens.highAlpha;
                                            } else {
                                                alpha = AlphaTokens.lowAlpha;
                                            }
                                            handleContainer.setAlpha(alpha);
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd() {
                                        // On this path the coordinator becomes visible only when
                                        // the enter animation ends, unlike animateEnter, which
                                        // does it at the start. Any re-posted copy of the runnable
                                        // is then removed.
                                        coordinatorLayout.setVisibility(View.VISIBLE);
                                        sheetView.removeCallbacks(enterAnimationRunnable);
                                    }
                                }, true);
                            }
                        }
                    };
                }
                sheetView.post(enterAnimationRunnable);
            }
        } else if (getBehavior().isAnimationInterruptible()) {
            animateEnter();
        }
    }

    /**
     * Nothing is applied when the sheet has no material or the material has no info. Effect 1 is
     * used with a visible handle and effect 2 otherwise, together with the material's corner
     * radius; passing false clears any effect from the view.
     */
    public void applyMaterialEffect(View view, boolean enable) {
        if (enable) {
            if (sheetView.getCurrentMaterial() != null) {
                Material.MaterialInfo info = sheetView.getCurrentMaterial().getInfo();
                if (info != null) {
                    int effect = handleVisible ? 1 : 2;
                    ViewEffects.applyEffect(view, effect);
                    int radius = MaterialRadiusUtil.resolveRadius(view.getContext(), info.cornerRadius);
                    ViewEffects.applyCornerRadius(view, radius);
                }
            }
        } else {
            ViewEffects.clearEffect(view);
        }
    }

    /**
     * Does nothing if the container was never inflated. The keyboard is hidden first, while the
     * container still has a window token. On the animated path the handle fades out only when
     * startExitAnimation reports that the animation started, and DismissAnimationCallback then
     * posts onHidden.
     */
    public void dismiss() {
        if (container != null) {
            hideKeyboard(container);
            if (!animated) {
                onHidden();
            } else {
                if (behavior.startExitAnimation(new DismissAnimationCallback(this)) && handleVisible) {
                    BottomSheetAnimations.fadeOut(handleContainer);
                }
            }
        }
    }

    /**
     * Fades run between zero and the large- or small-screen alpha token, always starting from that
     * fixed value rather than the view's current alpha. Fade-out takes 250 ms and fade-in 300 ms,
     * both decelerating.
     */
    private static abstract class BottomSheetAnimations {
        public static void fadeOut(final View view) {
            float alpha;
            if (InsetUtil.isLargeScreen(view.getContext())) {
                alpha = AlphaTokens.highAlpha;
            } else {
                alpha = AlphaTokens.lowAlpha;
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", alpha, 0.0f);
            anim.setInterpolator(new DecelerateInterpolator(1.5f));
            anim.setDuration(250L);
            anim.start();
        }

        public static void fadeIn(final View view) {
            float alpha;
            if (InsetUtil.isLargeScreen(view.getContext())) {
                alpha = AlphaTokens.highAlpha;
            } else {
                alpha = AlphaTokens.lowAlpha;
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, alpha);
            anim.setInterpolator(new DecelerateInterpolator(1.5f));
            anim.setDuration(300L);
            anim.start();
        }
    }

    public interface DismissHook {
    }

    /**
     * Called from onHidden after the container has been removed from the decor view.
     */
    public interface DismissListener {
        void onDismiss();
    }

    public interface CollapseHook {
    }

    public interface ExpandHook {
    }

    public interface ReleaseHook {
    }
}
