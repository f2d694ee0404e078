package app.resourceids;

public abstract class TextIds {
    /**
     * TEXT_1 to TEXT_8 are eight consecutive values, so they are inlined at every use.
     */
    public static final int TEXT_1 = 2131889903;
    public static final int TEXT_2 = 2131889904;
    public static final int TEXT_3 = 2131889905;
    public static final int TEXT_4 = 2131889906;
    public static final int TEXT_5 = 2131889907;
    public static final int TEXT_6 = 2131889908;
    public static final int TEXT_7 = 2131889909;
    public static final int TEXT_8 = 2131889910;
}
