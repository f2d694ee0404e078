/*
 * Gathers array resource ids from the generated R class under aliases named after the R fields, so
 * other code can refer to them through this one class.
 */
package res.ids;

import com.miui.securitycenter.R;

/**
 * Holds only static constants and is abstract, so it cannot be instantiated directly; a renamed or
 * removed R field stops compilation here.
 */
public abstract class AttrRes {
    public static final int attr_7f030007 = R.array.array_7f030007;
    public static final int attr_7f030014 = R.array.array_7f030014;
    public static final int attr_7f030015 = R.array.array_7f030015;
    public static final int attr_7f030016 = R.array.array_7f030016;
    public static final int attr_7f030017 = R.array.array_7f030017;
    public static final int attr_7f030018 = R.array.array_7f030018;
    public static final int attr_7f03002d = R.array.array_7f03002d;
    public static final int attr_7f03002e = R.array.array_7f03002e;
    public static final int attr_7f03002f = R.array.array_7f03002f;
    public static final int attr_7f03003e = R.array.array_7f03003e;
    public static final int attr_7f030048 = R.array.array_7f030048;
    public static final int attr_7f030049 = R.array.array_7f030049;
    public static final int attr_7f03004a = R.array.array_7f03004a;
    public static final int attr_7f03006f = R.array.array_7f03006f;
    public static final int attr_7f030096 = R.array.array_7f030096;
    public static final int attr_7f030097 = R.array.array_7f030097;
    public static final int attr_7f030098 = R.array.array_7f030098;
}
