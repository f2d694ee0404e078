/*
 * Moves the dialog panel in step with the soft keyboard while the keyboard's window insets
 * animate. onPrepare cancels any running dialog animator for IME animations, clears
 * mInsetsAnimationPlayed and caches isTablet. onStart records how far the panel already sits above
 * the bottom as mPanelAndImeMargin. onProgress shifts the panel up by the part of the keyboard
 * height that exceeds that gap. onEnd restores the panel when the keyboard is gone and reapplies
 * margins from the final insets.
 */
package miuix.appcompat.app;

import android.graphics.Insets;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

class AlertController$7 extends WindowInsetsAnimation.Callback {
    /**
     * Cached in onPrepare so that the checks during progress and end use a single value for the
     * whole animation.
     */
    boolean isTablet = false;
    final AlertController controller;

    AlertController$7(final AlertController controller, final int mode) {
        super(mode);
        this.controller = controller;
    }

    public void onEnd(@NonNull final WindowInsetsAnimation windowInsetsAnimation) {
        super.onEnd(windowInsetsAnimation);
        // Marks the inset animation done before the final margins are applied.
        controller.mInsetsAnimationPlayed = true;
        final WindowInsets rootWindowInsets = controller.mWindow.getDecorView().getRootWindowInsets();
        if (rootWindowInsets != null) {
            final Insets imeInsets = rootWindowInsets.getInsets(WindowInsets.Type.ime());
            // If the keyboard has closed but the panel was left shifted up, it is moved back to
            // its resting position.
            if (imeInsets.bottom <= 0 && controller.mParentPanel.getTranslationY() < 0.0f) {
                controller.translateDialogPanel(0);
            }
            controller.updateParentPanelMarginByWindowInsets(rootWindowInsets);
            // The dim background margin follows the keyboard only when isTablet is false.
            if (!isTablet) {
                controller.updateDimBgBottomMargin(imeInsets.bottom);
            }
        }
    }

    public void onPrepare(@NonNull final WindowInsetsAnimation windowInsetsAnimation) {
        super.onPrepare(windowInsetsAnimation);
        // Only an IME animation cancels the dialog animator, so the two never move the panel at
        // once.
        if (windowInsetsAnimation != null && (windowInsetsAnimation.getTypeMask() & WindowInsets.Type.ime()) > 0) {
            controller.mDialogAnimHelper.cancelAnimator();
        }
        controller.mInsetsAnimationPlayed = false;
        // Read once per animation from the controller.
        isTablet = controller.isTablet();
    }

    @RequiresApi(api = 30)
    @NonNull
    public WindowInsets onProgress(@NonNull final WindowInsets windowInsets, @NonNull final List<WindowInsetsAnimation> list) {
        final Insets imeInsets = windowInsets.getInsets(WindowInsets.Type.ime());
        // The keyboard only pushes the panel by the amount it reaches past the existing gap or the
        // navigation bar, whichever is larger. For example, an IME of 800, a margin of 100 and a
        // navigation bar of 48 give 800 - 100 = 700.
        final int offset = imeInsets.bottom - Math.max(controller.mPanelAndImeMargin, windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom);
        if (windowInsets.isVisible(WindowInsets.Type.ime())) {
            if (controller.mIsDebugEnabled) {
                final StringBuilder sb = new StringBuilder();
                sb.append("WindowInsetsAnimation onProgress mPanelAndImeMargin : ");
                sb.append(controller.mPanelAndImeMargin);
                Log.d("AlertController", sb.toString());
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("WindowInsetsAnimation onProgress ime : ");
                sb2.append(imeInsets.bottom);
                Log.d("AlertController", sb2.toString());
                final StringBuilder sb3 = new StringBuilder();
                sb3.append("WindowInsetsAnimation onProgress navigationBar : ");
                sb3.append(windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom);
                Log.d("AlertController", sb3.toString());
            }
            int translation;
            // A negative offset means the keyboard does not reach the panel. For example, an IME
            // of 50 against a margin of 100 gives -50, so the translation is clamped to 0.
            if (offset < 0) {
                translation = 0;
            }
            else {
                translation = offset;
            }
            controller.translateDialogPanel(-translation);
        }
        // The dim margin receives the raw offset, negative values included, and it is updated even
        // when the IME is not visible.
        if (!isTablet) {
            controller.updateDimBgBottomMargin(offset);
        }
        return windowInsets;
    }

    @NonNull
    @Override
    public WindowInsetsAnimation.Bounds onStart(@NonNull final WindowInsetsAnimation windowInsetsAnimation, @NonNull final WindowInsetsAnimation.Bounds bounds) {
        // Gap between the panel's bottom and the window bottom: the static panel margin plus any
        // current translation. A panel at margin 100 already lifted by -30 gives 70.
        controller.mPanelAndImeMargin = (int)(controller.getDialogPanelMargin() + controller.mParentPanel.getTranslationY());
        if (controller.mIsDebugEnabled) {
            final StringBuilder sb = new StringBuilder();
            sb.append("WindowInsetsAnimation onStart mPanelAndImeMargin : ");
            sb.append(controller.mPanelAndImeMargin);
            Log.d("AlertController", sb.toString());
        }
        // A negative gap is clamped to 0, so onProgress then subtracts the navigation bar height
        // alone.
        if (controller.mPanelAndImeMargin <= 0) {
            controller.mPanelAndImeMargin = 0;
        }
        return super.onStart(windowInsetsAnimation, bounds);
    }
}
