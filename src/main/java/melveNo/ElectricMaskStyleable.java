/*
 * Holds static arrays of attribute ids that custom views pass to obtainStyledAttributes. The
 * returned TypedArray is indexed by position in the array, so each entry's index is a contract
 * with the view that reads it. Inserting, removing or reordering an entry shifts every later index
 * that view reads, and the view then gets the wrong value or its default. The arrays are plain
 * public fields shared by every caller, and one attribute id may sit at different positions in
 * different arrays.
 */
package melveNo;

import com.miui.securitycenter.R;

/**
 * Attribute arrays for obtainStyledAttributes of the app's custom views. Each array's order is the
 * index order its view reads; a 0 marks a position that the view does not read.
 */
public final class ElectricMaskStyleable {
    /** cornerRadius, levelPadding, levelCount. */
    public static final int[] levelSeekBarAttrs = {R.attr.gbCornerRadius, R.attr.gbLevelPadding, R.attr.gbLevelCount};
    /** cornerRadius, thumbRadius, levelCount. */
    public static final int[] LevelSeekBarViewV2 = {R.attr.gbCornerRadius, R.attr.gbThumbRadius, R.attr.gbLevelCount};
    /**
     * One attribute, so the top bar reads title at index 0. ValueSettingItemView and t1 hold the
     * same R.attr.title at index 4, and each view goes only by its own array's index.
     */
    public static final int[] GBTopbarLayout = {R.attr.title};
    /** roundEnd, roundStart. */
    public static final int[] VIDEO_EFFECT_ATTRS = {R.attr.gbRoundEnd, R.attr.gbRoundStart};
    /** subtitle, title and value at 3, 4 and 5. */
    public static final int[] ValueSettingItemView = {0, 0, 0, R.attr.subtitle, R.attr.title, R.attr.gbValue};
    /** cornerRadius, extraInset, -, maxProcess, minProcess. */
    public static final int[] electricMask = {R.attr.gbCornerRadius, R.attr.gbExtraInset, 0, R.attr.gbMaxProcess, R.attr.gbMinProcess};
    /**
     * Child titles sit at the indexes matching their numbers, so index i gives child i's title. A
     * further child is appended at index 3, so the existing indexes stay put.
     */
    public static final int[] GB_SWITCH_SELECTOR = {R.attr.gbChild0Title, R.attr.gbChild1Title, R.attr.gbChild2Title};
    /** noMargin, icon, item layout, subtitle, title, -, mayMoveBackground, single line. */
    public static final int[] t1 = {R.attr.gbNoMargin, R.attr.icon, R.attr.gbItemLayout, R.attr.subtitle, R.attr.title, 0,
            R.attr.gbMayMoveBackground, R.attr.gbSingleLine};
    /** textColor, text, textSize. */
    public static final int[] BarragePreTextView = {R.attr.gbTextColor, R.attr.gbText, R.attr.gbTextSize};
    /** primary and secondary colour, line gap, line length, stroke width, centre gap, text,
     *  text colour, text size, line count (the voice changer's RecordVolumView). */
    public static final int[] RecordVolumView = {R.attr.gbVolumPrimaryColor, R.attr.gbVolumSecondaryColor,
            R.attr.gbVolumLineGap, R.attr.gbVolumLineLength, R.attr.gbVolumStrokeWidth, R.attr.gbVolumCenterGap,
            R.attr.gbText, R.attr.gbTextColor, R.attr.gbTextSize, R.attr.gbVolumLineCount};

    /** hint, imeOptions (the earthquake card's EditTextPreference). */
    public static final int[] editTextPreferenceAttrs = {android.R.attr.hint, android.R.attr.imeOptions};
    /** height, resource, width (the disaster list's DrawBitmapView). */
    public static final int[] DrawBitmapView = {android.R.attr.height, android.R.attr.resource, android.R.attr.width};

    /** top margin, bottom margin, text color, text size (the obvidor NoticePreference). */
    public static final int[] noticePreferenceAttrs = {R.attr.notice_margin_above, R.attr.notice_margin_below,
            R.attr.notice_text_color, R.attr.notice_text_size};

    /** border width, -, corner radius (the lock screens' RoundImageView). */
    public static final int[] ROUND_IMAGE_ATTRS = {R.attr.riv0BorderWidth, 0, R.attr.riv2CornerRadius};
    /** only-check-password switch (PasswordUnlockMediator). */
    public static final int[] PASSWORD_UNLOCK_ATTRS = {R.attr.pum0OnlyCheckPassword};

    /** icon, title (the app manager's AMMainTopFunctionView). */
    public static final int[] AMMainTopFunctionView = {R.attr.icon, R.attr.title};

    /** height to width ratio (ResizeFrameLayout). */
    public static final int[] ResizeFrameLayout = {R.attr.resizeRatio};
    /** -, corner radius (the optimize result's OMRoundResizeFrameLayout). */
    public static final int[] OMRoundResizeFrameLayout = {0, R.attr.gbCornerRadius};

    /** show arrow (the permission editor's ValuePreference). */
    public static final int[] valuePreferenceAttrs = {R.attr.showArrow};
    /** height (the privacy settings' PlaceHolderPreference). */
    public static final int[] PLACEHOLDER_PREFERENCE_ATTRS = {android.R.attr.height};
    /** lazy inflate, image height (the privacy settings' FlexiblePreference). */
    public static final int[] flexiblePreferenceAttrs = {R.attr.flexibleLazyInflate, R.attr.flexibleImageHeight};
    /** bgColor, progressColor, -, strokeWidth, textColor, textSize (the car-accident CircleProgressBar). */
    public static final int[] progressAttrs = {R.attr.carAccidentProgressBgColor, R.attr.carAccidentProgressColor, 0,
            R.attr.carAccidentProgressStrokeWidth, R.attr.carAccidentProgressTextColor, R.attr.carAccidentProgressTextSize};
    /** icon, text (the car-accident alert's AlertOptionItemView). */
    public static final int[] optionItemAttrs = {R.attr.carAccidentOptionIcon, R.attr.carAccidentOptionText};

    /**
     * Private, so no instance is made; only the static arrays are used.
     */
    private ElectricMaskStyleable() {
    }
    /** 12-hour pattern, 24-hour pattern (the ultra saver status bar's Clock). */
    public static final int[] clockAttributes = {R.attr.spClockFormat12, R.attr.spClockFormat24};
}
