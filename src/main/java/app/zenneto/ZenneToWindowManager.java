/*
 * Runs a singleton that adds a configuration layout, a menu and two floating shoulder-key buttons
 * as WindowManager views, animates them and keeps the buttons' saved centers in a shared config
 * object. init loads that config, registers with ShoulderKeyInputBridge, builds the views and,
 * when the config is already set up and marked visible, places the buttons in their collapsed
 * form. showGuide adds a menu whose item click opens the editing screen; the confirm, cancel and
 * hide callbacks fade that screen out, collapse the buttons and return state to USING. onConfirm
 * and onShow store the centers through ConfigHelper and push them to the bridge. Every addView and
 * removeView goes through attachedViews, so detach and removeAllViews only touch views this class
 * added.
 */
package app.zenneto;

import app.dock.LayoutParamsHelper;

import app.common.ViewUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import app.floating.ActionListener;
import app.floating.FloatingLayout;
import app.floating.FloatingTextView;
import app.floating.TriggerListener;
import flags.DebugFlags;

import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.soltezo.zenneto.widget.ZenneToBaseView;
import com.miui.soltezo.zenneto.widget.ShoulderSsConfigLayout;
import com.miui.soltezo.utils.AnimatorEndListener;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The single instance is registered as the listener of the config layout, both buttons, the menu
 * view and the input bridge, so all of their callbacks land on this one object.
 */
public class ZenneToWindowManager implements ActionListener, FloatingTextView.FloatingButtonListener, ZenneToBaseView.OnItemClickListener, ShoulderKeyInputBridge.ConfigChangeListener, TriggerListener {
    private LayoutInflater inflater;
    /**
     * Base window params from createDefaultParams; placeView copies them per button, and
     * showConfigLayout resets their size and position to full screen before attaching the config
     * layout.
     */
    private LayoutParams layoutParams;
    private final Resources resources;
    /**
     * showGuide sets GUIDE, openConfig sets NEW_CONFIG, and onConfirm, onHide, onCancel and
     * onItemClick set USING. An unforced updateButtonStates and the old layout's
     * setButtonVisibility only act while this is USING.
     */
    private State state = State.USING;
    private WindowManager windowManager;
    private ZenneToBaseView menuView;
    /**
     * Package-visible so the end listeners can detach them; created in initViews and attached or
     * moved by placeView.
     */
    FloatingTextView primaryButton, secondaryButton;
    FloatingLayout configLayout;
    /**
     * Last fade started by onFloatingClick or onTouchDown; each of them cancels it first so two
     * fades never drive the same alpha at once.
     */
    AnimatorSet runningAnimator;
    /**
     * Loaded in init and changed in place by saveButtonPositions; holds the stored centers per
     * hand and mode plus the configured and visible flags.
     */
    private ConfigHelper.ButtonLayoutConfig config;
    /**
     * Views currently added to windowManager. A view enters the list only after addView returns
     * and leaves it when removed, so removeView is never called on a view missing from it.
     */
    private final List attachedViews = new ArrayList();
    /**
     * Built lazily by updateTransition, one per button, so each button keeps its own transition
     * progress.
     */
    private TransitionDrawable leftTransition, rightTransition;
    /**
     * Side used only for the button view's own LayoutParams in createButton.
     */
    private final int buttonWidth;
    /**
     * Window size set by placeView; half of it turns a stored center into the top-left window
     * position, since the params anchor at START and TOP.
     */
    private final int buttonSize;
    private final Context context;
    /**
     * Taken from ScreenUtils' max and short display sides and fixed at construction;
     * animateButtonsIn centers the default pair on them.
     */
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Main-looper handler that the end listeners post their detach calls to.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String source;
    /**
     * Read once in the constructor; selects the newer layout, the per-hand positions and the
     * per-hand labels throughout.
     */
    private boolean useNewLayout;

    /**
     * The old layout gives each button its own drawable; the new layout gives both the same common
     * drawable.
     */
    private int getBackgroundRes(boolean isPrimary) {
        if (useNewLayout) {
            return R.drawable.shoulder_ss_common_bg_anim;
        }
        return isPrimary ? R.drawable.shoulder_key_button1_bg_anim : R.drawable.shoulder_key_button2_bg_anim;
    }

    /**
     * Pressed (true) or released background for a single-mode button in onReceiveEvent.
     */
    private int getTransitionRes(boolean isPrimary) {
        return isPrimary ? R.drawable.shoulder_ss_primary_bg_anim : R.drawable.shoulder_ss_common_bg_anim;
    }

    private enum State {
        INIT,
        GUIDE,
        SETTINGS,
        NEW_CONFIG,
        USING
    }

    /**
     * Returns the one instance; SingletonHolder's static field is created the first time this
     * runs, under the JVM's class-initialization guarantee.
     */
    public static ZenneToWindowManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the primary button's stored center x for the active mode: single mode reads
     * primaryPoint, which the old layout also uses; left-hand mode reads the mirrored point;
     * otherwise the normal point. The other three getters make the same choice.
     */
    private int getPrimaryX() {
        if (useNewLayout) {
            if (isLayoutLandscape()) {
                return config.primaryPoint.x;
            } else if (isLayoutMirrored()) {
                return config.mirroredPrimaryPoint.x;
            }
            return config.normalPrimaryPoint.x;
        }
        return config.primaryPoint.x;
    }

