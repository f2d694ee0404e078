/*
 * Fixed attribute id arrays that mix platform and app attributes. If an array is passed to
 * obtainStyledAttributes, each value comes back at the index of its attribute in that array, so
 * reordering, inserting or removing entries shifts the indices callers read.
 */
package res.attrs;

import com.miui.securitycenter.R;

public abstract class AttrIds {
    /**
     * Five entries: three platform attributes first, then two app attributes.
     */
    public static final int[] switchAttrs = {
        android.R.attr.color,
        android.R.attr.alpha,
        android.R.attr.lStar,
        R.attr.attr_ids_attr_1,
        R.attr.attr_ids_attr_2
    };
    /**
     * Seven app-defined attributes, none from the platform.
     */
    public static final int[] radioAttrs = {
        R.attr.styleable_ids_styleable_4_1,
        R.attr.styleable_ids_styleable_4_2,
        R.attr.styleable_ids_styleable_4_3,
        R.attr.styleable_ids_styleable_4_4,
        R.attr.styleable_ids_styleable_4_5,
        R.attr.styleable_ids_styleable_4_6,
        R.attr.styleable_ids_styleable_4_7
    };
    /**
     * Ten entries: five platform font attributes followed by five app attributes.
     */
    public static final int[] seekBarAttrs = {
        android.R.attr.font,
        android.R.attr.fontWeight,
        android.R.attr.fontStyle,
        android.R.attr.ttcIndex,
        android.R.attr.fontVariationSettings,
        R.attr.styleable_ids_styleable_5_6,
        R.attr.styleable_ids_styleable_5_7,
        R.attr.styleable_ids_styleable_5_8,
        R.attr.styleable_ids_styleable_5_9,
        R.attr.styleable_ids_styleable_5_10
    };
    /**
     * Twelve platform gradient-related attributes only.
     */
    public static final int[] textAppearanceAttrs = {
        android.R.attr.startColor,
        android.R.attr.endColor,
        android.R.attr.type,
        android.R.attr.centerX,
        android.R.attr.centerY,
        android.R.attr.gradientRadius,
        android.R.attr.tileMode,
        android.R.attr.centerColor,
        android.R.attr.startX,
        android.R.attr.startY,
        android.R.attr.endX,
        android.R.attr.endY
    };
    /**
     * Two platform attributes, color then offset.
     */
    public static final int[] dividerAttrs = {
        android.R.attr.color,
        android.R.attr.offset
    };
    /**
     * Twelve entries: three platform layout attributes followed by nine app attributes.
     */
    public static final int[] toolbarAttrs = {
        android.R.attr.orientation,
        android.R.attr.clipToPadding,
        android.R.attr.descendantFocusability,
        R.attr.attr_ids_toolbar_attrs_4,
        R.attr.attr_ids_toolbar_attrs_5,
        R.attr.attr_ids_toolbar_attrs_6,
        R.attr.attr_ids_toolbar_attrs_7,
        R.attr.attr_ids_toolbar_attrs_8,
        R.attr.attr_ids_toolbar_attrs_9,
        R.attr.attr_ids_toolbar_attrs_10,
        R.attr.attr_ids_toolbar_attrs_11,
        R.attr.attr_ids_toolbar_attrs_12
    };
    /**
     * A single attribute given as a raw numeric id rather than a named constant.
     */
    public static final int[] enabledAttr = {16842948};
    public static final int zeroValue = 0;
}
