package app.resourceids;

public abstract class StyleableIds {

    /**
     * Entry order inside each array is part of the data, so keep it as given.
     */
    public static final int[] STYLEABLE_1 = {2130968657, 2130968658,
            2130968659, 2130968660, 2130968661};
    public static final int[] STYLEABLE_2 = {2130970259, 2130970386};
    /**
     * STYLEABLE_7 also starts with 16843173. The last two entries equal ATTR_1 and ATTR_2.
     */
    public static final int[] STYLEABLE_3 = {16843173, 16843551,
            16844359, 2130968722, 2130969683};
    public static final int[] STYLEABLE_4 = {2130969476, 2130969477, 2130969478, 2130969479,
            2130969480, 2130969481, 2130969482};
    public static final int[] STYLEABLE_5 = {16844082, 16844083,
            16844095, 16844143, 16844144,
            2130969474, 2130969483, 2130969484, 2130969485,
            2130970793};
    public static final int[] STYLEABLE_6 = {16843165,
            16843166, 16843169,
            16843170, 16843171,
            16843172, 16843265,
            16843275, 16844048,
            16844049, 16844050,
            16844051};
    public static final int[] STYLEABLE_7 = {16843173, 16844052};
    public static final int[] STYLEABLE_8 = {2130969903, 2130969920, 2130970605};
    public static final int[] STYLEABLE_9 = {2130969971, 2130969972, 2130969973, 2130969974,
            2130969975, 2130969976, 2130969977};
    public static final int[] STYLEABLE_10 = {2130969785, 2130970015, 2130970048};
    public static final int[] STYLEABLE_11 = {2130969229, 2130969903, 2130969920, 2130970048,
            2130970605};
    /**
     * This holds the same three values, in the same order, as STYLEABLE_8.
     */
    public static final int[] STYLEABLE_12 = {2130969903, 2130969920, 2130970605};
    public static final int[] STYLEABLE_13 = {16842960, 2130969323, 2130969551};
    public static final int[] STYLEABLE_14 = {2130970331, 2130970335, 2130970464};
    /**
     * These three are plain ints, not arrays, and unlike the arrays they are inlined into callers.
     */
    public static final int STYLEABLE_15 = 0;
    public static final int STYLEABLE_16 = 1;
    public static final int STYLEABLE_17 = 2;
    public static final int[] STYLEABLE_18 = {16843692, 2130970559, 2130970560,
            2130970561, 2130970562, 2130970563, 2130970564,
            2130970565, 2130970566, 2130970567,
            2130970568, 2130970569, 2130970570,
            2130970571, 2130970572};
    /**
     * This is the longest array, with 32 entries. Its values are ascending, with gaps.
     */
    public static final int[] STYLEABLE_19 = {2130969066, 2130969067, 2130969069,
            2130969074, 2130969075, 2130969076,
            2130969077, 2130969079, 2130969081,
            2130969083, 2130969086, 2130969088,
            2130969090, 2130969091, 2130969092,
            2130969093, 2130969095, 2130969097,
            2130969098, 2130969104, 2130969107,
            2130969108, 2130969109, 2130969110,
            2130969111, 2130969112, 2130969113,
            2130969115, 2130969116, 2130969117, 2130969120, 2130970286};

}
