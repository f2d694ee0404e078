package ids;

/**
 * Integer resource ids. They are consecutive, except that integerId9 skips one value after
 * integerId8.
 */
public abstract class IntegerIds {
    public static final int integerId0 = 2131624596;
    public static final int integerId1 = 2131624597;
    public static final int integerId2 = 2131624598;
    public static final int integerId3 = 2131624599;
    public static final int integerId4 = 2131624600;
    public static final int integerId5 = 2131624601;
    public static final int integerId6 = 2131624602;
    public static final int integerId7 = 2131624603;
    public static final int integerId8 = 2131624604;
    public static final int integerId9 = 2131624606;
    public static final int integerId10 = 2131624607;
    public static final int integerId11 = 2131624608;
}
