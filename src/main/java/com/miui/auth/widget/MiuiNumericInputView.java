/*
 * Builds a four-row phone-style keypad of KeyButton views: 1-2-3, 4-5-6, 7-8-9, and a bottom row
 * of key 11, 0 and key 10. Keys 10 and 11 are blank spacers with no background and no click
 * listener. Each digit key shows its number over a letter caption; a click reports its index to
 * the listener set through setNumericInputListener. The constructor fills keyButtons by key value,
 * so pressKey and setLightMode can look keys up by digit. animateRows staggers a slide-up fade-in
 * across the rows, and setEnabled cascades through rows to keys.
 */
package com.miui.auth.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.display.WindowModeUtils;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.R;

public class MiuiNumericInputView extends LinearLayout {
    private final Context context;
    /**
     * Captions indexed by digit: 0 shows "+", 1 shows an empty caption, 2 through 9 show their
     * letter groups.
     */
    private final String[] letters = {"+", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
    private final int keySpacing;
    private final int keyHeight;
    private OnNumericInputListener numericInputListener;
    /**
     * Twelve slots indexed by key value: 0 to 9 are digits, 10 and 11 are spacers. They are filled
     * by KeyRow.addKeyButtons during construction.
     */
    public KeyButton[] keyButtons = new KeyButton[12];
    private KeyRow row1, row2, row3, row4;

    public class KeyButton extends FrameLayout {
        private final int keyIndex;
        private TextView digitView;
        private TextView letterView;

        public KeyButton(Context context, int keyIndex) {
            super(context);
            this.keyIndex = keyIndex;
            // Only digit keys get a click listener, so taps on spacer keys 10 and 11 do nothing.
            if (keyIndex != 11 && keyIndex != 10) {
                setOnClickListener(new NumericClickListener(this));
            }
            // The background is added before the key view, so the FrameLayout draws the text on
            // top of it.
            View iconView = createIconView(keyIndex);
            if (iconView != null) {
                addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
            addView(createKeyView(keyIndex), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        /**
         * Static bridge that lets the separate click listener reach the private notifyKeyClicked.
         */
        public static void dispatchClick(KeyButton button, View view) {
            button.notifyKeyClicked(view);
        }

        /**
         * Keys -1, 10 and 11 get no background. The id lets applyTheme find the image again later.
         */
        private View createIconView(int keyIndex) {
            if (keyIndex == -1 || keyIndex == 11 || keyIndex == 10) {
                return null;
            }
            ImageView imageView = new ImageView(getHostContext(MiuiNumericInputView.this));
            imageView.setId(R.id.key_button_bg);
            imageView.setImageResource(R.drawable.button_number_background);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imageView;
        }

        /**
         * Spacer and -1 keys get an empty Space. Digit keys get a vertical stack with the digit
         * above its letter caption.
         */
        private View createKeyView(int keyIndex) {
            if (keyIndex == -1) {
                return new Space(getHostContext(MiuiNumericInputView.this));
            }
            if (keyIndex == 11) {
                return new Space(getHostContext(MiuiNumericInputView.this));
            }
            if (keyIndex == 10) {
                return new Space(getHostContext(MiuiNumericInputView.this));
            }
            LinearLayout layout = new LinearLayout(getHostContext(MiuiNumericInputView.this));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            this.digitView = new TextView(getHostContext(MiuiNumericInputView.this));
            this.digitView.setId(R.id.key_button_digit);
            this.digitView.setText(String.valueOf(keyIndex));
            // Called only after digitView is assigned; otherwise the null guard in
            // updateDigitTextSize would skip the sizing.
            updateDigitTextSize();
            this.digitView.setTextColor(ContextCompat.getColor(getHostContext(MiuiNumericInputView.this), R.color.app_lock_number_text_color));
            this.digitView.setTypeface(Typeface.create("miui-light", Typeface.NORMAL));
            this.digitView.setLineSpacing(0.0f, 1.0f);
            this.digitView.setIncludeFontPadding(false);
            this.letterView = new TextView(getHostContext(MiuiNumericInputView.this));
            // Keys at or past the array length get an empty caption.
            String text = keyIndex < letters.length ? letters[keyIndex] : "";
            this.letterView.setText(text);
            // Tablets, multi-display devices and folded devices use the larger pad caption size.
            this.letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DeviceUtils.isTabletOrMultiDisplay() || DisplayUtils.isFoldedDevice(getContext()) ? R.dimen.app_lock_number_text_secondary_size_pad : R.dimen.app_lock_number_text_secondary_size));
            this.letterView.setTextColor(ContextCompat.getColor(getHostContext(MiuiNumericInputView.this), R.color.app_lock_number_text_secondary_color));
            this.letterView.setTypeface(Typeface.create("miui-regular", Typeface.NORMAL));
            this.letterView.setLineSpacing(0.0f, 1.0f);
            this.letterView.setIncludeFontPadding(false);
            layout.addView(this.digitView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            layout.addView(this.letterView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return layout;
        }

        private void notifyKeyClicked(View view) {
            // Keys with index -1 report nothing, and nothing happens while no listener is set.
            if (MiuiNumericInputView.this.numericInputListener != null && this.keyIndex != -1) {
                MiuiNumericInputView.this.numericInputListener.onNumberSelected(this.keyIndex);
            }
        }

        private void updateDigitTextSize() {
            if (this.digitView == null) return;
            // The offset size is used only when the device is a tablet, the screen is not
            // tablet-sized, the window is pinned and the activity is not in multi-window mode. The
            // cast requires the view's context to be an Activity.
            if (DeviceUtils.isTablet() && !ScreenUtils.isTablet(getContext()) && WindowModeUtils.isPinnedWindow(getContext()) && !DeviceWindowUtils.isInMultiWindowMode((Activity) getContext())) {
                this.digitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_lock_number_font_offset));
            } else {
                this.digitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DeviceUtils.isTabletOrMultiDisplay() || DisplayUtils.isFoldedDevice(getContext()) ? R.dimen.app_lock_number_text_size_pad : R.dimen.app_lock_number_text_size));
            }
        }

        /**
         * isLightMode true selects the default resources and false the override ones. iconOnly true recolours only
         * the background and leaves the text colours as they are.
         */
        public void applyTheme(boolean isLightMode, boolean iconOnly) {
            ImageView iconView = findViewById(R.id.key_button_bg);
            if (iconView != null) {
                iconView.setImageResource(isLightMode ? R.drawable.button_number_background : R.drawable.button_number_background_override);
            }
            if (iconOnly) return;
            // The digit is found by id, so a key without a digit view leaves this step out.
            TextView digit = findViewById(R.id.key_button_digit);
            if (digit != null) {
                digit.setTextColor(ContextCompat.getColor(getHostContext(MiuiNumericInputView.this), isLightMode ? R.color.app_lock_number_text_color : R.color.app_lock_number_text_color_override));
            }
            if (this.letterView != null) {
                this.letterView.setTextColor(ContextCompat.getColor(getHostContext(MiuiNumericInputView.this), isLightMode ? R.color.app_lock_number_text_color : R.color.app_lock_number_text_color_override));
            }
        }

        @Override
        protected void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            // Text sizes are reapplied because the chosen dimension depends on device and display
            // state, which a configuration change can alter.
            updateDigitTextSize();
            if (this.letterView != null) {
                this.letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DeviceUtils.isTabletOrMultiDisplay() || DisplayUtils.isFoldedDevice(getContext()) ? R.dimen.app_lock_number_text_secondary_size_pad : R.dimen.app_lock_number_text_secondary_size));
            }
        }
    }

    /**
     * One horizontal keypad row. Its layout direction is forced to left-to-right so key order does
     * not flip in right-to-left locales.
     */
    private class KeyRow extends LinearLayout {
        public KeyRow(Context context) {
            super(context);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
            setGravity(Gravity.TOP);
        }

        static void fillKeys(KeyRow row, int firstKey, int secondKey, int thirdKey) {
            row.addKeyButtons(firstKey, secondKey, thirdKey);
        }

        private void addKeyButtons(int firstKey, int secondKey, int thirdKey) {
            KeyButton button1 = new KeyButton(getContext(), firstKey);
            KeyButton button2 = new KeyButton(getContext(), secondKey);
            KeyButton button3 = new KeyButton(getContext(), thirdKey);
            // Buttons are stored by key value, so every key passed in must lie from 0 to 11 to fit
            // the twelve-slot array.
            keyButtons[firstKey] = button1;
            keyButtons[secondKey] = button2;
            keyButtons[thirdKey] = button3;
            // One shared params object with width 0 and weight 1 makes the three keys split the
            // row width equally.
            LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            button1.setLayoutParams(params);
            button2.setLayoutParams(params);
            button3.setLayoutParams(params);
            addView(button1);
            addView(button2);
            addView(button3);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            // Enabling or disabling a row applies the same state to each of its keys.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setEnabled(enabled);
            }
        }
    }

    /**
     * Receives the key index of a tapped digit key.
     */
    interface OnNumericInputListener {
        void onNumberSelected(int number);
    }

    public MiuiNumericInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.keySpacing = getResources().getDimensionPixelSize(R.dimen.app_lock_sign_dot_spacing_input);
        this.keyHeight = getResources().getDimensionPixelSize(R.dimen.tap_button_height);
        // Rows are built in the constructor, so keyButtons is fully populated before any other
        // method uses it.
        buildRows(context);
    }

    /**
     * Static accessors that expose the enclosing view's private state.
     */
    static Context getHostContext(MiuiNumericInputView view) {
        return view.context;
    }

    static OnNumericInputListener getListener(MiuiNumericInputView view) {
        return view.numericInputListener;
    }

    static String[] getLetters(MiuiNumericInputView view) {
        return view.letters;
    }

    /**
     * Same slide-up fade-in as MiuiNumericDotView: the view is hidden until the 400 ms set ends.
     */
    private Animation createEntryAnimation(final View view) {
        view.setVisibility(INVISIBLE);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(400L);
        // framework interpolator resource
        set.setInterpolator(this.context, 17563656);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        set.addAnimation(alpha);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }

    private void buildRows(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        row1 = new KeyRow(context);
        KeyRow.fillKeys(row1, 1, 2, 3);
        row2 = new KeyRow(context);
        KeyRow.fillKeys(row2, 4, 5, 6);
        row3 = new KeyRow(context);
        KeyRow.fillKeys(row3, 7, 8, 9);
        row4 = new KeyRow(context);
        // The bottom row puts spacer key 11 on the left, 0 in the middle and spacer key 10 on the
        // right.
        KeyRow.fillKeys(row4, 11, 0, 10);
        // Each row gets height 0 and weight 1, so the four rows share the height equally, each
        // with the same bottom margin.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.app_lock_key_button_margin);
        row1.setLayoutParams(params);
        row2.setLayoutParams(params);
        row3.setLayoutParams(params);
        row4.setLayoutParams(params);
        addView(row1);
        addView(row2);
        addView(row3);
        addView(row4);
    }

    public void pressKey(int digit) {
        // Values outside 0 to 9 are ignored. performClick runs the same listener path as a real
        // tap.
        if (digit >= 0 && digit <= 9) {
            keyButtons[digit].performClick();
        }
    }

    public void animateRows() {
        // The offsets grow by 50 ms per row (50, 100, 150, 200), so the rows rise in turn from the
        // top.
        Animation entry1 = createEntryAnimation(row1);
        entry1.setStartOffset(50L);
        row1.startAnimation(entry1);
        Animation entry2 = createEntryAnimation(row2);
        entry2.setStartOffset(100L);
        row2.startAnimation(entry2);
        Animation entry3 = createEntryAnimation(row3);
        entry3.setStartOffset(150L);
        row3.startAnimation(entry3);
        Animation entry4 = createEntryAnimation(row4);
        entry4.setStartOffset(200L);
        row4.startAnimation(entry4);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The state cascades to each row, and KeyRow.setEnabled passes it on to the keys.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void setLightMode(boolean isLightMode) {
        for (int i = 0; i < keyButtons.length; i++) {
            // The spacers at 10 and 11 are skipped. Every other slot must be filled, and each
            // digit key gets both its background and its text recoloured.
            if (i != 10 && i != 11) {
                keyButtons[i].applyTheme(isLightMode, false);
            }
        }
    }

    public void setNumericInputListener(OnNumericInputListener onNumericInputListener) {
        this.numericInputListener = onNumericInputListener;
    }
}
