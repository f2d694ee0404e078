package ids;

/**
 * View ids kept as literal constants. They rise with the index, and each must match the resource
 * table, since nothing regenerates them.
 */
public abstract class ViewIds {
    public static final int viewId00 = 2131427461;
    public static final int viewId01 = 2131427464;
    public static final int viewId02 = 2131427465;
    public static final int viewId03 = 2131427471;
    public static final int viewId04 = 2131427472;
    public static final int viewId05 = 2131427473;
    public static final int viewId06 = 2131428443;
    public static final int viewId07 = 2131428949;
    public static final int viewId08 = 2131428956;
    public static final int viewId09 = 2131428957;
    public static final int viewId10 = 2131428958;
    public static final int viewId11 = 2131428959;
    public static final int viewId12 = 2131430584;
    public static final int viewId13 = 2131430591;
    public static final int viewId14 = 2131430629;
    public static final int viewId15 = 2131430630;
    public static final int viewId16 = 2131430632;
    public static final int viewId17 = 2131430642;
    public static final int viewId18 = 2131430647;
    public static final int viewId19 = 2131430658;
    public static final int viewId20 = 2131430695;
    public static final int viewId21 = 2131430741;
    public static final int viewId22 = 2131430747;
    public static final int viewId23 = 2131430805;
    public static final int viewId24 = 2131430823;
}
