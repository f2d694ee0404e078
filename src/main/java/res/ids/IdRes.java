/*
 * Aliases ten view ids from R.id under names that match their R fields.
 */
package res.ids;

import com.miui.securitycenter.R;

/**
 * Keep each constant's name equal to its R field when editing; a reference to a missing R.id field
 * stops compilation.
 */
public abstract class IdRes {
    public static final int id_7f0b00bd = R.id.id_7f0b00bd;
    public static final int id_7f0b030f = R.id.id_7f0b030f;
    public static final int id_7f0b0546 = R.id.id_7f0b0546;
    public static final int id_7f0b07de = R.id.id_7f0b07de;
    public static final int id_7f0b081b = R.id.id_7f0b081b;
    public static final int id_7f0b088f = R.id.id_7f0b088f;
    public static final int id_7f0b093a = R.id.id_7f0b093a;
    public static final int id_7f0b0999 = R.id.id_7f0b0999;
    public static final int id_7f0b0c49 = R.id.id_7f0b0c49;
    public static final int id_7f0b0e98 = R.id.id_7f0b0e98;
}
