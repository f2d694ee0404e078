package res.attrs;

import com.miui.securitycenter.R;

public abstract class AttrIds {
    /**
     * Each array is in ascending order. Code indexes into these arrays by position, so reordering
     * or inserting an entry shifts every later index.
     */
    public static final int[] switchAttrs = {
        16843173,
        16843551,
        16844359,
        R.attr.attr_ids_attr_1,
        R.attr.attr_ids_attr_2
    };
    public static final int[] radioAttrs = {
        R.attr.styleable_ids_styleable_4_1,
        R.attr.styleable_ids_styleable_4_2,
        R.attr.styleable_ids_styleable_4_3,
        R.attr.styleable_ids_styleable_4_4,
        R.attr.styleable_ids_styleable_4_5,
        R.attr.styleable_ids_styleable_4_6,
        R.attr.styleable_ids_styleable_4_7
    };
    public static final int[] seekBarAttrs = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        R.attr.styleable_ids_styleable_5_6,
        R.attr.styleable_ids_styleable_5_7,
        R.attr.styleable_ids_styleable_5_8,
        R.attr.styleable_ids_styleable_5_9,
        R.attr.styleable_ids_styleable_5_10
    };
    public static final int[] textAppearanceAttrs = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };
    /**
     * This shares its first ID with switchAttrs, but positions are counted per array, so each
     * array needs its own index constants.
     */
    public static final int[] dividerAttrs = {
        16843173,
        16844052
    };
    public static final int[] toolbarAttrs = {
        16842948,
        16842987,
        16842993,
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
    public static final int[] enabledAttr = {16842948};
    public static final int zeroValue = 0;
}