    private int getPrimaryY() {
        if (useNewLayout) {
            if (isLayoutLandscape()) {
                return config.primaryPoint.y;
            } else if (isLayoutMirrored()) {
                return config.mirroredPrimaryPoint.y;
            }
            return config.normalPrimaryPoint.y;
        }
        return config.primaryPoint.y;
    }

    private int getSecondaryX() {
        if (useNewLayout) {
            if (isLayoutLandscape()) {
                return config.secondaryPoint.x;
            } else if (isLayoutMirrored()) {
                return config.mirroredSecondaryPoint.x;
            }
            return config.normalSecondaryPoint.x;
        }
        return config.secondaryPoint.x;
    }

    private int getSecondaryY() {
        if (useNewLayout) {
            if (isLayoutLandscape()) {
                return config.secondaryPoint.y;
            } else if (isLayoutMirrored()) {
                return config.mirroredSecondaryPoint.y;
            }
            return config.normalSecondaryPoint.y;
        }
        return config.secondaryPoint.y;
    }

    /**
     * Holds the instance so it is built on the first getInstance call rather than when the outer
     * class loads.
     */
    private abstract static class SingletonHolder {
        static final ZenneToWindowManager INSTANCE = new ZenneToWindowManager();
    }

    /**
     * Needs Application.I() to return a live context. The screen sides and the layout switch are
     * fixed here.
     */
    private ZenneToWindowManager() {
        context = Application.I();
        resources = context.getResources();
        windowManager = (WindowManager) context.getSystemService("window");
        Resources resources = context.getResources();
        buttonWidth = resources.getDimensionPixelSize(R.dimen.shoulder_key_button_width);
        buttonSize = resources.getDimensionPixelSize(R.dimen.shoulder_key_big_circle_button_size);
        screenWidth = ScreenUtils.getMaxDisplaySide(context);
        screenHeight = ScreenUtils.getShortSide(context);
        useNewLayout = ShoulderKeyInputBridge.getInstance().isNewLayoutEnabled();
        // Builds the base params now; init builds them again.
        initLayoutParams();
    }

    /**
     * Fades the config layout to transparent over 200 ms, then RemoveConfigOnEnd detaches it on
     * the main thread.
     */
    private void fadeOutLayout() {
        AnimatorEndListener removeConfigOnEnd = new RemoveConfigOnEnd(this);
        ViewUtils.animateAlphaWithListener(configLayout, 0.0f, 200, removeConfigOnEnd, true);
    }

    /**
     * True only while a ShoulderSsConfigLayout reports that it is configuring. With the old layout
     * class this, and the mirrored and landscape checks below, are always false.
     */
    private boolean isLayoutActive() {
        return configLayout instanceof ShoulderSsConfigLayout &&
                ((ShoulderSsConfigLayout) configLayout).isConfiguring();
    }

    private boolean isLayoutMirrored() {
        return configLayout instanceof ShoulderSsConfigLayout && ((ShoulderSsConfigLayout) configLayout).isLeftHand();
    }

    private boolean isLayoutLandscape() {
        return configLayout instanceof ShoulderSsConfigLayout && ((ShoulderSsConfigLayout) configLayout).isSingleMode();
    }

    /**
     * Linear interpolation for each frame. With progress 0.5, start x 100 and end x 300, primaryX
     * = 100 + 0.5 * 200 = 200. The int cast drops any fraction, and placeView moves both windows
     * every frame.
     */
    private void applyAnimationFrame(int startPrimaryX, int endPrimaryX, int startPrimaryY, int endPrimaryY,
                                int startSecondaryX, int endSecondaryX, int startSecondaryY, int endSecondaryY,
                                ValueAnimator animator) {
        Float progress = (Float) animator.getAnimatedValue();
        int primaryX = (int) (startPrimaryX + progress * (endPrimaryX - startPrimaryX));
        int primaryY = (int) (startPrimaryY + progress * (endPrimaryY - startPrimaryY));
        int secondaryX = (int) (startSecondaryX + progress * (endSecondaryX - startSecondaryX));
        int secondaryY = (int) (startSecondaryY + progress * (endSecondaryY - startSecondaryY));
        placeView(primaryX, primaryY, buttonSize, primaryButton);
        placeView(secondaryX, secondaryY, buttonSize, secondaryButton);
    }

