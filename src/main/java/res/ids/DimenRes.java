/*
 * Aliases eight dimension resource ids from R.dimen under names that match their R fields.
 */
package res.ids;

import com.miui.securitycenter.R;

/**
 * Each constant copies its R value, so a dimension added here needs an existing R field or the
 * build fails.
 */
public abstract class DimenRes {
    public static final int dimen_7f071432 = R.dimen.dimen_7f071432;
    public static final int dimen_7f071433 = R.dimen.dimen_7f071433;
    public static final int dimen_7f071434 = R.dimen.dimen_7f071434;
    public static final int dimen_7f071435 = R.dimen.dimen_7f071435;
    public static final int dimen_7f071438 = R.dimen.dimen_7f071438;
    public static final int dimen_7f07143b = R.dimen.dimen_7f07143b;
    public static final int dimen_7f071515 = R.dimen.dimen_7f071515;
    public static final int dimen_7f0715bf = R.dimen.dimen_7f0715bf;
}
