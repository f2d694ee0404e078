/*
 * An on-screen keyboard view that stacks a letter pad, a symbol pad and a number pad (plus a
 * bottom panel) inside one FrameLayout and shows one pad at a time. onFinishInflate looks up the
 * special keys and registers this view as click and touch listener on every KeyButton it finds.
 * onLayout sizes keys from the view's width and height and places each pad's children, in index
 * order, from per-row width-ratio tables. onClick either switches pads and case or forwards input,
 * delete and confirm events to the registered KeyBoardListeners, while onTouch drives a fading key
 * preview and a repeating delete. addKeyListener and setLightMode need onFinishInflate to have run
 * first, because it creates the listener list and looks up the pads.
 */
package com.miui.auth.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;

import java.util.ArrayList;
import com.miui.securitycenter.R;

public class MiuiKeyBoardView extends FrameLayout implements
        OnClickListener, OnTouchListener {

    /**
     * Vertical gap between rows as a fraction of key height; onLayout divides by (1 + ratio) so
     * rows plus gaps fit, and showPreview also uses it to lift the preview above the key.
     */
    private static final float keyHeightRatio;

    /**
     * Key widths in units of one standard key width; layoutRows multiplies each entry by keyWidth.
     */
    private static final float wideKeyRatio;
    private static final float wideKeyRatio2;
    private static final float spaceRatio;
    private static final float enterRatio;
    /**
     * One ratio array per row. Each entry takes the next child of the pad in order, so the letter
     * pad needs 10+10+9+9+6 = 44 children, the symbol pad 41 and the number pad 12.
     */
    private static final float[][] letterRows;
    private static final float[][] symbolRows;
    private static final float[][] numberRows;
    private static final float[][] numberRowsAlt;
    static {
        if (DeviceUtils.isLargeScreen()) {
            keyHeightRatio = 0.14f;

            wideKeyRatio = 1.57f;
            wideKeyRatio2 = 3.31f;
            spaceRatio = 2.11f;
            enterRatio = 4.36f;
        } else {
            keyHeightRatio = 0.13f;

            wideKeyRatio = 1.6f;
            wideKeyRatio2 = 3.4f;
            spaceRatio = 2.2f;
            enterRatio = 4.6f;
        }

        // With keyWidth 94 and gapX 13, this ten-key row spans 940 + 9*13 = 1057 px, and
        // layoutRows centres it in the pad width.
        float[] row0 = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
        float[] row1 = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
        float[] row2 = {wideKeyRatio, 1f, 1f, 1f, 1f, 1f, 1f, 1f, wideKeyRatio};
        // On small screens this row sums to 1.6+1.6+1+2.2+1+3.4 = 10.8 key widths plus five gaps.
        float[] row3 = {wideKeyRatio, wideKeyRatio, 1f, spaceRatio, 1f, wideKeyRatio2};
        letterRows = new float[][] {row0, row0, row1, row2, row3};

        float[] symbol0 = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
        float[] symbol1 = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
        float[] symbol2 = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
        float[] symbol3 = {wideKeyRatio, 1f, 1f, 1f, 1f, 1f, 1f, 1f, wideKeyRatio};
        float[] symbol4 = {wideKeyRatio2, enterRatio, wideKeyRatio2};
        symbolRows = new float[][] {symbol0, symbol1, symbol2, symbol3, symbol4};

        float[] number0 = {3.8f, 3.8f, 3.8f};
        float[] number1 = {3.8f, 3.8f, 3.8f};
        float[] number2 = {3.8f, 3.8f, 3.8f};
        float[] number3 = {3.8f, 3.8f, 3.8f};
        numberRows = new float[][] {number0, number1, number2, number3};
        // Large screens use slightly narrower number keys (3.7 instead of 3.8 key widths), three
        // per row.
        float[] numberAlt1 = {3.7f, 3.7f, 3.7f};
        numberRowsAlt = new float[][]{numberAlt1, numberAlt1, numberAlt1, numberAlt1};
    }

    private FrameLayout letterPad;
    private FrameLayout symbolPad;
    private FrameLayout numberPad;

    private View shiftKey;
    private View deleteKey;
    private View spaceKey;
    private View symbolToggleKey;
    private View symbolSwitchKey;
    private View numberSwitchKey;
    private View clearKey;
    private View letterSwitchKey;
    private View secondSpaceKey;
    private View confirmKey;
    private View enterKey;
    private View deleteWordKey;
    private View backKey;
    private TextView previewText;

    private ArrayList<KeyBoardListener> listeners;
    /**
     * Every KeyButton found by setOnTouchAndClickListenerForKey, including nested ones; toggleCase
     * walks this list.
     */
    private final ArrayList<KeyButton> keyButtons = new ArrayList<KeyButton>();
    private final Context context;
    /**
     * Top offset of the first row; onLayout subtracts it twice from the height before sizing rows.
     */
    public int verticalPadding;
    private int horizontalPadding;
    /**
     * Flipped by toggleCase. Both toggleCase and setLightMode read it to choose the shift key
     * background.
     */
    private boolean lowerCase = false;
    /**
     * When false, typing one key on the symbol pad sends the user back to the letter pad.
     */
    private boolean symbolShifted = false;
    private boolean lightMode;

    /**
     * Preview position and size. showPreview computes them and onLayout applies them to
     * previewText; they are all zero until the first preview.
     */
    private int previewX;
    private int previewY;
    private int previewWidth;
    private int previewHeight;
    /**
     * Time of the last fade-in. onTouch uses it to keep the preview up for at least 300 ms.
     */
    private long lastShowTime = 0;

    private boolean previewShowing = false;
    /**
     * A single animator reused for fade-in and fade-out; animatePreview cancels it and strips its
     * listeners before each run.
     */
    private final ValueAnimator previewAnimator = new ValueAnimator();

    private Animation showAnimation = null;
    private Animation hideAnimation = null;

    /**
     * Inflates the three pads and the bottom panel into this view. They overlap as FrameLayout
     * children, and onLayout gives every pad the full bounds.
     */
    public MiuiKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.miuix_appcompat_input_letter_key_panel, this);
        inflate(context, R.layout.miuix_appcompat_input_symbol_key_panel, this);
        inflate(context, R.layout.miuix_appcompat_input_number_key_panel, this);
        inflate(context, R.layout.miuix_appcompat_input_bottom_panel, this);
        setFocusableInTouchMode(true);
        setBackgroundColor(0);
    }

    public MiuiKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private final Configuration configuration = new Configuration();

    /**
     * Needs the view to already have layout params, which inflation provides.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Only KeyButtons get a preview. The preview is centred over the key and clamped 4 px inside
     * the letter pad. Example: a key at x 11, 94 wide, with a 120 px preview gives 11 + (94-120)/2
     * = -2, which is clamped to 4. The key width minus the preview width is halved in integer
     * arithmetic.
     */
    private void showPreview(View button) {
        if (button instanceof KeyButton) {
            previewText.setText(((KeyButton) button).getText());
            previewText.setTypeface(Typeface.DEFAULT_BOLD);

            previewWidth = (int)context.getResources().getDimension(R.dimen.miuix_appcompat_ime_input_key_preview_width);
            previewHeight = (int)context.getResources().getDimension(R.dimen.miuix_appcompat_ime_input_key_preview_width);
            previewText.setWidth(previewWidth);
            previewText.setHeight(previewHeight);
            float[] originLocation = new float[2];
            // matrix false ignores ancestor transforms; accumulating true corrects only for the
            // key's own scale.
            computeOffset(button, originLocation, false, true);
            previewX = (int)(originLocation[0] + (button.getWidth() - previewWidth) / 2);
            if (previewX < 0) {
                previewX = 4;
            } else if (previewX + previewWidth > letterPad.getWidth()) {
                previewX = letterPad.getWidth() - previewWidth - 4;
            }
            // Places the preview's bottom a gap of keyHeightRatio times the key height above the
            // key's top. For the top row this can be negative, which is why clipping is turned
            // off.
            previewY = (int)(originLocation[1] - previewHeight - button.getHeight() * keyHeightRatio);
            animatePreview(true);
            previewText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the view's left/top and those of each ancestor up to, but not including, this keyboard,
     * minus the ancestors' scroll, so the result is in this view's coordinates. With matrix true,
     * each transform is mapped in and each scaleX is multiplied. Returns the combined scale.
     */
    private float computeOffset(View view, float[] worldLocation, boolean matrix, boolean accumulating) {
        float scale = 1f;
        // The output array is reset, so whatever the caller put in it is ignored.
        worldLocation[1] = worldLocation[0] = 0;
        if (matrix) {
            view.getMatrix().mapPoints(worldLocation);
        }
        scale *= view.getScaleX();
        worldLocation[0] += view.getLeft();
        worldLocation[1] += view.getTop();

        ViewParent parent = view.getParent();
        while (parent instanceof View && parent != this) {
            View parentView = (View) parent;
            if (matrix) {
                parentView.getMatrix().mapPoints(worldLocation);
                scale *= parentView.getScaleX();
            }
            worldLocation[0] += parentView.getLeft() - parentView.getScrollX();
            worldLocation[1] += parentView.getTop() - parentView.getScrollY();
            parent = parentView.getParent();
        }
        // Moves the origin by half the size lost to scaling. Example: scale 0.9 and width 100
        // shift x left by 100*0.1/2 = 5. At scale 1 nothing moves.
        if (accumulating) {
            worldLocation[0] -= view.getWidth() * (1f - scale) / 2f;
            worldLocation[1] -= view.getHeight() * (1f - scale) / 2f;
        }
        return scale;
    }

    private void hidePreview() {
        animatePreview(false);
    }

    private void updatePreviewAlpha(ValueAnimator animator) {
        // The animated value is a Float because animatePreview always uses setFloatValues.
        float alpha = ((Float) animator.getAnimatedValue()).floatValue();
        previewText.setAlpha(alpha);
    }

    /**
     * Posted by onTouch on release. animatePreview removes it, so a new press cancels a pending
     * hide.
     */
    private final Runnable hidePreviewTask = () -> hidePreview();

    /**
     * Static entry points that call the private preview methods on the view they are given.
     */
    static void forwardHidePreview(MiuiKeyBoardView view) {
        view.hidePreview();
    }

    static void forwardAlphaUpdate(MiuiKeyBoardView view, ValueAnimator animator) {
        view.updatePreviewAlpha(animator);
    }

    /** One key of the pads: its text is what it types; its tag, if a String, is its letter. */
    public static class KeyButton extends TextView {
        public KeyButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Only the text colour changes; backgrounds are set by the keyboard's setLightMode.
         */
        public void setLightMode(boolean light) {
            setTextColor(getContext().getColor(light ? R.color.miui_btn_text_color_light : R.color.miui_btn_text_color_dark));
        }
    }

    /**
     * onTouch first posts this 500 ms after a delete key goes down. It then sends one delete and
     * re-posts itself every 50 ms until onTouch removes it on up or cancel. Holding for 1 s sends
     * deletes at 500, 550 … 1000 ms (11), plus the click's own delete on release.
     */
    private final Runnable repeatDeleteTask = new Runnable() {

        @Override
        public void run() {
            notifyDelete();
            postDelayed(this, 50);
        }

    };

    /**
     * Listeners are called in the order they were added; the list exists only after
     * onFinishInflate.
     */
    private void notifyDelete() {
        for (KeyBoardListener listener : listeners) {
            listener.onDelete();
        }
    }

    private void notifyConfirm() {
        for (KeyBoardListener listener : listeners) {
            listener.onConfirm();
        }
    }

    private void notifyInput(CharSequence t) {
        for (KeyBoardListener listener : listeners) {
            listener.onInput(t);
        }
    }

    /**
     * Only keys whose tag is a single lowercase character are relabelled, using the flag's value
     * from before the flip. The first call (flag false) upper-cases them and then sets the flag
     * and the lock background; the next call lower-cases them again.
     */
    private void toggleCase() {
        for (KeyButton key : keyButtons) {
            if (key.getTag() instanceof String) {
                String s = (String) key.getTag();
                if (s.length() == 1 && Character.isLowerCase(s.toCharArray()[0])) {
                    ((TextView) key).setText(lowerCase ? s.toLowerCase() : s.toUpperCase());
                }
            }
        }
        // The flip must follow the relabelling, because the loop reads the old value.
        lowerCase = !lowerCase;
        if(lowerCase){
            shiftKey.setBackgroundResource(miuix.androidbasewidget.R.drawable.miuix_appcompat_input_shift_lock_mode_background);
        }else{
            shiftKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_shift_light_mode_background :
                    miuix.androidbasewidget.R.drawable.miuix_appcompat_input_shift_dark_mode_background);
        }
    }

    /**
     * Only the toggle key's background reflects the new state; key labels are left as they are.
     */
    private void toggleSymbolShift() {
        symbolShifted = !symbolShifted;
        if(symbolShifted){
            symbolToggleKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_symbol_toggle_key_light_mode_background :
                            miuix.androidbasewidget.R.drawable.miuix_appcompat_input_symbol_toggle_key_dark_mode_background);
        }else{
            symbolToggleKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_symbol_light_mode_background :
                    miuix.androidbasewidget.R.drawable.miuix_appcompat_input_symbol_dark_mode_background);

        }
    }

    /**
     * The number pad is always hidden here. INVISIBLE keeps every pad laid out, so switching needs
     * no new layout.
     */
    private void switchPad(boolean isLetter) {
        letterPad.setVisibility(isLetter ? View.VISIBLE : View.INVISIBLE);
        symbolPad.setVisibility(isLetter ? View.INVISIBLE : View.VISIBLE);
        numberPad.setVisibility(View.INVISIBLE);
    }

    private void showNumberPad() {
        numberPad.setVisibility(View.VISIBLE);
        letterPad.setVisibility(View.INVISIBLE);
        symbolPad.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels any running fade, any pending hide and all old listeners before starting a 100 ms
     * alpha run, 0→1 or 1→0. previewText stays VISIBLE after a fade-out and ends at alpha 0. The
     * pivot is the bottom centre of the preview.
     */
    private void animatePreview(boolean in) {
        previewAnimator.cancel();
        removeCallbacks(hidePreviewTask);
        previewAnimator.removeAllListeners();
        previewAnimator.removeAllUpdateListeners();
        if (in) {
            previewAnimator.setFloatValues(new float[] { 0, 1 });
        } else {
            previewAnimator.setFloatValues(new float[] { 1, 0 });
        }
        previewAnimator.setDuration(in ? 100 : 100);
        previewText.setVisibility(View.VISIBLE);
        previewText.setPivotX(previewWidth * .5f);
        previewText.setPivotY(previewHeight);
        previewAnimator.addUpdateListener(animation -> updatePreviewAlpha(animation));
        previewAnimator.start();
        previewShowing = in;
        if (in) {
            lastShowTime = System.currentTimeMillis();
        }
    }

    /**
     * Takes the keyboard's direct children in index order, one per ratio. The pad therefore needs
     * at least that many children, and each must be a KeyButton or the cast fails. Each row is
     * centred horizontally; rows stack downward from verticalPadding.
     */
    void layoutRows(ViewGroup keyboard, int padWidth, int keyWidth, int gapX, int keyHeight, int gapY, float[][] rowRatio) {
        int top = verticalPadding;
        int n = 0;
        for (float[] ratios : rowRatio) {
            float weight = 0;
            for (float ratio : ratios) {
                weight += keyWidth * ratio;
            }
            // A row of n keys has n-1 gaps.
            weight += (ratios.length - 1) * gapX;
            int xOffset = (int)((padWidth - weight) / 2);
            for (int i = 0; i < ratios.length; i++) {
                KeyButton key = (KeyButton) keyboard.getChildAt(n++);
                int y = xOffset;
                // the "!" key keeps a single key width, placed at the right end of its slot
                if ("!".contentEquals(key.getText())) {
                    // With ratio 1.6 and keyWidth 94 the left edge moves right by 56 px (56.4
                    // truncated), while the right edge stays at the end of the slot.
                    y += keyWidth * (ratios[i] - 1f);
                }
                key.layout(y, top, (int)(xOffset + keyWidth * ratios[i]), top + keyHeight);
                // Truncating to int at each key can shift later keys left by a pixel or so.
                xOffset += keyWidth * ratios[i] + gapX;
            }
            top += keyHeight + gapY;
        }
    }

    /**
     * A listener equal to one already added is ignored. Calling this before onFinishInflate fails,
     * because the list is still null.
     */
    public void addKeyListener(KeyBoardListener l) {
        for (KeyBoardListener listener : listeners) {
            if (l.equals(listener)) {
                return;
            }
        }
        listeners.add(l);
    }

    @Override
    protected void onAttachedToWindow() {
        // Lets the parent draw this view's content outside its bounds, such as a top-row preview
        // with a negative y. The parent must be a ViewGroup.
        if (getParent() != null) {
            ((ViewGroup) getParent()).setClipChildren(false);
        }
        super.onAttachedToWindow();
    }

    /**
     * Does nothing while the view is disabled. Special keys are matched by identity. Delete,
     * delete-word and clear all send onDelete, and enter and confirm both send onConfirm. The back
     * key returns to the letters.
     */
    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        if (v == shiftKey) {
            toggleCase();
        } else if (v == symbolToggleKey) {
            toggleSymbolShift();
        } else if (v == symbolSwitchKey) {
            switchPad(false);
        } else if (v == letterSwitchKey) {
            switchPad(true);
        } else if (v == numberSwitchKey) {
            showNumberPad();
        } else if (v == backKey) {
            switchPad(true);
        } else if (v == deleteKey) {
            notifyDelete();
        } else if (v == confirmKey) {
            notifyConfirm();
        } else if (v == enterKey) {
            notifyConfirm();
        } else if (v == deleteWordKey) {
            notifyDelete();
        } else if (v == clearKey) {
            notifyDelete();
        } else if (v == secondSpaceKey || v == spaceKey) {
            notifyInput(" ");
        } else {
            // Only setOnTouchAndClickListenerForKey registers this listener in this class, and it
            // registers KeyButtons only.
            KeyButton key = (KeyButton) v;
            notifyInput(key.getText());
            // Without the symbol shift, the symbol pad is used for one key and then the letter pad
            // comes back.
            if (!symbolShifted && symbolPad.getVisibility() == View.VISIBLE) {
                switchPad(true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources resources = context.getResources();
        verticalPadding = DeviceUtils.isVerticalScreen() ? resources.getDimensionPixelSize(R.dimen.miuix_appcompat_input_vertical_pad_vertical) : resources.getDimensionPixelSize(R.dimen.miuix_appcompat_input_vertical_pad_lv);
        verticalPadding = resources.getDimensionPixelSize(R.dimen.miuix_appcompat_input_vertical_pad_lv);
        horizontalPadding = resources.getDimensionPixelSize(R.dimen.miuix_appcompat_input_horizontal_pad_lv);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.miuix_appcompat_input_slide_up_in);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.miuix_appcompat_input_slide_down_out);
        listeners = new ArrayList<>();
        // Lets children such as the preview draw beyond this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        // Every id below must exist in the inflated layouts, or later calls on these fields fail.
        previewText = findViewById(R.id.preview_text);

        letterPad = findViewById(R.id.letter_layout);
        // Start with only the letter pad visible.
        letterPad.setVisibility(View.VISIBLE);
        shiftKey = findViewById(R.id.shift);
        deleteKey = findViewById(R.id.delete_button);
        symbolSwitchKey = findViewById(R.id.symbol);
        numberSwitchKey = findViewById(R.id.number);
        spaceKey = findViewById(R.id.space_key);
        enterKey = findViewById(R.id.enter_key);

        symbolPad = findViewById(R.id.symbol_layout);
        symbolPad.setVisibility(View.INVISIBLE);
        clearKey = findViewById(R.id.button_symbol_clear);
        symbolToggleKey = findViewById(R.id.button_symbol_symbolshift);
        letterSwitchKey = findViewById(R.id.button_symbol_abc);
        secondSpaceKey = findViewById(R.id.button_symbol_space);
        confirmKey = findViewById(R.id.button_symbol_enter);

        numberPad = findViewById(R.id.number_layout);
        numberPad.setVisibility(View.INVISIBLE);
        deleteWordKey = findViewById(R.id.button_number_delete);
        backKey = findViewById(R.id.back);

        // Registers keys and fills keyButtons by walking each pad depth-first.
        setOnTouchAndClickListenerForKey(letterPad);
        setOnTouchAndClickListenerForKey(symbolPad);
        setOnTouchAndClickListenerForKey(numberPad);
        // When a fixed height is needed, all three pads get the same height.
        if(DisplayUtils.needFixedHeight(getContext())){
            int height = getResources()
                    .getDimensionPixelSize(R.dimen.miuix_appcompat_input_view_fixed_height);
            setViewHeight(letterPad, height);
            setViewHeight(symbolPad, height);
            setViewHeight(numberPad, height);
        }
    }

    /**
     * Recurses into nested groups. Only KeyButtons are registered and collected; other views are
     * skipped.
     */
    private void setOnTouchAndClickListenerForKey(ViewGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof KeyButton) {
                v.setOnClickListener(this);
                v.setOnTouchListener(this);
                keyButtons.add((KeyButton) v);
            } else if (v instanceof ViewGroup) {
                setOnTouchAndClickListenerForKey((ViewGroup) v);
            }
        }
    }

    /**
     * The width is split into ten keys and nine gaps of 0.14 key. Example: w 1080 with no
     * horizontal padding gives keyWidth 1080/10/1.14 = 94 and gapX 13. h 800 with verticalPadding
     * 20 gives keyHeight 760/5/1.13 = 134 and a small-screen gapY of 17.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int w = right - left;
        int h = bottom - top;
        int keyWidth = (int) ((w - horizontalPadding * 2) / letterRows[0].length / 1.14f);
        int gapX = (int) (keyWidth * 0.14f);
        int keyHeight = (int) ((h - verticalPadding * 2) / letterRows.length / (1f + keyHeightRatio));
        // Large screens use a fixed 0.2 gap, which is larger than their keyHeightRatio.
        float gapY = DeviceUtils.isLargeScreen() ? keyHeight * 0.2f : keyHeight * keyHeightRatio;
        letterPad.layout(0, 0, w, h);
        symbolPad.layout(0, 0, w, h);
        numberPad.layout(0, 0, w, h);
        layoutRows(letterPad, w, keyWidth, gapX, keyHeight, (int)gapY, letterRows);
        layoutRows(symbolPad, w, keyWidth, gapX, keyHeight, (int)gapY, symbolRows);
        // The number pad has four rows, so its keys are taller: 760/4/1.13 = 168 in the example.
        // They reuse the letter pad's width and gaps.
        keyHeight = (int) ((h - verticalPadding * 2) / 4 / (1f + keyHeightRatio));
        layoutRows(numberPad, w, keyWidth, gapX, keyHeight, (int)gapY, DeviceUtils.isLargeScreen() ? numberRowsAlt : numberRows);
        // Applies the position stored by the last showPreview.
        previewText.layout(previewX, previewY, previewX + previewWidth, previewY + previewHeight);
    }

    /**
     * Always returns false so the click still fires. When disabled, only ACTION_DOWN is refused,
     * so the cleanup on release still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only keys tagged with a one-character string show a preview.
                if (v.getTag() instanceof String && ((String)v.getTag()).length() == 1) {
                    showPreview(v);
                }
                if (v == deleteKey || v == clearKey || v == deleteWordKey) {
                    postDelayed(repeatDeleteTask, 500);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Keeps the preview up for at least 300 ms after it appeared. Shown 120 ms ago
                // gives a 180 ms delay; shown 400 ms ago gives -100, so it hides at once.
                long minTime = 300L - (System.currentTimeMillis() - lastShowTime);
                if (previewShowing) {
                    postDelayed(hidePreviewTask, minTime > 0L ? minTime : 0L);
                }
                if (v == deleteKey || v == clearKey || v == deleteWordKey) {
                    removeCallbacks(repeatDeleteTask);
                }
                break;
        }
        return false;
    }

    /**
     * Looks only at the group's direct children, unlike the recursive key registration.
     */
    private void applyLightMode(ViewGroup group, boolean light) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof KeyButton) {
                ((KeyButton) v).setLightMode(light);
            }
        }
    }

    /**
     * Stores the mode, recolours key text and re-picks every special key background. The shift and
     * symbol-toggle keys use the current lowerCase and symbolShifted so they keep showing their
     * state. Needs onFinishInflate to have run.
     */
    public void setLightMode(boolean light) {
        lightMode = light;
        applyLightMode(letterPad, light);
        applyLightMode(symbolPad, light);
        applyLightMode(numberPad, light);

        if(lowerCase){
            shiftKey.setBackgroundResource(miuix.androidbasewidget.R.drawable.miuix_appcompat_input_shift_lock_mode_background);
        }else{
            shiftKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_shift_light_mode_background :
                    miuix.androidbasewidget.R.drawable.miuix_appcompat_input_shift_dark_mode_background);
        }

        deleteKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_delete_key_light_mode_background :
                miuix.androidbasewidget.R.drawable.miuix_appcompat_input_delete_key_dark_mode_background);

        setSpecialBtnBg(symbolSwitchKey);
        setSpecialBtnBg(numberSwitchKey);
        setSpecialBtnBg(backKey);
        setSpecialBtnBg(letterSwitchKey);
        enterKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_enter_key_light_mode_background :
                miuix.androidbasewidget.R.drawable.miuix_appcompat_input_enter_key_dark_mode_background);
        confirmKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_enter_key_light_mode_background :
                miuix.androidbasewidget.R.drawable.miuix_appcompat_input_enter_key_dark_mode_background);
        deleteWordKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_delete_key_light_mode_background :
                miuix.androidbasewidget.R.drawable.miuix_appcompat_input_delete_key_dark_mode_background);
        clearKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_delete_key_light_mode_background :
                miuix.androidbasewidget.R.drawable.miuix_appcompat_input_delete_key_dark_mode_background);
        if(symbolShifted){
            symbolToggleKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_symbol_toggle_key_light_mode_background :
                    miuix.androidbasewidget.R.drawable.miuix_appcompat_input_symbol_toggle_key_dark_mode_background);
        }else{
            symbolToggleKey.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_symbol_light_mode_background :
                    miuix.androidbasewidget.R.drawable.miuix_appcompat_input_symbol_dark_mode_background);
        }
    }

    /**
     * Shared background for the four pad-switch keys: symbol, number, back and letters.
     */
    private void setSpecialBtnBg(View v) {
        v.setBackgroundResource(lightMode ? miuix.androidbasewidget.R.drawable.miuix_appcompat_input_switch_letter_key_light_mode_background :
                miuix.androidbasewidget.R.drawable.miuix_appcompat_input_switch_letter_key_dark_mode_background);
    }

    /**
     * Called from onClick and from the repeating delete task.
     */
    public interface KeyBoardListener {

        /**
         * @param text the typed key text, or " " for the space keys
         */
        void onInput(CharSequence text);

        /**
         * Sent for the delete, delete-word and clear keys, and repeatedly while one of them is
         * held.
         */
        void onDelete();

        /**
         * Sent for both the letter pad's enter key and the symbol pad's confirm key.
         */
        void onConfirm();

    }
}