    /**
     * Builds a square, bold, non-clickable, non-focusable label button. The new layout uses
     * smaller text pinned to the top with padding; the old layout uses larger centered text.
     * animateButtonsIn later makes the button clickable.
     */
    private FloatingTextView createButton(boolean isPrimary) {
        Resources res = context.getResources();
        FloatingTextView button = new FloatingTextView(context, isPrimary);
        button.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth, buttonWidth));
        button.setTextColor(res.getColor(R.color.bg_light_misc_selection));
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (useNewLayout) {
            button.setTextSize(18.0f);
            button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            button.setPadding(0, res.getDimensionPixelOffset(R.dimen.shoulder_ss_padding_top), 0, 0);
        } else {
            button.setTextSize(20.0f);
            button.setGravity(Gravity.CENTER);
        }
        button.setClickable(false);
        button.setFocusable(false);
        button.setFocusableInTouchMode(false);
        int textRes = isPrimary ? R.string.shoulder_key_left_label : R.string.shoulder_key_right_label;
        button.setText(textRes);
        button.setBackground(res.getDrawable(getBackgroundRes(isPrimary)));
        return button;
    }

    // True when the current hand and mode have no saved button position yet.
    private boolean isUsingDefaultPosition() {
        // The old layout never reports default positions, so animateButtonsIn relies only on
        // config.configured.
        if (!useNewLayout) {
            return false;
        }
        // A saved x of 0 counts as unset. The fields checked match what saveButtonPositions
        // writes: left-hand single mode writes primaryPoint, right-hand single mode writes
        // secondaryPoint. Example: right hand, portrait, normalConfigured true and
        // normalPrimaryPoint.x 0 returns true.
        if (config.mirroredConfigured && isLayoutMirrored() || config.normalConfigured && !isLayoutMirrored()) {
            if (isLayoutMirrored()) {
                return !isLayoutLandscape() ? config.mirroredPrimaryPoint.x == 0 : config.primaryPoint.x == 0;
            }
            return !isLayoutLandscape() ? config.normalPrimaryPoint.x == 0 : config.secondaryPoint.x == 0;
        }
        return true;
    }

    /**
     * Removes the view only if this class attached it, so repeated calls, or views never added, do
     * nothing.
     */
    void detachView(View view) {
        if (attachedViews.contains(view)) {
            windowManager.removeView(view);
            attachedViews.remove(view);
        }
    }

    /**
     * Copies the buttons' current centers into config for the active hand and mode. Single mode
     * stores only the button it keeps (primary for the left hand, secondary for the right) and
     * sets the matching Single flag; portrait stores both and clears it. The new layout forces
     * floatingVisible true, while the old layout reads it from the config layout. This must run
     * before hideButtons reads the centers.
     */
    private void saveButtonPositions() {
        Point primaryPosition = primaryButton.getCenterPoint();
        Point secondaryPosition = secondaryButton.getCenterPoint();
        if (useNewLayout) {
            if (isLayoutLandscape()) {
                if (isLayoutMirrored()) {
                    config.primaryPoint.set(primaryPosition.x, primaryPosition.y);
                    config.mirroredConfigured = true;
                    config.mirroredSingle = true;
                } else {
                    config.secondaryPoint.set(secondaryPosition.x, secondaryPosition.y);
                    config.normalConfigured = true;
                    config.normalSingle = true;
                }
            } else if (isLayoutMirrored()) {
                config.mirroredPrimaryPoint.set(primaryPosition.x, primaryPosition.y);
                config.mirroredSecondaryPoint.set(secondaryPosition.x, secondaryPosition.y);
                config.mirroredConfigured = true;
                config.mirroredSingle = false;
            } else {
                config.normalPrimaryPoint.set(primaryPosition.x, primaryPosition.y);
                config.normalSecondaryPoint.set(secondaryPosition.x, secondaryPosition.y);
                config.normalConfigured = true;
                config.normalSingle = false;
            }
            config.floatingVisible = true;
            config.configured = true;
        } else {
            config.floatingVisible = configLayout.isFloatingVisible();
            config.primaryPoint.set(primaryPosition.x, primaryPosition.y);
            config.secondaryPoint.set(secondaryPosition.x, secondaryPosition.y);
            config.configured = true;
        }
    }

    /**
     * Creates both transition drawables on first use, each with its own drawable instances, then
     * sets one on the chosen button and starts it.
     */
    private void updateTransition(boolean isPrimary) {
        if (leftTransition == null) {
            Drawable primary = context.getResources().getDrawable(R.drawable.shoulder_ss_primary_bg_anim);
            Drawable secondary = context.getResources().getDrawable(R.drawable.shoulder_ss_common_bg_anim);
            leftTransition = new TransitionDrawable(new Drawable[]{primary, secondary});
        }
        if (rightTransition == null) {
            Drawable primary = context.getResources().getDrawable(R.drawable.shoulder_ss_primary_bg_anim);
            Drawable secondary = context.getResources().getDrawable(R.drawable.shoulder_ss_common_bg_anim);
            rightTransition = new TransitionDrawable(new Drawable[]{primary, secondary});
        }
        if (isPrimary) {
            setTransitionBackground(primaryButton, leftTransition);
        } else {
            setTransitionBackground(secondaryButton, rightTransition);
        }
    }

    /**
     * Called from init; places the collapsed buttons only when a saved configuration exists and is
     * marked visible.
     */
    private void restoreIfReady() {
        if (config.configured && config.floatingVisible) {
            showButtons();
        }
    }

    /**
     * Swaps in the drawable and runs its transition from the first layer to the second over 30000
     * ms.
     */
    private void setTransitionBackground(TextView transition, TransitionDrawable rightTransition) {
        transition.setBackground(rightTransition);
        rightTransition.startTransition(30000);
    }

    /**
     * Expands the buttons for editing: picks top-left start positions, attaches or moves both
     * windows, makes them touchable, then animates scale to 1 and alpha to 1 over 200 ms.
     */
    private void animateButtonsIn() {
        primaryButton.setClickable(true);
        secondaryButton.setClickable(true);
        int startPrimaryX, startPrimaryY, startSecondaryX, startSecondaryY;
        // Saved centers are used only when a configuration exists and, for the new layout, when
        // the current hand and mode have one.
        if (config.configured && !isUsingDefaultPosition()) {
            startPrimaryX = getPrimaryX() - (buttonSize / 2);
            startPrimaryY = getPrimaryY() - (buttonSize / 2);
            startSecondaryX = getSecondaryX() - (buttonSize / 2);
            startSecondaryY = getSecondaryY() - (buttonSize / 2);
        } else {
            // The default puts the pair side by side around the screen center. With screenWidth
            // 2400, screenHeight 1080, buttonSize 200 and a show space of 40: primary x = 1200 -
            // 40 - 200 = 960, secondary x = 1240, and both y = 540 - 63 = 477.
            int res = context.getResources().getDimensionPixelSize(R.dimen.shoulder_ss_show_space);
            int centerX = screenWidth / 2;
            int centerY = screenHeight / 2;
            startPrimaryX = centerX - res - buttonSize;
            startSecondaryX = centerX + res;
            startPrimaryY = (int) (centerY - (buttonSize * 0.315f));
            startSecondaryY = startPrimaryY;
        }
        placeView(startPrimaryX, startPrimaryY, buttonSize, primaryButton);
        placeView(startSecondaryX, startSecondaryY, buttonSize, secondaryButton);
        // Both buttons must be attached here, which the two placeView calls above ensure.
        setAttachedTouchable(true);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator primaryScaleX = ObjectAnimator.ofFloat(primaryButton, "scaleX", primaryButton.getScaleX(), 1.0f);
        ObjectAnimator primaryScaleY = ObjectAnimator.ofFloat(primaryButton, "scaleY", primaryButton.getScaleY(), 1.0f);
        ObjectAnimator secondaryScaleX = ObjectAnimator.ofFloat(secondaryButton, "scaleX", secondaryButton.getScaleX(), 1.0f);
        ObjectAnimator secondaryScaleY = ObjectAnimator.ofFloat(secondaryButton, "scaleY", secondaryButton.getScaleY(), 1.0f);
        ObjectAnimator secondaryAlpha = ObjectAnimator.ofFloat(secondaryButton, "alpha", 1.0f);
        ObjectAnimator primaryAlpha = ObjectAnimator.ofFloat(primaryButton, "alpha", 1.0f);
        animatorSet.playTogether(primaryScaleX, primaryScaleY, secondaryScaleX, secondaryScaleY, secondaryAlpha, primaryAlpha);
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    /**
     * Only attached buttons are updated, because updateViewLayout needs a view that the window
     * manager holds.
     */
    private void setAttachedTouchable(boolean needsFocus) {
        if (attachedViews.contains(primaryButton)) {
            primaryButton.setTouchable(needsFocus);
            windowManager.updateViewLayout(primaryButton, primaryButton.getLayoutParams());
        }
        if (attachedViews.contains(secondaryButton)) {
            secondaryButton.setTouchable(needsFocus);
            windowManager.updateViewLayout(secondaryButton, secondaryButton.getLayoutParams());
        }
    }

    /**
     * Reads the enabled flags for key 0 and key 1 from the bridge and applies them. An unforced
     * call does nothing outside USING; a forced call on the old layout shows both buttons whatever
     * the flags say.
     */
    private void updateButtonStates(boolean forceUpdate) {
        if (forceUpdate || state == State.USING) {
            ShoulderKeyInputBridge provider = ShoulderKeyInputBridge.getInstance();
            boolean primaryEnabled = provider.isKeyEnabled(0);
            boolean secondaryEnabled = provider.isKeyEnabled(1);
            if (useNewLayout) {
                updateVisibilityMirrored(primaryEnabled, secondaryEnabled);
            } else {
                updateVisibilityPair(primaryEnabled, secondaryEnabled, forceUpdate);
            }
        }
    }

    /**
     * New layout: visibility follows checkState directly, in any state. Old layout: ignored
     * outside USING, and forced invisible while config.floatingVisible is false.
     */
    private void setButtonVisibility(boolean checkState, View checkState2) {
        if (useNewLayout) {
            int visibility = checkState ? View.VISIBLE : View.INVISIBLE;
            ViewUtils.setVisibilityAll(visibility, checkState2);
            return;
        }
        if (state != State.USING) {
            return;
        }
        if (!config.floatingVisible) {
            ViewUtils.setVisibilityAll(View.INVISIBLE, checkState2);
        } else {
            int visibility = checkState ? View.VISIBLE : View.INVISIBLE;
            ViewUtils.setVisibilityAll(visibility, checkState2);
        }
    }

    private void updateVisibilityPair(boolean checkState, boolean checkState2, boolean forceUpdate) {
        if (forceUpdate) {
            ViewUtils.setVisibilityAll(View.VISIBLE, primaryButton, secondaryButton);
        } else {
            setButtonVisibility(checkState, primaryButton);
            setButtonVisibility(checkState2, secondaryButton);
        }
    }

    /**
     * Callers pass the primary and secondary enabled flags. With no active configuration both
     * buttons hide. Single mode shows only the current hand's button (primary for the left hand).
     * Otherwise each button follows its own flag.
     */
    private void updateVisibilityMirrored(boolean isPrimary, boolean forceUpdate) {
        if (!this.isLayoutActive()) {
            setButtonVisibility(false, primaryButton);
            setButtonVisibility(false, secondaryButton);
        } else if (isLayoutLandscape()) {
            if (isLayoutMirrored()) {
                setButtonVisibility(isPrimary, primaryButton);
                setButtonVisibility(false, secondaryButton);
            } else {
                setButtonVisibility(false, primaryButton);
                setButtonVisibility(forceUpdate, secondaryButton);
            }
        } else {
            setButtonVisibility(isPrimary, primaryButton);
            setButtonVisibility(forceUpdate, secondaryButton);
        }
    }

    /**
     * Sets the collapsed resting form: buttons at their saved centers, scaled to 0.315 with half
     * alpha, shown per key state and made untouchable. Example: a center of (500, 300) with
     * buttonSize 200 gives window position (400, 200).
     */
    private void showButtons() {
        int halfSize = buttonSize / 2;
        // Hidden first so the move and resize are not seen before updateButtonStates decides
        // visibility.
        ViewUtils.setVisibilityAll(View.INVISIBLE, primaryButton, secondaryButton);
        placeView(getPrimaryX() - halfSize, getPrimaryY() - halfSize, buttonSize, primaryButton);
        placeView(getSecondaryX() - halfSize, getSecondaryY() - halfSize, buttonSize, secondaryButton);
        secondaryButton.setScaleX(0.315f);
        secondaryButton.setScaleY(0.315f);
        primaryButton.setScaleX(0.315f);
        primaryButton.setScaleY(0.315f);
        primaryButton.setAlpha(0.5f);
        secondaryButton.setAlpha(0.5f);
        updateButtonStates(false);
        setAttachedTouchable(false);
    }

    /**
     * Attaches the full-screen config layout while transparent, resets its contents, then fades it
     * to opaque over 200 ms.
     */
    private void showConfigLayout() {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        configLayout.setAlpha(0.0f);
        addToWindow(configLayout);
        configLayout.setShowFloatingButtons(config.floatingVisible);
        configLayout.dismiss();
        if (configLayout instanceof ShoulderSsConfigLayout) {
            ((ShoulderSsConfigLayout) configLayout).resetState();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(configLayout, "alpha", 1.0f);
        animator.setDuration(200L);
        animator.start();
    }

    /**
     * Gives each view its own copy of the base params, so changing one window leaves the shared
     * layoutParams and the other window alone.
     */
    private void placeView(int x, int y, int size, View view) {
        LayoutParams params = new LayoutParams();
        params.copyFrom(layoutParams);
        params.width = size;
        params.height = size;
        params.x = x;
        params.y = y;
        params.type = 2003;
        // From API level S, the window alpha is set to the maximum obscuring opacity that
        // ScreenUtils reports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            params.alpha = ScreenUtils.getMaxObscuringOpacity(context);
        }
        if (!attachedViews.contains(view)) {
            attachView(view, params);
        } else {
            windowManager.updateViewLayout(view, params);
        }
    }

    private void addToWindow(View view) {
        attachView(view, layoutParams);
    }

    /**
     * Skips null and already-attached views. The view joins the list only after addView returns,
     * so if addView throws the list is unchanged.
     */
    private void attachView(View view, LayoutParams params) {
        if (view != null && !attachedViews.contains(view)) {
            ScreenUtils.setImmersiveView(view);
            windowManager.addView(view, params);
            windowManager.updateViewLayout(view, params);
            attachedViews.add(view);
        }
    }

    /**
     * Collapses the buttons after editing. The new layout only makes them untouchable and
     * reapplies visibility with a forced update. The old layout fades them out and detaches them
     * when floating buttons are off; otherwise it shrinks them to 0.315 scale and half alpha, and
     * when the argument is true it also moves them back to their saved centers.
     */
    private void hideButtons(boolean isNewLayout) {
        if (useNewLayout) {
            setAttachedTouchable(false);
            updateButtonStates(true);
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        setAttachedTouchable(false);
        if (!config.floatingVisible) {
            Animator primaryFade = ViewUtils.animateAlpha(primaryButton, 0.0f, 200);
            Animator secondaryFade = ViewUtils.animateAlpha(secondaryButton, 0.0f, 200);
            animatorSet.playTogether(primaryFade, secondaryFade);
            animatorSet.setDuration(200L);
            animatorSet.addListener(new RemoveButtonsOnEnd(this));
            animatorSet.start();
            return;
        }
        ValueAnimator positionAnimator = null;
        // onCancel passes true, so buttons dragged during editing return to the last saved
        // centers. onConfirm has just saved the current centers and passes false.
        if (isNewLayout) {
            int halfSize = buttonSize / 2;
            int targetPrimaryX = getPrimaryX();
            int targetPrimaryY = getPrimaryY();
            int targetSecondaryX = getSecondaryX();
            int targetSecondaryY = getSecondaryY();
            LayoutParams primaryParams = (LayoutParams) primaryButton.getLayoutParams();
            LayoutParams secondaryParams = (LayoutParams) secondaryButton.getLayoutParams();
            // Start positions are captured once, before the animation, so every frame interpolates
            // from a fixed start.
            int startPrimaryX = primaryParams.x;
            int startPrimaryY = primaryParams.y;
            int startSecondaryX = secondaryParams.x;
            int startSecondaryY = secondaryParams.y;
            positionAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            positionAnimator.addUpdateListener(animation -> applyAnimationFrame(
                    startPrimaryX, targetPrimaryX - halfSize,
                    startPrimaryY, targetPrimaryY - halfSize,
                    startSecondaryX, targetSecondaryX - halfSize,
                    startSecondaryY, targetSecondaryY - halfSize,
                    animation));
        }
        if (positionAnimator != null) {
            Animator primaryScaleX = ObjectAnimator.ofFloat(primaryButton, "scaleX", 0.315f);
            Animator primaryScaleY = ObjectAnimator.ofFloat(primaryButton, "scaleY", 0.315f);
            Animator secondaryScaleX = ObjectAnimator.ofFloat(secondaryButton, "scaleX", 0.315f);
            Animator secondaryScaleY = ObjectAnimator.ofFloat(secondaryButton, "scaleY", 0.315f);
            Animator secondaryAlpha = ObjectAnimator.ofFloat(secondaryButton, "alpha", 0.5f);
            Animator primaryAlpha = ObjectAnimator.ofFloat(primaryButton, "alpha", 0.5f);
            animatorSet.playTogether(primaryScaleX, primaryScaleY, secondaryScaleX, secondaryScaleY, secondaryAlpha, primaryAlpha, positionAnimator);
        } else {
            Animator primaryScaleX = ObjectAnimator.ofFloat(primaryButton, "scaleX", 0.315f);
            Animator primaryScaleY = ObjectAnimator.ofFloat(primaryButton, "scaleY", 0.315f);
            Animator secondaryScaleX = ObjectAnimator.ofFloat(secondaryButton, "scaleX", 0.315f);
            Animator secondaryScaleY = ObjectAnimator.ofFloat(secondaryButton, "scaleY", 0.315f);
            Animator secondaryAlpha = ObjectAnimator.ofFloat(secondaryButton, "alpha", 0.5f);
            Animator primaryAlpha = ObjectAnimator.ofFloat(primaryButton, "alpha", 0.5f);
            animatorSet.playTogether(primaryScaleX, primaryScaleY, secondaryScaleX, secondaryScaleY, secondaryAlpha, primaryAlpha);
        }
        animatorSet.setDuration(200L);
        // Runs after the 200 ms shrink, by which time the callers have set state to USING, so the
        // unforced updateButtonStates applies the key flags.
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setAttachedTouchable(false);
                updateButtonStates(false);
            }
        });
        animatorSet.start();
    }

    /**
     * Full-screen params anchored top-left, with a window type chosen by platform level; placeView
     * and showConfigLayout reuse them as the base.
     */
    private LayoutParams createDefaultParams() {
        LayoutParams params = new LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = 2038;
        } else {
            params.type = 2002;
        }
        params.format = -3;
        params.gravity = Gravity.START | Gravity.TOP;
        params.flags = 328488;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowParamsUtils.setLayoutInDisplayCutoutMode(params, 1);
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * Replaces the shared base params; called by the constructor and again by init.
     */
    public void initLayoutParams() {
        LayoutParams params = createDefaultParams();
        layoutParams = params;
        LayoutParamsHelper.markAsTrustedOverlay(layoutParams);
    }

    /**
     * Must run after config is loaded, because config becomes the layout's dismiss listener. Also
     * sets inflater, which showGuide needs.
     */
    public void initViews() {
        inflater = LayoutInflater.from(context);
        int layoutId = useNewLayout ? R.layout.shoulder_ss_main_layout : R.layout.shoulder_layout;
        configLayout = (FloatingLayout) inflater.inflate(layoutId, null);
        configLayout.setOnDismissListener(config);
        configLayout.setOnActionEvent(this);
        configLayout.setOnTriggerEvent(this);
        primaryButton = createButton(true);
        secondaryButton = createButton(false);
        primaryButton.setActionEventListener(this);
        secondaryButton.setActionEventListener(this);
    }

    /**
     * Removes every view this class added and then empties the list.
     */
    public void removeAllViews() {
        Iterator view = attachedViews.iterator();
        while (view.hasNext()) {
            windowManager.removeView((View) view.next());
        }
        attachedViews.clear();
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Builds its own full-screen params, equal to the base ones, and attaches the menu. Needs
     * initViews to have set inflater. The menu is inflated once and reused until onItemClick
     * clears it.
     */
    public void showGuide() {
        state = State.GUIDE;
        LayoutParams params = new LayoutParams();
        LayoutParamsHelper.markAsTrustedOverlay(params);
        windowManager = (WindowManager) context.getSystemService("window");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = 2038;
        } else {
            params.type = 2002;
        }
        params.format = -3;
        params.gravity = Gravity.START | Gravity.TOP;
        params.flags = 328488;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowParamsUtils.setLayoutInDisplayCutoutMode(params, 1);
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        if (menuView == null) {
            menuView = (ZenneToBaseView) inflater.inflate(
                    ShoulderKeyInputBridge.getInstance().isNewLayoutEnabled() ? R.layout.shoulder_ss_menu_layout : R.layout.shoulder_key_menu_layout, null);
            menuView.setOnItemClickListener(this);
        }
        attachView(menuView, params);
    }

    /**
     * Opens the editing screen. updateButtonStates runs before state becomes NEW_CONFIG: the old
     * layout forces both buttons visible, and the new layout's unforced call still applies because
     * onItemClick has set USING.
     */
    public void openConfig() {
        showConfigLayout();
        animateButtonsIn();
        updateButtonStates(!useNewLayout);
        state = State.NEW_CONFIG;
    }

    /**
     * The first log shows true when there is nothing configured to push. config is pushed to the
     * bridge only when configured; save true also asks the bridge to store it.
     */
    public void syncConfigToFramework(boolean save) {
        StringBuilder builder = new StringBuilder();
        builder.append("syncConfigToFramework: ");
        builder.append(config == null || !config.configured);
        Log.i("ZenneToWM", builder.toString());
        if (config != null) {
            builder = new StringBuilder();
            builder.append("syncConfigToFramework: ");
            builder.append(config.primaryPoint);
            builder.append(" ");
            builder.append(config.secondaryPoint);
            Log.i("ZenneToWM", builder.toString());
        }
        if (config != null && config.configured) {
            if (save) {
                ShoulderKeyInputBridge.getInstance().applyAndSaveConfig(config);
            } else {
                ShoulderKeyInputBridge.getInstance().applyConfig(config);
            }
        }
    }

    @Override
    public void onFloatingClick(FloatingTextView view) {
        // Cancels any fade still running from a touch, then brings the config layout and both
        // buttons back to full opacity over 200 ms.
        if (runningAnimator != null && runningAnimator.isRunning()) {
            runningAnimator.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        runningAnimator = animatorSet;
        Animator fadeIn = ViewUtils.animateAlphaStart(configLayout, 1.0f, 200, false);
        Animator secondaryFadeIn = ViewUtils.animateAlphaStart(secondaryButton, 1.0f, 200, false);
        Animator primaryFadeIn = ViewUtils.animateAlphaStart(primaryButton, 1.0f, 200, false);
        animatorSet.playTogether(fadeIn, secondaryFadeIn, primaryFadeIn);
        runningAnimator.setDuration(200L);
        runningAnimator.start();
    }

    @Override
    public void onConfirm() {
        // The order matters: centers are saved before hideButtons reads them, then config is
        // stored through ConfigHelper and pushed with save true.
        saveButtonPositions();
        fadeOutLayout();
        hideButtons(false);
        ConfigHelper.getInstance().edit().putConfig(config).apply();
        syncConfigToFramework(true);
        state = State.USING;
    }

    public void updateButtonLabels() {
        // New layout only. Labels are chosen by hand and by single versus portrait mode; in single
        // mode both buttons get the same label.
        if (!useNewLayout) {
            return;
        }
        boolean isMirrored = isLayoutMirrored();
        boolean isLandscape = isLayoutLandscape();
        if (isMirrored) {
            primaryButton.setText(isLandscape ? R.string.shoulder_key_left_label : R.string.shoulder_key_left_label2);
            secondaryButton.setText(isLandscape ? R.string.shoulder_key_left_label : R.string.shoulder_key_right_label2);
        } else {
            primaryButton.setText(isLandscape ? R.string.shoulder_key_right_label : R.string.shoulder_key_left_label3);
            secondaryButton.setText(isLandscape ? R.string.shoulder_key_right_label : R.string.shoulder_key_right_label3);
        }
    }

    @Override
    public void onItemClick() {
        // Drops the menu so a later showGuide inflates a fresh one, then opens the editor and
        // records a settings event with status 1.
        detachView(menuView);
        menuView = null;
        state = State.USING;
        openConfig();
        Map params = new HashMap(1);
        params.put("status", "1");
        EventTracker.trackEvent("shoulder_key_settings", params);
    }

    @Override
    public void onShow() {
        // Saves, stores and pushes the current centers without closing the editor.
        saveButtonPositions();
        Log.e("ZenneToWM", "onTriggerSave: " + config.toString());
        ConfigHelper.getInstance().edit().putConfig(config).apply();
        syncConfigToFramework(true);
    }

    @Override
    public void onTrigger(boolean isPrimary, boolean checkboxStates) {
        ShoulderKeyInputBridge provider = ShoulderKeyInputBridge.getInstance();
        boolean primaryEnabled = provider.isKeyEnabled(0);
        boolean secondaryEnabled = provider.isKeyEnabled(1);
        // Single mode shows only the button on the triggered side, and only when its key is
        // enabled and checkboxStates is true. Otherwise both buttons follow checkboxStates.
        // Buttons are highlighted outside single mode, then expanded and relabeled.
        if (isLayoutLandscape()) {
            setButtonVisibility(isPrimary && primaryEnabled && checkboxStates, primaryButton);
            setButtonVisibility(!isPrimary && secondaryEnabled && checkboxStates, secondaryButton);
        } else {
            setButtonVisibility(checkboxStates, primaryButton);
            setButtonVisibility(checkboxStates, secondaryButton);
        }
        primaryButton.setHighlighted(!isLayoutLandscape());
        secondaryButton.setHighlighted(!isLayoutLandscape());
        animateButtonsIn();
        updateButtonLabels();
    }

    @Override
    public void onTouchDown(FloatingTextView view) {
        if (runningAnimator != null && runningAnimator.isRunning()) {
            runningAnimator.cancel();
        }
        // While dragging, the config layout fades out, the touched button goes to full alpha and
        // the other dims to half.
        boolean isPrimary = view == primaryButton;
        AnimatorSet animatorSet = new AnimatorSet();
        runningAnimator = animatorSet;
        Animator fadeOut = ViewUtils.animateAlphaStart(configLayout, 0.0f, 200, false);
        Animator secondaryFadeOut = ViewUtils.animateAlphaStart(secondaryButton, isPrimary ? 0.5f : 1.0f, 200, false);
        Animator primaryFadeOut = ViewUtils.animateAlphaStart(primaryButton, isPrimary ? 1.0f : 0.5f, 200, false);
        animatorSet.playTogether(fadeOut, secondaryFadeOut, primaryFadeOut);
        runningAnimator.setDuration(200L);
        runningAnimator.start();
    }

    @Override
    public void onReceiveEvent(int id, int type, int event) {
        // id 0 is the primary key. type 0 carries visibility changes, where event 1 shows a
        // button; type 1 carries presses, where event 0 is down.
        boolean primary = id == 0;
        if (type == 0) {
            if (useNewLayout) {
                // With no active configuration, the new layout refreshes images and dismisses the
                // config layout instead of changing the buttons.
                if (!isLayoutActive()) {
                    if (configLayout instanceof ShoulderSsConfigLayout) {
                        ((ShoulderSsConfigLayout) configLayout).refreshImages();
                    }
                    configLayout.dismiss();
                } else if (!isLayoutLandscape()) {
                    // Only the current hand's key acts: primary for the left hand, secondary
                    // otherwise. In portrait it toggles both buttons together.
                    if ((isLayoutMirrored() && primary) || (!isLayoutMirrored() && !primary)) {
                        setButtonVisibility(event == 1, primaryButton);
                        setButtonVisibility(event == 1, secondaryButton);
                    }
                } else if ((isLayoutMirrored() && primary) || (!isLayoutMirrored() && !primary)) {
                    setButtonVisibility(event == 1, primary ? primaryButton : secondaryButton);
                }
            } else {
                setButtonVisibility(event == 1, primary ? primaryButton : secondaryButton);
            }
        } else if (type == 1) {
            if (ConfigHelper.getInstance().isFeedbackEnabled()) {
                if (event == 0) {
                    // Feedback gets 1 for the primary key and 2 for the secondary on key down, and
                    // the primary flag on key up.
                    ShoulderKeyFeedback.getInstance().onKeyDown(primary ? 1 : 2);
                } else {
                    ShoulderKeyFeedback.getInstance().onKeyUp(primary);
                }
            }
            if (useNewLayout) {
                if (this.isLayoutLandscape()) {
                    // Single mode gives the pressed key's button the pressed drawable on down and
                    // the common drawable on release.
                    Drawable drawable = context.getResources().getDrawable(getTransitionRes(event == 0));
                    (primary ? primaryButton : secondaryButton).setBackground(drawable);
                } else if ((!primary || !isLayoutMirrored()) && (primary || isLayoutMirrored())) {
                } else {
                    // Reached for the primary key in left-hand mode or the secondary key in
                    // right-hand mode. A down event starts the transition on the primary button;
                    // any other event starts it on the secondary.
                    updateTransition(event == 0);
                }
            }
        }
        // Every event is logged only while the debug flag is on.
        if (DebugFlags.secDebug) {
            StringBuilder builder = new StringBuilder();
            builder.append("onReceiveEvent: position=");
            builder.append(id);
            builder.append("\ttype=");
            builder.append(type);
            builder.append("\taction=");
            builder.append(event);
            Log.i("ZenneToWM", builder.toString());
        }
    }

    @Override
    public void onHide() {
        // Closes the editor without saving; the buttons collapse in place with no position
        // animation.
        fadeOutLayout();
        hideButtons(false);
        state = State.USING;
    }

    @Override
    public void onTouchMove(FloatingTextView currentlyHovered) {
        // Re-applies the dragged button's current layout params to its window so the move shows on
        // screen.
        if (windowManager != null) {
            windowManager.updateViewLayout(currentlyHovered, currentlyHovered.getLayoutParams());
        }
    }

    @Override
    public void onCancel() {
        // Closes the editor without saving; on the old layout with floating buttons on, the
        // buttons move back to their saved centers.
        fadeOutLayout();
        hideButtons(true);
        state = State.USING;
    }

    public void init(String source) {
        // Runs only once until destroy. Order: load config, register with the bridge, build views
        // (which need config), rebuild params, then restore the collapsed buttons. The source
        // argument goes to loadConfig; the source field is not set here.
        if (initialized) {
            return;
        }
        config = ConfigHelper.getInstance().loadConfig(source);
        ShoulderKeyInputBridge.getInstance().registerListener(this);
        StringBuilder builder = new StringBuilder();
        builder.append("init: ");
        builder.append(config.toString());
        Log.i("ZenneToWM", builder.toString());
        initViews();
        initLayoutParams();
        restoreIfReady();
        initialized = true;
    }

    public void destroy() {
        // Detaches everything, unregisters from and releases the bridge, and clears initialized so
        // a later init reloads config and rebuilds the views.
        removeAllViews();
        ShoulderKeyInputBridge.getInstance().unregisterListener();
        ShoulderKeyInputBridge.getInstance().release();
        state = State.USING;
        initialized = false;
    }
}
