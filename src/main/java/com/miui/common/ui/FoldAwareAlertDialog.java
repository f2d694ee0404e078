/*
 * An alert dialog that dismisses itself when the flip device's folded state changes, together with
 * a builder that collects options and applies them in create. The constructor records the current
 * folded state and registers a display listener. Each display change re-reads the state and
 * dismisses the dialog only on a real flip, and onStop unregisters the listener. onStart posts
 * work to the decor view that lays the window out edge to edge and picks a cutout mode from the
 * folded state. getDisplayContext supplies a context bound to the default display while folded.
 */
package com.miui.common.ui;

import FeatureFlags.WindowManagerProvider;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.common.utils.DeviceUtils;

import miuix.appcompat.app.AlertDialog;

import reflect.ReflectionUtils;

public class FoldAwareAlertDialog extends AlertDialog {
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    private boolean folded;

    public FoldAwareAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDisplayListener(context);
    }

    /**
     * Returns the given context unchanged when unfolded. When folded it returns a context for the
     * default display: a window context with the overlay type on S and later, a display context
     * before that, or null when there is no default display.
     */
    public static Context getDisplayContext(Context context) {
        if (!DeviceUtils.isFlipDeviceFolded()) {
            return context;
        }
        Display defaultDisplay = WindowManagerProvider.getWindowManager(context).getDefaultDisplay();
        Context displayContext = null;
        if (defaultDisplay != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                displayContext = WindowContextHelper.createWindowContext(context, defaultDisplay, getWindowType(), null);
            } else {
                displayContext = context.createDisplayContext(defaultDisplay);
            }
        }
        return displayContext;
    }

    // TYPE_APPLICATION_OVERLAY on O and later, TYPE_SYSTEM_ALERT before
    private static int getWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038 : 2003;
    }

    private void initDisplayListener(Context context) {
        // Keeping the starting state lets the listener react only to a change, not to every
        // display event.
        this.folded = DeviceUtils.isFlipDeviceFolded();
        // The literal is the value of Context.DISPLAY_SERVICE.
        this.displayManager = (DisplayManager) context.getSystemService("display");
        this.displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                // onDisplayChanged fires for any display change, such as brightness or rotation,
                // so the folded state is compared rather than dismissing on every call.
                boolean newFolded = DeviceUtils.isFlipDeviceFolded();
                if (FoldAwareAlertDialog.this.folded != newFolded) {
                    Log.i("SwitchFoldAutoDismissAlertDialog", "isFlipDeviceFolded changed");
                    FoldAwareAlertDialog.this.folded = newFolded;
                    FoldAwareAlertDialog.this.dismiss();
                }
            }
        };
        // A null handler makes the callbacks run on the looper of the thread that constructs the
        // dialog.
        this.displayManager.registerDisplayListener(this.displayListener, null);
    }

    public void applyWindowType() {
        getWindow().setType(getWindowType());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posting defers the window changes until the decor view processes the message. The dialog
        // may already have been dismissed by then, which the isShowing check covers.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!FoldAwareAlertDialog.this.isShowing()) {
                    Log.w("SwitchFoldAutoDismissAlertDialog", "SystemAlertDialog.isShowing() is false, skip CutoutMode adaptation");
                    return;
                }
                // Any runtime failure here is only logged, so the dialog stays up with its default
                // layout.
                try {
                    Window window = FoldAwareAlertDialog.this.getWindow();
                    // Lets content extend under the system bars.
                    WindowCompat.setDecorFitsSystemWindows(window, false);
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // cutout mode: 2 = never when folded, 3 = always otherwise
                        WindowParamsUtils.setLayoutInDisplayCutoutMode(params, DeviceUtils.isFlipDeviceFolded() ? 2 : 3);
                    }
                    window.setAttributes(params);
                    // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } catch (RuntimeException e) {
                    Log.w("SwitchFoldAutoDismissAlertDialog", "failed to adapt CutoutMode");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends fold tracking for this dialog; the listener is registered only in the constructor.
        if (this.displayManager != null && this.displayListener != null) {
            this.displayManager.unregisterDisplayListener(this.displayListener);
        }
    }

    /**
     * Gathers dialog options in AlertParams without touching a dialog; nothing is built until
     * create, which uses the stored theme.
     */
    public static class Builder {
        private AlertParams params;
        private final int themeResId;

        public Builder(Context context, int themeResId) {
            this.params = new AlertParams(context);
            this.themeResId = themeResId;
        }

        /**
         * Resolves a theme attribute to a resource id through the builder's context; a resulting
         * id of 0 makes create skip the icon.
         */
        public Builder setIconAttribute(int id) {
            TypedValue outValue = new TypedValue();
            this.params.context.getTheme().resolveAttribute(id, outValue, true);
            this.params.iconResId = outValue.resourceId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.params.dismissListener = onDismissListener;
            return this;
        }

        public Builder setTitleResId(int titleResId) {
            // Text is resolved right away with the builder's context, not when the dialog is
            // created.
            this.params.title = this.params.context.getText(titleResId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public Builder setMessageResId(int messageResId) {
            this.params.message = this.params.context.getText(messageResId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            this.params.positiveText = this.params.context.getText(resId);
            this.params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            this.params.negativeText = this.params.context.getText(resId);
            this.params.negativeListener = listener;
            return this;
        }

        /**
         * There is no public checkbox setter on the dialog, so create applies these values through
         * reflection.
         */
        public Builder setCheckBox(boolean checked, String text) {
            this.params.checkBoxText = text;
            this.params.checkBoxChecked = checked;
            return this;
        }

        public Builder setView(View view) {
            this.params.view = view;
            this.params.viewFlag = 0;
            return this;
        }

        /**
         * cancelable starts true and iconResId starts at 0, meaning no icon. Every other field
         * starts null or false until a builder setter fills it.
         */
        private static class AlertParams {
            boolean checkBoxChecked;
            CharSequence checkBoxText;
            boolean cancelable;
            final Context context;
            DialogInterface.OnCancelListener cancelListener;
            DialogInterface.OnClickListener negativeListener;
            CharSequence negativeText;
            DialogInterface.OnClickListener neutralListener;
            CharSequence neutralText;
            DialogInterface.OnDismissListener dismissListener;
            CharSequence message;
            DialogInterface.OnClickListener positiveListener;
            CharSequence positiveText;
            CharSequence title;
            View view;
            int viewFlag;
            int iconResId = 0;

            private AlertParams(Context context) {
                this.context = context;
                this.cancelable = true;
            }
        }

        /**
         * Settings are applied in a fixed order: cancel behaviour, text, icon, view, listeners,
         * buttons, then the checkbox.
         */
        public FoldAwareAlertDialog create() {
            FoldAwareAlertDialog dialog = new FoldAwareAlertDialog(this.params.context, this.themeResId);
            dialog.setCancelable(this.params.cancelable);
            // A cancelable dialog is also cancelled by a touch outside it.
            if (this.params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            if (!TextUtils.isEmpty(this.params.title)) {
                dialog.setTitle(this.params.title);
            }
            if (!TextUtils.isEmpty(this.params.message)) {
                dialog.setMessage(this.params.message);
            }
            if (this.params.iconResId != 0) {
                dialog.setIcon(this.params.iconResId);
            }
            if (this.params.view != null) {
                dialog.setView(this.params.view);
            }
            // Listeners are set even when null, which clears any listener on the new dialog.
            dialog.setOnCancelListener(this.params.cancelListener);
            dialog.setOnDismissListener(this.params.dismissListener);
            if (this.params.positiveText != null) {
                // -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
                // BUTTON_NEUTRAL. A button is added only when its text is set.
                dialog.setButton(-1, this.params.positiveText, this.params.positiveListener);
            }
            if (this.params.negativeText != null) {
                dialog.setButton(-2, this.params.negativeText, this.params.negativeListener);
            }
            if (this.params.neutralText != null) {
                dialog.setButton(-3, this.params.neutralText, this.params.neutralListener);
            }
            // Unlike the isEmpty check above, this one lets a non-null empty title through to
            // setTitle.
            if (this.params.title != null) {
                dialog.setTitle(this.params.title);
            }
            if (this.params.message != null) {
                dialog.setMessage(this.params.message);
            }
            if (this.params.checkBoxText != null) {
                try {
                    // Reads the private mAlert field declared on the miuix AlertDialog and calls
                    // its setCheckBox(boolean, CharSequence). Any failure is logged and the dialog
                    // is returned without a checkbox.
                    Object alertController = ReflectionUtils.getField(dialog, AlertDialog.class, "mAlert");
                    ReflectionUtils.invokeMethod(alertController, "setCheckBox", new Class[]{Boolean.TYPE, CharSequence.class}, Boolean.valueOf(this.params.checkBoxChecked), this.params.checkBoxText);
                } catch (Exception e) {
                    Log.e("SwitchFoldAutoDismissAlertDialog", "setCheckBox fail : " + e);
                }
            }
            return dialog;
        }
    }
}
