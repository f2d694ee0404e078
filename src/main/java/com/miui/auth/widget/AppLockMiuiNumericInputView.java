/*
 * An app-lock numeric keypad: four horizontal rows of three keys (1-3, 4-6, 7-9, then a blank
 * slot, 0, a blank slot) stacked vertically, with each key stored in the shared keys array at the
 * index of its digit. Tapping any of the ten digit keys calls the listener's onNumberSelected with
 * that digit. Row margins, key sizes and label text size are picked from the window mode (large
 * screen, multi-window, freeform) and are computed again on configuration changes.
 * startEntryAnimations slides the rows up and fades them in, top row first, and setEnabled passes
 * down through the rows to every key.
 */
package com.miui.auth.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import app.display.WindowModeUtils;
import com.miui.securitycenter.R;

public class AppLockMiuiNumericInputView extends LinearLayout {
    private final Context context;
    private final int rowSpacing;
    private final int keySize;
    private KeyRow firstRow, secondRow, thirdRow, bottomRow;
    /**
     * Indexed by digit: 0-9 hold the digit keys and 10 and 11 hold the two blank bottom-row slots.
     * KeyRow.createKeys fills it while the constructor runs, so performKeyClick and setLightMode
     * can rely on every slot being set.
     */
    public NumericKey[] keys = new NumericKey[12];
    /**
     * Stays null until setNumericInputListener is called, and taps are dropped while it is null.
     */
    private MiuiNumericInputView.OnNumericInputListener listener;
    private final String[] letters = new String[]{"+", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};

