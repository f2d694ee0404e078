package res.attrs;

public abstract class AttrIds {
    /**
     * Each array is in ascending order. Code indexes into these arrays by position, so reordering
     * or inserting an entry shifts every later index.
     */
    public static final int[] switchAttrs = {
        16843173,
        16843551,
        16844359,
        2130968722,
        2130969683
    };
    public static final int[] radioAttrs = {
        2130969476,
        2130969477,
        2130969478,
        2130969479,
        2130969480,
        2130969481,
        2130969482
    };
    public static final int[] seekBarAttrs = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969474,
        2130969483,
        2130969484,
        2130969485,
        2130970793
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
        2130969404,
        2130969405,
        2130969406,
        2130969407,
        2130969408,
        2130969701,
        2130970302,
        2130970448,
        2130970487
    };
    public static final int[] enabledAttr = {16842948};
    public static final int zeroValue = 0;
}
