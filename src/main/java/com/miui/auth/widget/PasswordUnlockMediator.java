/*
 * Hosts a single BaseUnlockView chosen by a mode string: "numeric" selects a numeric view, "mixed"
 * a mixed password view, and any other value a pattern view. The fallbackEnabled flag is read from
 * the XML attributes at construction. It is used as the constructor argument whenever the lock
 * flag is false. addUnlockView creates the view, makes it visible and adds it full-size, and
 * getUnlockView returns the most recently created one.
 */
package com.miui.auth.widget;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PasswordUnlockMediator extends LinearLayout {
    private BaseUnlockView unlockView;
    private Context context;
    private boolean lockOnExit = false;
    private boolean fallbackEnabled;

    public PasswordUnlockMediator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordUnlockMediator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs);
    }

    /**
     * Maps the mode to a small code, and any unrecognised mode ends on the pattern branch. mode
     * must be non-null, because a switch on a null String throws NullPointerException.
     */
    private void createUnlockView(String mode, boolean lock) {
        char c;
        switch (mode) {
            case "numeric":
                c = 0;
                break;
            case "mixed":
                c = 1;
                break;
            case "pattern":
                c = 2;
                break;
            default:
                c = '\uffff';
                break;
        }
        switch (c) {
            case 0:
                // With lock true, numeric mode uses the one-argument NumericPasswordView. Without
                // lock it uses NumericPasswordView2 with fallbackEnabled. The other modes instead
                // pass lock or fallbackEnabled as the boolean argument.
                if (lock) {
                    unlockView = new NumericPasswordView(context);
                } else {
                    unlockView = new NumericPasswordView2(context, fallbackEnabled);
                }
                break;
            case 1:
                if (lock) {
                    unlockView = new MixedPasswordUnlockView(context, lock);
                } else {
                    unlockView = new MixedPasswordUnlockView(context, fallbackEnabled);
                }
                break;
            default:
                if (lock) {
                    unlockView = new PatternPasswordView(context, lock);
                } else {
                    unlockView = new PatternPasswordView(context, fallbackEnabled);
                }
                break;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.PASSWORD_UNLOCK_ATTRS);
        // Attribute index 0 of the styled set, defaulting to false when absent.
        fallbackEnabled = a.getBoolean(0, false);
        a.recycle();
    }

    public void showUnlockView(String mode) {
        addUnlockView(mode, false);
    }

    public void addUnlockView(String mode, boolean lock) {
        this.lockOnExit = lock;
        // Each call creates a new view and replaces the unlockView reference; views added earlier
        // are not removed here.
        createUnlockView(mode, lock);
        unlockView.setVisibility(VISIBLE);
        addView(unlockView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public BaseUnlockView getUnlockView() {
        return unlockView;
    }
}
