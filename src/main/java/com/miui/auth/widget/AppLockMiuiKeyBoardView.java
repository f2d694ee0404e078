/*
 * Draws an on-screen keyboard whose letter, number and symbol panels are stacked in one
 * FrameLayout with only one shown at a time, and reports key presses to registered
 * KeyBoardListener objects. The constructor inflates the layouts, onFinishInflate finds the keys
 * and wires every KeyButton to this view's click and touch handlers, and onLayout places each key
 * from fixed width-ratio tables. A touch-down on a one-character key fades in a preview popup that
 * fades out no sooner than 300 ms after it appeared, and holding enter, delete or dismiss repeats
 * their action. Shift, symbol and light-mode state live in fields that setLightMode reads when
 * repainting.
 */
package com.miui.auth.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miui.auth.widget.MiuiKeyBoardView.KeyButton;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import com.miui.securitycenter.R;

public class AppLockMiuiKeyBoardView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Ratios differ between tablets and phones; isTablet is read once, when the class is
     * initialized, so these values stay fixed for the process.
     */
    private static final float spacingRatio = DeviceUtils.isTablet() ? 0.14f : 0.13f;
    private static final float rowRatioSmall = DeviceUtils.isTablet() ? 1.57f : 1.6f;
    private static final float rowRatioLarge = DeviceUtils.isTablet() ? 3.31f : 3.4f;
    private static final float rowRatioMid = DeviceUtils.isTablet() ? 2.11f : 2.2f;
    private static final float wideKeyRatio = DeviceUtils.isTablet() ? 4.36f : 4.6f;
    /**
     * Width of each key in units of one letter key, listed in the order the panel's children
     * appear; the rows hold 10, 10, 9, 9 and 6 keys, and the row count of 5 also sets the key
     * height in onLayout.
     */
    private static final float[][] letterKeyWidths = {new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}, new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}, new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}, new float[]{rowRatioSmall, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, rowRatioSmall}, new float[]{rowRatioSmall, rowRatioSmall, 1.0f, rowRatioMid, 1.0f, rowRatioLarge}};
    /**
     * Same shape as the letter table except that the last row holds 3 keys.
     */
    private static final float[][] numberKeyWidths = {new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}, new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}, new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}, new float[]{rowRatioSmall, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, rowRatioSmall}, new float[]{rowRatioLarge, wideKeyRatio, rowRatioLarge}};
    /**
     * Symbol panel: 4 rows of 3 wide keys; the tablet table below uses 3.7 units instead of 3.8.
     */
    private static final float[][] symbolKeyWidths = {new float[]{3.8f, 3.8f, 3.8f}, new float[]{3.8f, 3.8f, 3.8f}, new float[]{3.8f, 3.8f, 3.8f}, new float[]{3.8f, 3.8f, 3.8f}};
    private static final float[][] symbolKeyWidthsAlt = {new float[]{3.7f, 3.7f, 3.7f}, new float[]{3.7f, 3.7f, 3.7f}, new float[]{3.7f, 3.7f, 3.7f}, new float[]{3.7f, 3.7f, 3.7f}};
    /**
     * Time the preview popup was last faded in; onTouch measures the 300 ms minimum display time
     * from it.
     */
    private long lastTouchTime;
    /**
     * One animator serves both the fade-in and the fade-out of the preview, so animatePopup
     * cancels it and clears its listeners before each start.
     */
    private final ValueAnimator alphaAnimator;
    private boolean lightMode;
    /**
     * KeyBoardListener objects, kept free of duplicates by addListener; the list is created in
     * onFinishInflate, so adding or notifying before then throws a NullPointerException.
     */
    private ArrayList listeners;
    private final Configuration mConfiguration;
    private TextView popupText;
    private final Context mContext;

    /**
     * Top offset of the first key row; twice this value is taken off the height before key heights
     * are computed.
     */
    public int mKeyPadding;
    private int mHorizontalPadding;
    private FrameLayout letterPanel;
    private FrameLayout numberPanel;
    private FrameLayout symbolPanel;
    private View shiftKey;
    private View enterKey;
    private TextView spaceKey;
    private View symbolsKey;
    private TextView lettersKey;
    private TextView alternateEnterKey;
    private View deleteKey;
    private View numbersKey;
    private TextView alternateSpaceKey;
    private View dismissKey;
    private TextView alternateNumbersKey;
    /**
     * Every KeyButton found under the three panels, filled by setOnTouchAndClickListenerForKey and
     * walked by toggleShift.
     */
    private final ArrayList keyButtons = new ArrayList();
    private boolean shiftActive = false;
    private boolean symbolsShown = false;
    private View cursorLeftKey;
    private View cursorRightKey;
    /**
     * Position and size of the preview popup relative to this view, set in showPopupForKey and
     * applied in onLayout.
     */
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    private boolean popupShowing = false;
    /**
     * Posted 500 ms after a touch-down on enter, delete or dismiss; each run notifies the
     * listeners and reposts itself 50 ms later, so the action repeats until the key is released,
     * the touch is cancelled or a touch arrives while the view is disabled.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            AppLockMiuiKeyBoardView.callNotifyActionListeners(AppLockMiuiKeyBoardView.this);
            AppLockMiuiKeyBoardView.this.postDelayed(this, 50L);
        }
    };
    /**
     * Posted on release to fade out the preview once its remaining display time has passed.
     */
    private final Runnable hideRunnable = new KeyboardTask(this);
    private Animation showAnimation = null;
    private Animation hideAnimation = null;

    public AppLockMiuiKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AppLockMiuiKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.lastTouchTime = 0L;
        this.alphaAnimator = new ValueAnimator();
        this.mConfiguration = new Configuration();
        this.mContext = context;
        // Each inflate adds a layout's views as children of this FrameLayout; onFinishInflate
        // later finds the panels and keys among them by id.
        inflate(context, R.layout.miui_num_keyboard_lock_hw, this);
        inflate(context, R.layout.miui_symbol_section_hw, this);
        inflate(context, R.layout.miui_letters_section_hw, this);
        inflate(context, R.layout.miui_number_section_hw, this);
        setFocusableInTouchMode(true);
        // Color 0 makes this view's own background fully transparent, so only the keys paint.
        setBackgroundColor(0);
    }

    /**
     * Static bridges that forward to private methods, so other classes in the package can drive
     * the popup fade and the listener notifications.
     */
    public static void callApplyAnimatedAlpha(AppLockMiuiKeyBoardView view, ValueAnimator valueAnimator) {
        view.applyAnimatedAlpha(valueAnimator);
    }

    public static void callHidePopupAnimated(AppLockMiuiKeyBoardView view) {
        view.hidePopupAnimated();
    }

    static void callNotifyActionListeners(AppLockMiuiKeyBoardView view) {
        view.notifyActionListeners();
    }

    /**
     * Computes the position of the given view relative to this keyboard and
     * returns the accumulated horizontal scale.
     */
    private float computeKeyPosition(View child, float[] points, boolean applyTransform, boolean centered) {
        // Starts from the child's own origin; with applyTransform that origin is first mapped
        // through the child's matrix and then through each ancestor's.
        points[1] = 0.0f;
        points[0] = 0.0f;
        if (applyTransform) {
            child.getMatrix().mapPoints(points);
        }
        float scaleX = 1.0f * child.getScaleX();
        points[0] = points[0] + child.getLeft();
        points[1] = points[1] + child.getTop();
        ViewParent viewParentOfType = child.getParent();
        // Adds each ancestor's left and top minus its scroll offset, stopping at this keyboard or
        // at the first parent that is not a View.
        while ((viewParentOfType instanceof View) && viewParentOfType != this) {
            View viewParent = (View) viewParentOfType;
            if (applyTransform) {
                viewParent.getMatrix().mapPoints(points);
                scaleX *= viewParent.getScaleX();
            }
            points[0] = points[0] + (viewParent.getLeft() - viewParent.getScrollX());
            points[1] = points[1] + (viewParent.getTop() - viewParent.getScrollY());
            viewParentOfType = viewParent.getParent();
        }
        // Subtracts half the width and height lost to scaling, using the accumulated horizontal
        // scale for both axes; e.g. a 100 px wide key at scale 0.9 gives x minus 5 px, and at
        // scale 1 nothing changes.
        if (centered) {
            points[0] = points[0] - ((child.getWidth() * (1.0f - scaleX)) / 2.0f);
            points[1] = points[1] - ((child.getHeight() * (1.0f - scaleX)) / 2.0f);
        }
        return scaleX;
    }

    private void hidePopupAnimated() {
        animatePopup(false);
    }

    private void applyAnimatedAlpha(ValueAnimator valueAnimator) {
        TextView textView = this.popupText;
        // The animator was given float values, so its animated value is a Float between 0 and 1.
        textView.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    /**
     * Lays out the keys of each row, centering every row horizontally; the
     * ratios give each key's width in units of {@code widthPerUnit}.
     */
    void layoutRows(ViewGroup parentLayout, int totalWidth, int widthPerUnit, int spacingHorizontal, int keyHeight, int spacingVertical, float[][] rowWidthRatios) {
        // Rows stack downward from mKeyPadding; keyIndex runs across all rows, so the panel's
        // direct children must be KeyButtons whose count and order match the ratio table, or the
        // cast or the child lookup fails.
        int rowTop = this.mKeyPadding;
        int keyIndex = 0;
        for (float[] currentRow : rowWidthRatios) {
            float rowTotalWidth = 0.0f;
            for (float rowWidthRatio : currentRow) {
                rowTotalWidth += rowWidthRatio * widthPerUnit;
            }
            // Half of the width left over after the keys and the gaps between them goes on each
            // side; e.g. totalWidth 1080, widthPerUnit 89, spacing 12 and ten 1.0 keys give 890 +
            // 9 * 12 = 998, so 82 px remain and the first key starts at 41.
            float rowRemainingSpace = totalWidth - (rowTotalWidth + ((currentRow.length - 1) * spacingHorizontal));
            int keyLeft = (int) (rowRemainingSpace / 2.0f);
            for (float widthRatio : currentRow) {
                KeyButton keyButton = (KeyButton) parentLayout.getChildAt(keyIndex);
                int left = keyLeft;
                // The "!" key only takes the rightmost unit of its slot.
                if ("!".contentEquals(keyButton.getText())) {
                    // E.g. with ratio 3.8 and 89 px units the slot is 338.2 px wide, but the key
                    // spans only its last 89 px.
                    left = (int) (keyLeft + ((widthRatio - 1.0f) * widthPerUnit));
                }
                keyButton.layout(left, rowTop, (int) (keyLeft + (widthRatio * widthPerUnit)), rowTop + keyHeight);
                // The next key starts after this key's full slot width plus one gap, truncated to
                // whole pixels at each step.
                keyLeft = (int) (keyLeft + ((widthRatio * widthPerUnit) + spacingHorizontal));
                keyIndex++;
            }
            rowTop += spacingVertical + keyHeight;
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onAttachedToWindow() {
        // Turns off clipping in the parent so the preview popup, which showPopupForKey places
        // above the pressed key and which may reach above this view's top, can still be drawn.
        if (getParent() != null) {
            ((ViewGroup) getParent()).setClipChildren(false);
        }
        super.onAttachedToWindow();
    }

    @Override // android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int screenWidth = r - l;
        int screenHeight = b - t;
        int usableWidth = screenWidth - (this.mHorizontalPadding * 2);
        // Ten letter keys with a 0.14-unit gap after each take about 10 * 1.14 units, so the
        // usable width is divided by 10 and then by 1.14; e.g. width 1080 with 30 px side padding
        // gives 1020 / 10 / 1.14 = 89 px per unit and 12 px spacing.
        int widthPerUnit = (int) (usableWidth / letterKeyWidths[0].length / 1.14f);
        int spacingHorizontal = (int) (widthPerUnit * 0.14f);
        // Key height comes from the five letter rows, each followed by a gap of spacingRatio times
        // its height; e.g. height 800 with 20 px padding on a phone gives 760 / 5 / 1.13 = 134 px
        // keys and 17 px gaps.
        int keyHeight = (int) ((screenHeight - (this.mKeyPadding * 2)) / letterKeyWidths.length / (spacingRatio + 1.0f));
        int spacingVertical = (int) (keyHeight * (DeviceUtils.isTablet() ? 0.2f : spacingRatio));
        // All three panels cover the whole view and are positioned even when hidden; only their
        // visibility decides which one shows.
        this.letterPanel.layout(0, 0, screenWidth, screenHeight);
        this.numberPanel.layout(0, 0, screenWidth, screenHeight);
        this.symbolPanel.layout(0, 0, screenWidth, screenHeight);
        layoutRows(this.letterPanel, screenWidth, widthPerUnit, spacingHorizontal, keyHeight, spacingVertical, letterKeyWidths);
        // The number panel reuses the letter unit and key height because its table also has five
        // rows.
        layoutRows(this.numberPanel, screenWidth, widthPerUnit, spacingHorizontal, keyHeight, spacingVertical, numberKeyWidths);
        // Symbol keys are taller because the height is shared by only four rows: with the numbers
        // above, 760 / 4 / 1.13 = 168 px, while the spacings stay those of the letter panel.
        int symbolKeyHeight = (int) ((screenHeight - (this.mKeyPadding * 2)) / symbolKeyWidths.length / (spacingRatio + 1.0f));
        layoutRows(this.symbolPanel, screenWidth, widthPerUnit, spacingHorizontal, symbolKeyHeight, spacingVertical, DeviceUtils.isTablet() ? symbolKeyWidthsAlt : symbolKeyWidths);
        // Places the preview from the fields set by showPopupForKey; before any key is pressed
        // they are all 0.
        this.popupText.layout(this.popupX, this.popupY, this.popupX + this.popupWidth, this.popupY + this.popupHeight);
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on a disabled keyboard stops any repeat and fades out a showing preview, and is
        // reported as unhandled.
        if (!isEnabled()) {
            removeCallbacks(this.longPressRunnable);
            if (this.popupShowing) {
                animatePopup(false);
            }
            return false;
        }
        int action = event.getAction();
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; moves and all other
        // actions do nothing here.
        if (action != 0) {
            if (action == 1 || action == 3) {
                // Keep the key preview visible for at least 300 ms.
                long delay = 300 - (System.currentTimeMillis() - this.lastTouchTime);
                if (this.popupShowing) {
                    Runnable runnable = this.hideRunnable;
                    // E.g. a release 120 ms after the popup appeared posts the hide 180 ms later;
                    // a release after 400 ms gives -100, which is clamped to 0.
                    if (delay <= 0) {
                        delay = 0;
                    }
                    postDelayed(runnable, delay);
                }
                // Releasing a repeating key stops its repeat; down events post the repeat only for
                // these three keys.
                if (v == this.enterKey || v == this.deleteKey || v == this.dismissKey) {
                    removeCallbacks(this.longPressRunnable);
                    return false;
                }
                // Every branch returns false, so the key still handles the touch itself and its
                // click reaches onClick.
                return false;
            }
            return false;
        }
        // Only keys whose tag is a one-character string get a preview, and it is shown before any
        // repeat is scheduled.
        if ((v.getTag() instanceof String) && ((String) v.getTag()).length() == 1) {
            showPopupForKey(v);
        }
        if (v == this.enterKey || v == this.deleteKey || v == this.dismissKey) {
            postDelayed(this.longPressRunnable, 500L);
            return false;
        }
        return false;
    }

    private void setViewHeight(View view, int heightPx) {
        // Changes only the height in the view's existing LayoutParams, so the view must already
        // have LayoutParams.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = heightPx;
        view.setLayoutParams(lp);
    }

    private void showPopupForKey(View v) {
        if (v instanceof KeyButton) {
            this.popupText.setText(((KeyButton) v).getText());
            this.popupText.setTypeface(Typeface.DEFAULT_BOLD);
            // The popup is a fixed square sized from a dimension resource, whatever the size of
            // the key.
            this.popupWidth = (int) this.mContext.getResources().getDimension(R.dimen.miui_popup_key_size);
            this.popupHeight = (int) this.mContext.getResources().getDimension(R.dimen.miui_popup_key_size);
            this.popupText.setWidth(this.popupWidth);
            this.popupText.setHeight(this.popupHeight);
            float[] xy = new float[2];
            // Key origin relative to this keyboard, without transform matrices but adjusted for
            // the key's own scale.
            computeKeyPosition(v, xy, false, true);
            // Centers the popup over the key, then keeps it within the letter panel's width with a
            // 4 px margin; e.g. a key at x 10 that is 89 px wide with a 150 px popup gives 10 +
            // (-61 / 2) = 10 - 30 = -20, which is moved to 4.
            this.popupX = (int) (xy[0] + ((v.getWidth() - this.popupWidth) / 2));
            if (this.popupX < 0) {
                this.popupX = 4;
            } else if (this.popupX + this.popupWidth > this.letterPanel.getWidth()) {
                this.popupX = (this.letterPanel.getWidth() - this.popupWidth) - 4;
            }
            // Puts the popup's bottom edge a gap of spacingRatio times the key height above the
            // key's top; e.g. key top 300, key height 134 and popup 150 on a phone give 300 - 150
            // - 17.42, truncated to 132.
            this.popupY = (int) ((xy[1] - this.popupHeight) - (v.getHeight() * spacingRatio));
            animatePopup(true);
            this.popupText.setVisibility(View.VISIBLE);
        }
    }

    private void animatePopup(boolean z) {
        // Stopping the running fade and any pending delayed hide first keeps a quick second press
        // from being faded out by the earlier release.
        this.alphaAnimator.cancel();
        removeCallbacks(this.hideRunnable);
        // An update listener is added on every call, so the old ones must be removed first or
        // alpha would be applied more than once per frame.
        this.alphaAnimator.removeAllListeners();
        this.alphaAnimator.removeAllUpdateListeners();
        if (z) {
            this.alphaAnimator.setFloatValues(0.0f, 1.0f);
        } else {
            this.alphaAnimator.setFloatValues(1.0f, 0.0f);
        }
        this.alphaAnimator.setDuration(100L);
        // The popup stays VISIBLE even when fading out; only its alpha drops to 0.
        this.popupText.setVisibility(View.VISIBLE);
        this.popupText.setPivotX(this.popupWidth * 0.5f);
        this.popupText.setPivotY(this.popupHeight);
        this.alphaAnimator.addUpdateListener(new KeyboardAnimationListener(this));
        this.alphaAnimator.start();
        // popupShowing takes the target state at once, not when the fade ends; lastTouchTime is
        // stamped only on show, so the 300 ms minimum counts from the fade-in.
        this.popupShowing = z;
        if (z) {
            this.lastTouchTime = System.currentTimeMillis();
        }
    }

    /**
     * Calls onDelete on each listener in the order they were added; onClick sends enter, delete
     * and dismiss here, and so does each long-press repeat.
     */
    private void notifyActionListeners() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((MiuiKeyBoardView.KeyBoardListener) it.next()).onDelete();
        }
    }

    /**
     * Calls onConfirm on each listener; onClick sends the two cursor keys here.
     */
    private void notifyMoveListeners() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((MiuiKeyBoardView.KeyBoardListener) it.next()).onConfirm();
        }
    }

    /**
     * Passes the typed text, or a single space for either space key, to each listener's onInput.
     */
    private void notifyTextListeners(CharSequence text) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((MiuiKeyBoardView.KeyBoardListener) it.next()).onInput(text);
        }
    }

    private void toggleShift() {
        Iterator it = this.keyButtons.iterator();
        while (it.hasNext()) {
            KeyButton keyButton = (KeyButton) it.next();
            if (keyButton.getTag() instanceof String) {
                String defaultText = (String) keyButton.getTag();
                // Only keys whose tag is a single lowercase letter change; the tag keeps the
                // lowercase form, so the text is rebuilt from it, in upper case when shift is
                // about to turn on and in lower case when it turns off.
                if (defaultText.length() == 1 && Character.isLowerCase(defaultText.toCharArray()[0])) {
                    keyButton.setText(this.shiftActive ? defaultText.toLowerCase() : defaultText.toUpperCase());
                }
            }
        }
        // The flag flips only after the texts are set, which is why the check above reads the old
        // value.
        this.shiftActive = !this.shiftActive;
        if (this.shiftActive) {
            this.shiftKey.setBackgroundResource(R.drawable.btn_bg_active);
        } else {
            this.shiftKey.setBackgroundResource(this.lightMode ? R.drawable.btn_bg_special_light : R.drawable.btn_bg_special_dark);
        }
    }

    private void toggleSymbols() {
        // Only flips the flag and repaints the symbols key; no panel changes here, but onClick
        // reads the flag to decide whether to leave the number panel after a key is typed.
        this.symbolsShown = !this.symbolsShown;
        if (this.symbolsShown) {
            this.symbolsKey.setBackgroundResource(this.lightMode ? R.drawable.btn_bg_active_light : R.drawable.btn_bg_active_dark);
        } else {
            this.symbolsKey.setBackgroundResource(this.lightMode ? R.drawable.btn_bg_light : R.drawable.btn_bg_dark);
        }
    }

    /**
     * true shows the letter panel and hides the number panel, false does the opposite; the symbol
     * panel is hidden either way.
     */
    private void switchPanels(boolean showNumbers) {
        this.letterPanel.setVisibility(showNumbers ? View.VISIBLE : View.INVISIBLE);
        this.numberPanel.setVisibility(showNumbers ? View.INVISIBLE : View.VISIBLE);
        this.symbolPanel.setVisibility(View.INVISIBLE);
    }

    private void showSymbolPanel() {
        this.symbolPanel.setVisibility(View.VISIBLE);
        this.letterPanel.setVisibility(View.INVISIBLE);
        this.numberPanel.setVisibility(View.INVISIBLE);
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = this.mContext.getResources();
        this.mKeyPadding = DeviceUtils.isMultiDisplayEnabled() ? res.getDimensionPixelSize(R.dimen.miui_key_padding_primary) : res.getDimensionPixelSize(R.dimen.miui_key_padding);
        this.mKeyPadding = res.getDimensionPixelSize(R.dimen.miui_key_padding);
        this.mHorizontalPadding = res.getDimensionPixelSize(R.dimen.miui_horizontal_padding);
        this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.miui_anim_keyboard_down_in);
        this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.miui_anim_keyboard_down_out);
        // Created here rather than in the constructor, so addListener only works once inflation
        // has finished.
        this.listeners = new ArrayList();
        setClipChildren(false);
        setClipToPadding(false);
        // Every id below must exist in the inflated layouts; onLayout, onClick and setLightMode
        // use these fields without null checks.
        this.popupText = (TextView) findViewById(R.id.key_preview_text);
        this.letterPanel = (FrameLayout) findViewById(R.id.letter_input_section);
        this.letterPanel.setVisibility(View.VISIBLE);
        this.shiftKey = findViewById(R.id.key_shift);
        this.enterKey = findViewById(R.id.key_enter);
        this.lettersKey = (TextView) findViewById(R.id.key_abc);
        this.alternateEnterKey = (TextView) findViewById(R.id.key_enter_alt);
        this.spaceKey = (TextView) findViewById(R.id.key_space);
        this.cursorRightKey = findViewById(R.id.key_cursor_left);
        this.numberPanel = (FrameLayout) findViewById(R.id.number_input_section);
        this.numberPanel.setVisibility(View.INVISIBLE);
        this.deleteKey = findViewById(R.id.key_delete);
        this.symbolsKey = findViewById(R.id.key_symbols);
        this.numbersKey = findViewById(R.id.key_number);
        this.alternateSpaceKey = (TextView) findViewById(R.id.key_space_alt);
        this.cursorLeftKey = findViewById(R.id.key_cursor_right);
        this.symbolPanel = (FrameLayout) findViewById(R.id.symbol_input_section);
        this.symbolPanel.setVisibility(View.INVISIBLE);
        this.dismissKey = findViewById(R.id.key_dismiss);
        this.alternateNumbersKey = (TextView) findViewById(R.id.key_number_alt);
        // Makes this view the click and touch listener of every KeyButton in each panel, including
        // nested groups, and collects them for toggleShift.
        setOnTouchAndClickListenerForKey(this.letterPanel);
        setOnTouchAndClickListenerForKey(this.numberPanel);
        setOnTouchAndClickListenerForKey(this.symbolPanel);
        // On folded devices the panels get a fixed height and the five TextView keys found above a
        // fixed pixel text size, both from dimension resources.
        if (DisplayUtils.isFoldedDevice(getContext())) {
            int rawHeight = getResources().getDimensionPixelSize(R.dimen.miui_fold_key_board_height);
            setViewHeight(this.letterPanel, rawHeight);
            setViewHeight(this.numberPanel, rawHeight);
            setViewHeight(this.symbolPanel, rawHeight);
            float textSizePx = getResources().getDimension(R.dimen.miui_fold_key_text_size);
            this.lettersKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            this.alternateEnterKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            this.spaceKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            this.alternateNumbersKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            this.alternateSpaceKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    public void addListener(MiuiKeyBoardView.KeyBoardListener listener) {
        // A listener equal to one already registered is ignored, so each is notified once per
        // event.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            MiuiKeyBoardView.KeyBoardListener l = (MiuiKeyBoardView.KeyBoardListener) it.next();
            if (listener.equals(l)) {
                return;
            }
        }
        this.listeners.add(listener);
    }

    /**
     * Only direct KeyButton children are restyled; the background drawable is the same in both
     * modes and only the text color follows lightMode.
     */
    private void updateKeyColors(ViewGroup layout, boolean lightMode) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = layout.getChildAt(i);
            if (childAt instanceof KeyButton) {
                KeyButton keyButton = (KeyButton) childAt;
                keyButton.setTextColor(getContext().getColor(lightMode ? R.color.miui_btn_text_color_light : R.color.miui_btn_text_color_dark));
                keyButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_bg_key));
            }
        }
    }

    /**
     * Each call appends to keyButtons, so running it twice over one panel would list its keys
     * twice.
     */
    private void setOnTouchAndClickListenerForKey(ViewGroup view) {
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View vi = view.getChildAt(i);
            if (vi instanceof KeyButton) {
                KeyButton button = (KeyButton) vi;
                button.setOnClickListener(this);
                button.setOnTouchListener(this);
                this.keyButtons.add(button);
            } else if (vi instanceof ViewGroup) {
                setOnTouchAndClickListenerForKey((ViewGroup) vi);
            }
        }
    }

    private void setSpecialBtnBg(View view) {
        view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_bg_switch));
    }

    /**
     * Stores the mode used by toggleShift and toggleSymbols, then repaints every key while shift
     * and symbols keep their current active look.
     */
    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        updateKeyColors(this.letterPanel, lightMode);
        updateKeyColors(this.numberPanel, lightMode);
        updateKeyColors(this.symbolPanel, lightMode);
        if (this.shiftActive) {
            this.shiftKey.setBackgroundResource(R.drawable.btn_bg_active);
        } else {
            this.shiftKey.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_bg_shift));
        }
        setSpecialBtnBg(this.lettersKey);
        setSpecialBtnBg(this.alternateEnterKey);
        setSpecialBtnBg(this.alternateNumbersKey);
        setSpecialBtnBg(this.numbersKey);
        this.cursorRightKey.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_bg_cursor));
        this.cursorLeftKey.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_bg_cursor));
        this.dismissKey.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_bg_action));
        this.deleteKey.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_bg_action));
        this.enterKey.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_bg_action));
        if (this.symbolsShown) {
            this.symbolsKey.setBackgroundResource(this.lightMode ? R.drawable.btn_bg_active_light : R.drawable.btn_bg_active_dark);
        } else {
            this.symbolsKey.setBackgroundResource(this.lightMode ? R.drawable.btn_bg_light : R.drawable.btn_bg_dark);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        // Mode keys are checked first; only views not matched by an earlier branch fall through to
        // text input.
        if (v == this.shiftKey) {
            toggleShift();
        } else if (v == this.symbolsKey) {
            toggleSymbols();
        } else if (v == this.lettersKey) {
            switchPanels(false);
        } else if (v == this.numbersKey) {
            switchPanels(true);
        } else if (v == this.alternateEnterKey) {
            // alternateEnterKey opens the symbol panel, which hides both other panels.
            showSymbolPanel();
        } else if (v == this.alternateNumbersKey) {
            switchPanels(true);
        } else if (v != this.enterKey && v != this.deleteKey && v != this.dismissKey) {
            if (v != this.cursorLeftKey && v != this.cursorRightKey) {
                if (v == this.alternateSpaceKey || v == this.spaceKey) {
                    notifyTextListeners(" ");
                } else {
                    // Any other key is a KeyButton, since only KeyButtons get this listener, and
                    // its current text, upper-cased if shift is on, is sent.
                    notifyTextListeners(((KeyButton) v).getText());
                    // After one character typed on the number panel, unless symbols are toggled
                    // on, the keyboard returns to the letter panel.
                    if (!this.symbolsShown && this.numberPanel.getVisibility() == View.VISIBLE) {
                        switchPanels(true);
                    }
                }
            } else {
                notifyMoveListeners();
            }
        } else {
            notifyActionListeners();
        }
    }
}
