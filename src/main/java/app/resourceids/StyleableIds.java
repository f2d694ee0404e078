/*
 * Attribute-id arrays in the styleable form that obtainStyledAttributes takes, plus three plain
 * index constants. When an array is passed in, the returned TypedArray is indexed by position in
 * that array, so reordering or inserting entries changes which attribute every existing index
 * reads. Several arrays mix framework attributes from android.R.attr with the app's own, and some
 * app attributes appear in more than one array.
 */
package app.resourceids;

import com.miui.securitycenter.R;

public abstract class StyleableIds {

    public static final int[] STYLEABLE_1 = {R.attr.styleable_ids_styleable_1_1, R.attr.styleable_ids_styleable_1_2,
            R.attr.styleable_ids_styleable_1_3, R.attr.styleable_ids_styleable_1_4, R.attr.styleable_ids_styleable_1_5};
    public static final int[] STYLEABLE_2 = {R.attr.styleable_ids_styleable_2_1, R.attr.styleable_ids_styleable_2_2};
    /**
     * Framework color, alpha and lStar sit at positions 0 to 2, then the two attributes AttrIds
     * exposes as ATTR_1 and ATTR_2 sit at 3 and 4.
     */
    public static final int[] STYLEABLE_3 = {android.R.attr.color, android.R.attr.alpha,
            android.R.attr.lStar, R.attr.attr_ids_attr_1, R.attr.attr_ids_attr_2};
    /**
     * Seven app attributes at 0 to 6; STYLEABLE_9 has the same length but different attributes.
     */
    public static final int[] STYLEABLE_4 = {R.attr.styleable_ids_styleable_4_1, R.attr.styleable_ids_styleable_4_2, R.attr.styleable_ids_styleable_4_3, R.attr.styleable_ids_styleable_4_4,
            R.attr.styleable_ids_styleable_4_5, R.attr.styleable_ids_styleable_4_6, R.attr.styleable_ids_styleable_4_7};
    /**
     * Five framework font attributes at positions 0 to 4, then five app attributes at 5 to 9; for
     * example, index 3 of the TypedArray reads ttcIndex.
     */
    public static final int[] STYLEABLE_5 = {android.R.attr.font, android.R.attr.fontWeight,
            android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings,
            R.attr.styleable_ids_styleable_5_6, R.attr.styleable_ids_styleable_5_7, R.attr.styleable_ids_styleable_5_8, R.attr.styleable_ids_styleable_5_9,
            R.attr.styleable_ids_styleable_5_10};
    /**
     * Twelve framework gradient attributes and no app attributes; for example, index 6 reads
     * tileMode and index 7 reads centerColor.
     */
    public static final int[] STYLEABLE_6 = {android.R.attr.startColor,
            android.R.attr.endColor, android.R.attr.type,
            android.R.attr.centerX, android.R.attr.centerY,
            android.R.attr.gradientRadius, android.R.attr.tileMode,
            android.R.attr.centerColor, android.R.attr.startX,
            android.R.attr.startY, android.R.attr.endX,
            android.R.attr.endY};
    /**
     * Framework color at index 0 and offset at index 1.
     */
    public static final int[] STYLEABLE_7 = {android.R.attr.color, android.R.attr.offset};
    /**
     * Same three attributes, in the same order, as STYLEABLE_12, and as the entries at positions
     * 1, 2 and 4 of STYLEABLE_11.
     */
    public static final int[] STYLEABLE_8 = {R.attr.styleable_ids_styleable_11_2, R.attr.styleable_ids_styleable_11_3, R.attr.styleable_ids_styleable_11_5};
    public static final int[] STYLEABLE_9 = {R.attr.styleable_ids_styleable_9_1, R.attr.styleable_ids_styleable_9_2, R.attr.styleable_ids_styleable_9_3, R.attr.styleable_ids_styleable_9_4,
            R.attr.styleable_ids_styleable_9_5, R.attr.styleable_ids_styleable_9_6, R.attr.styleable_ids_styleable_9_7};
    public static final int[] STYLEABLE_10 = {R.attr.styleable_ids_styleable_10_1, R.attr.styleable_ids_styleable_10_2, R.attr.styleable_ids_styleable_10_3};
    /**
     * Position 3 holds an attribute that is also the last entry of STYLEABLE_10.
     */
    public static final int[] STYLEABLE_11 = {R.attr.styleable_ids_styleable_11_1, R.attr.styleable_ids_styleable_11_2, R.attr.styleable_ids_styleable_11_3, R.attr.styleable_ids_styleable_10_3,
            R.attr.styleable_ids_styleable_11_5};
    public static final int[] STYLEABLE_12 = {R.attr.styleable_ids_styleable_11_2, R.attr.styleable_ids_styleable_11_3, R.attr.styleable_ids_styleable_11_5};
    /**
     * Framework id at index 0, followed by two app attributes.
     */
    public static final int[] STYLEABLE_13 = {android.R.attr.id, R.attr.styleable_ids_styleable_13_2, R.attr.styleable_ids_styleable_13_3};
    public static final int[] STYLEABLE_14 = {R.attr.styleable_ids_styleable_14_1, R.attr.styleable_ids_styleable_14_2, R.attr.styleable_ids_styleable_14_3};
    /**
     * Plain int values 0, 1 and 2 rather than arrays.
     */
    public static final int STYLEABLE_15 = 0;
    public static final int STYLEABLE_16 = 1;
    public static final int STYLEABLE_17 = 2;
    /**
     * Fifteen entries: framework fontFamily at index 0, then fourteen app attributes at 1 to 14.
     */
    public static final int[] STYLEABLE_18 = {android.R.attr.fontFamily, R.attr.styleable_ids_styleable_18_2, R.attr.styleable_ids_styleable_18_3,
            R.attr.styleable_ids_styleable_18_4, R.attr.styleable_ids_styleable_18_5, R.attr.styleable_ids_styleable_18_6, R.attr.styleable_ids_styleable_18_7,
            R.attr.styleable_ids_styleable_18_8, R.attr.styleable_ids_styleable_18_9, R.attr.styleable_ids_styleable_18_10,
            R.attr.styleable_ids_styleable_18_11, R.attr.styleable_ids_styleable_18_12, R.attr.styleable_ids_styleable_18_13,
            R.attr.styleable_ids_styleable_18_14, R.attr.styleable_ids_styleable_18_15};
    /**
     * Thirty-two app attributes at indices 0 to 31, the largest array here.
     */
    public static final int[] STYLEABLE_19 = {R.attr.styleable_ids_styleable_19_1, R.attr.styleable_ids_styleable_19_2, R.attr.styleable_ids_styleable_19_3,
            R.attr.styleable_ids_styleable_19_4, R.attr.styleable_ids_styleable_19_5, R.attr.styleable_ids_styleable_19_6,
            R.attr.styleable_ids_styleable_19_7, R.attr.styleable_ids_styleable_19_8, R.attr.styleable_ids_styleable_19_9,
            R.attr.styleable_ids_styleable_19_10, R.attr.styleable_ids_styleable_19_11, R.attr.styleable_ids_styleable_19_12,
            R.attr.styleable_ids_styleable_19_13, R.attr.styleable_ids_styleable_19_14, R.attr.styleable_ids_styleable_19_15,
            R.attr.styleable_ids_styleable_19_16, R.attr.styleable_ids_styleable_19_17, R.attr.styleable_ids_styleable_19_18,
            R.attr.styleable_ids_styleable_19_19, R.attr.styleable_ids_styleable_19_20, R.attr.styleable_ids_styleable_19_21,
            R.attr.styleable_ids_styleable_19_22, R.attr.styleable_ids_styleable_19_23, R.attr.styleable_ids_styleable_19_24,
            R.attr.styleable_ids_styleable_19_25, R.attr.styleable_ids_styleable_19_26, R.attr.styleable_ids_styleable_19_27,
            R.attr.styleable_ids_styleable_19_28, R.attr.styleable_ids_styleable_19_29, R.attr.styleable_ids_styleable_19_30, R.attr.styleable_ids_styleable_19_31, R.attr.styleable_ids_styleable_19_32};

}
