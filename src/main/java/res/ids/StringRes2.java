/*
 * Aliases string resource ids from R.string under names that match their R fields, so code
 * elsewhere can refer to the strings through this class. Each constant only copies its R value and
 * carries no text; the string content lives in the resources.
 */
package res.ids;

import com.miui.securitycenter.R;

/**
 * Abstract with only static fields, so it cannot be instantiated directly. A duplicated constant
 * name fails to compile, but two names pointing at one R field would not, so check the right-hand
 * side when adding an entry.
 */
public abstract class StringRes2 {
    /**
     * Entries run in ascending order of their suffix, which makes a missing or doubled entry easy
     * to spot when the list is edited.
     */
    public static final int string_7f12055b = R.string.string_7f12055b;
    public static final int string_7f12067f = R.string.string_7f12067f;
    public static final int string_7f120680 = R.string.string_7f120680;
    public static final int string_7f120681 = R.string.string_7f120681;
    public static final int string_7f120779 = R.string.string_7f120779;
    /**
     * From here through string_7f12095e the suffixes form an unbroken run; an insertion or removal
     * inside it should keep each name matched to its R field.
     */
    public static final int string_7f12092b = R.string.string_7f12092b;
    public static final int string_7f12092c = R.string.string_7f12092c;
    public static final int string_7f12092d = R.string.string_7f12092d;
    public static final int string_7f12092e = R.string.string_7f12092e;
    public static final int string_7f12092f = R.string.string_7f12092f;
    public static final int string_7f120930 = R.string.string_7f120930;
    public static final int string_7f120931 = R.string.string_7f120931;
    public static final int string_7f120932 = R.string.string_7f120932;
    public static final int string_7f120933 = R.string.string_7f120933;
    public static final int string_7f120934 = R.string.string_7f120934;
    public static final int string_7f120935 = R.string.string_7f120935;
    public static final int string_7f120936 = R.string.string_7f120936;
    public static final int string_7f120937 = R.string.string_7f120937;
    public static final int string_7f120938 = R.string.string_7f120938;
    public static final int string_7f120939 = R.string.string_7f120939;
    public static final int string_7f12093a = R.string.string_7f12093a;
    public static final int string_7f12093b = R.string.string_7f12093b;
    public static final int string_7f12093c = R.string.string_7f12093c;
    public static final int string_7f12093d = R.string.string_7f12093d;
    public static final int string_7f12093e = R.string.string_7f12093e;
    public static final int string_7f12093f = R.string.string_7f12093f;
    public static final int string_7f120940 = R.string.string_7f120940;
    public static final int string_7f120941 = R.string.string_7f120941;
    public static final int string_7f120942 = R.string.string_7f120942;
    public static final int string_7f120943 = R.string.string_7f120943;
    public static final int string_7f120944 = R.string.string_7f120944;
    public static final int string_7f120945 = R.string.string_7f120945;
    public static final int string_7f120946 = R.string.string_7f120946;
    public static final int string_7f120947 = R.string.string_7f120947;
    public static final int string_7f120948 = R.string.string_7f120948;
    public static final int string_7f120949 = R.string.string_7f120949;
    public static final int string_7f12094a = R.string.string_7f12094a;
    public static final int string_7f12094b = R.string.string_7f12094b;
    public static final int string_7f12094c = R.string.string_7f12094c;
    public static final int string_7f12094d = R.string.string_7f12094d;
    public static final int string_7f12094e = R.string.string_7f12094e;
    public static final int string_7f12094f = R.string.string_7f12094f;
    public static final int string_7f120950 = R.string.string_7f120950;
    public static final int string_7f120951 = R.string.string_7f120951;
    public static final int string_7f120952 = R.string.string_7f120952;
    public static final int string_7f120953 = R.string.string_7f120953;
    public static final int string_7f120954 = R.string.string_7f120954;
    public static final int string_7f120955 = R.string.string_7f120955;
    public static final int string_7f120956 = R.string.string_7f120956;
    public static final int string_7f120957 = R.string.string_7f120957;
    public static final int string_7f120958 = R.string.string_7f120958;
    public static final int string_7f120959 = R.string.string_7f120959;
    public static final int string_7f12095a = R.string.string_7f12095a;
    public static final int string_7f12095b = R.string.string_7f12095b;
    public static final int string_7f12095c = R.string.string_7f12095c;
    public static final int string_7f12095d = R.string.string_7f12095d;
    public static final int string_7f12095e = R.string.string_7f12095e;
    /**
     * This last entry lies outside the run above; new entries belong in suffix order rather than
     * simply at the end.
     */
    public static final int string_7f120eac = R.string.string_7f120eac;
}