    public AppLockMiuiNumericInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.rowSpacing = getResources().getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_row_spacing);
        this.keySize = getResources().getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_key_size_4);
        initViews(context);
    }

    /**
     * Hides the view first so it is not seen during its start offset, then runs a 400 ms set that
     * moves it up from one full height of itself below its place and fades it from 0 to 1. The
     * true argument makes both child animations share the set's interpolator.
     */
    private Animation createEntryAnimation(final View view) {
        view.setVisibility(View.INVISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(400);
        animationSet.setInterpolator(context, 17563656);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animationSet;
    }

    /**
     * Rows are added in top-to-bottom order, and all four must exist before updateRowMargins,
     * which sets layout params on each of them.
     */
    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        firstRow = new KeyRow(context);
        firstRow.addKeys(1, 2, 3);

        secondRow = new KeyRow(context);
        secondRow.addKeys(4, 5, 6);

        thirdRow = new KeyRow(context);
        thirdRow.addKeys(7, 8, 9);

        // 11 and 10 are empty slots on either side of the zero key
        bottomRow = new KeyRow(context);
        // Ids 11 and 10 end up in keys[11] and keys[10], next to the digits.
        bottomRow.addKeys(11, 0, 10);

        updateRowMargins();

        addView(firstRow);
        addView(secondRow);
        addView(thirdRow);
        addView(bottomRow);
    }

    /**
     * Large screen or multi-window mode wins over freeform, and the phone default is used
     * otherwise. The first row gets the margin above and below, the second and third rows only
     * below, and the bottom row none, so each gap between rows is one margin.
     */
    private void updateRowMargins() {
        int margin = getResources().getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_margin);

        if (DisplayUtils.isLargeScreen(getContext()) || WindowModeUtils.isMultiWindowMode(getContext())) {
            margin = getResources().getDimensionPixelSize(R.dimen.game_center_item_view_left_margin);
        } else if (WindowModeUtils.isFreeformWindow(getContext())) {
            margin = getResources().getDimensionPixelSize(R.dimen.spacing_item_decoration_top_spacing);
        }

        LayoutParams firstRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        firstRowParams.topMargin = margin;
        firstRowParams.bottomMargin = margin;

        LayoutParams secondRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secondRowParams.bottomMargin = margin;

        LayoutParams bottomRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        firstRow.setLayoutParams(firstRowParams);
        secondRow.setLayoutParams(secondRowParams);
        // The third row gets the same params instance as the second, so it also has only a bottom
        // margin.
        thirdRow.setLayoutParams(secondRowParams);
        bottomRow.setLayoutParams(bottomRowParams);
    }

    /**
     * Only ids 0-9 are clicked, so the blank slots 10 and 11 and any out-of-range id are ignored.
     * performClick runs the key's click listener, which reaches notifyListener.
     */
    public void performKeyClick(int keyId) {
        if (keyId >= 0 && keyId <= 9) {
            keys[keyId].performClick();
        }
    }

    /**
     * The offsets of 50, 100, 150 and 200 ms make the rows appear top to bottom, 50 ms apart. With
     * the 400 ms duration, the bottom row finishes at 600 ms.
     */
    public void startEntryAnimations() {
        Animation anim1 = createEntryAnimation(firstRow);
        anim1.setStartOffset(50);
        firstRow.startAnimation(anim1);

        Animation anim2 = createEntryAnimation(secondRow);
        anim2.setStartOffset(100);
        secondRow.startAnimation(anim2);

        Animation anim3 = createEntryAnimation(thirdRow);
        anim3.setStartOffset(150);
        thirdRow.startAnimation(anim3);

        Animation anim4 = createEntryAnimation(bottomRow);
        anim4.setStartOffset(200);
        bottomRow.startAnimation(anim4);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins depend on the window mode, which can change here. Each KeyRow sizes its own keys
        // in its own onConfigurationChanged.
        updateRowMargins();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Rows pass the state on to their keys, so every key's enabled state follows the keypad's.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * updateTheme puts the key background on the key, so skipping 10 and 11 keeps the blank slots
     * without a background.
     */
    public void setLightMode(boolean isLightMode) {
        for (int i = 0; i < keys.length; i++) {
            if (i != 10 && i != 11) {
                keys[i].updateTheme(isLightMode, false);
            }
        }
    }

    public void setNumericInputListener(MiuiNumericInputView.OnNumericInputListener listener) {
        this.listener = listener;
    }

    // Inner class for KeyRow
    private class KeyRow extends LinearLayout {
        private NumericKey leftKey, middleKey, rightKey;

        /**
         * One horizontal row of three keys, whose sizes and spacing follow the current window
         * mode.
         */
        public KeyRow(Context context) {
            super(context);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Forced left-to-right so 1-2-3 keep their order under right-to-left locales.
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
            setGravity(Gravity.TOP);
        }

        void addKeys(int leftDigit, int middleDigit, int rightDigit) {
            createKeys(leftDigit, middleDigit, rightDigit);
        }

        /**
         * Keys are registered in the outer keys array by digit and must exist before
         * updateKeySizes, which does nothing while leftKey is null.
         */
        private void createKeys(int leftDigit, int middleDigit, int rightDigit) {
            leftKey = new NumericKey(getContext(), leftDigit);
            middleKey = new NumericKey(getContext(), middleDigit);
            rightKey = new NumericKey(getContext(), rightDigit);

            keys[leftDigit] = leftKey;
            keys[middleDigit] = middleKey;
            keys[rightDigit] = rightKey;

            updateKeySizes();

            addView(leftKey);
            addView(middleKey);
            addView(rightKey);
        }

        private void updateKeySizes() {
            if (leftKey == null) return;

            int keySize = getResources().getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_key_size_3);
            int spacing = getResources().getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_spacing);

            // Multi-window on a non-foldable device comes first, then freeform (which changes only
            // the size and keeps the default spacing), then large screen; otherwise key_size_3 and
            // the default spacing are used.
            if (WindowModeUtils.isMultiWindowMode(getContext()) && !DeviceUtils.isFoldable()) {
                keySize = getResources().getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_key_size);
                spacing = getResources().getDimensionPixelSize(R.dimen.password_and_finger_controller2_bottom_margin);
            } else if (WindowModeUtils.isFreeformWindow(getContext())) {
                keySize = getResources().getDimensionPixelSize(R.dimen.password_and_finger_controller2_bottom_margin_2);
            } else if (DisplayUtils.isLargeScreen(getContext())) {
                keySize = getResources().getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_key_size_2);
                spacing = getResources().getDimensionPixelSize(R.dimen.password_and_finger_controller2_bottom_margin);
            }

            // Left and middle keys get the spacing as an end margin and the right key gets none,
            // so the row is 3×keySize + 2×spacing wide; for example 200 px keys with 40 px spacing
            // give 680 px.
            LayoutParams leftParams = new LayoutParams(keySize, keySize);
            leftParams.setMargins(0, 0, spacing, 0);

            LayoutParams rightParams = new LayoutParams(keySize, keySize);
            rightParams.setMargins(0, 0, 0, 0);

            leftKey.setLayoutParams(leftParams);
            // The middle key reuses leftParams, so it has the same end margin.
            middleKey.setLayoutParams(leftParams);
            rightKey.setLayoutParams(rightParams);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            updateKeySizes();
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setEnabled(enabled);
            }
        }
    }

    // Inner class for NumericKey
    public class NumericKey extends FrameLayout {
        /**
         * The digit is also the key's role: 10, 11 and -1 are blank keys, and any other value
         * shows that value and is reported when tapped.
         */
        private final int digit;
        private TextView label;

        public NumericKey(Context context, int digit) {
            super(context);
            this.digit = digit;

            // Blank slots get neither a click listener nor a background, so they show nothing and
            // do not react to taps.
            if (digit != 11 && digit != 10) {
                setOnClickListener(v -> notifyListener(v));
            }

            if (digit != 11 && digit != 10) {
                setBackgroundResource(R.drawable.app_lock_miui_numeric_input_view_background_resource);
            }

            View keyContent = createKeyContent(digit);
            LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(keyContent, contentParams);
        }

        /**
         * Ids 10, 11 and -1 give an empty Space, and label stays null for them. Any other value
         * gets a centred TextView showing the number.
         */
        private View createKeyContent(int digit) {
            switch (digit) {
                case 11:
                    return new Space(AppLockMiuiNumericInputView.this.context);
                case 10:
                    return new Space(AppLockMiuiNumericInputView.this.context);
                case -1:
                    return new Space(AppLockMiuiNumericInputView.this.context);
                default:
                    LinearLayout container = new LinearLayout(AppLockMiuiNumericInputView.this.context);
                    container.setOrientation(LinearLayout.VERTICAL);
                    container.setGravity(Gravity.CENTER);

                    label = new TextView(AppLockMiuiNumericInputView.this.context);
                    label.setId(R.id.app_lock_miui_numeric_input_view_label_id);
                    label.setText(String.valueOf(digit));
                    label.setTextAppearance(R.style.app_lock_miui_numeric_input_view_label_text_appearance);
                    // Tablets and large screens use label_text_size_3, and other devices use
                    // label_text_size_2.
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DeviceUtils.isTablet() || DisplayUtils.isLargeScreen(getContext()) ? R.dimen.app_lock_miui_numeric_input_view_label_text_size_3 : R.dimen.app_lock_miui_numeric_input_view_label_text_size_2));
                    label.setTextColor(ContextCompat.getColor(AppLockMiuiNumericInputView.this.context, R.color.app_lock_miui_numeric_input_view_label_text_color));
                    label.setLineSpacing(0, 1);
                    label.setIncludeFontPadding(false);

                    LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    container.addView(label, labelParams);
                    return container;
            }
        }

        /**
         * Lets code outside the key fire its listener directly, without going through
         * performClick.
         */
        public static void dispatchClick(NumericKey key, View view) {
            key.notifyListener(view);
        }

        private void notifyListener(View view) {
            // Id -1 is never reported, and nothing is reported while no listener is set.
            if (listener != null && digit != -1) {
                listener.onNumberSelected(digit);
            }
        }

        /**
         * Reloads the background drawable and label colour from resources so the key picks up the
         * values for the current configuration.
         */
        public void updateTheme(boolean isLightMode, boolean animated) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_lock_miui_numeric_input_view_background_resource));
            if (label != null) {
                label.setTextColor(ContextCompat.getColor(AppLockMiuiNumericInputView.this.context, R.color.app_lock_miui_numeric_input_view_label_text_color));
            }
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (label != null) {
                // After a configuration change, tablets and large screens use label_text_size_3
                // and other devices use label_text_size.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DeviceUtils.isTablet() || DisplayUtils.isLargeScreen(getContext()) ? R.dimen.app_lock_miui_numeric_input_view_label_text_size_3 : R.dimen.app_lock_miui_numeric_input_view_label_text_size));
            }
        }
    }
}
