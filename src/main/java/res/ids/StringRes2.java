package res.ids;

/**
 * String resource IDs. Each constant's name repeats its own value, so if a value changes, the
 * constant must be renamed to match, or the name will point readers to the wrong entry. These are
 * compile-time constants, so callers hold copies of the numbers and must be recompiled after any
 * change here.
 */
public abstract class StringRes2 {
    public static final int string_7f12055b = 0x7f12055b;
    public static final int string_7f12067f = 0x7f12067f;
    public static final int string_7f120680 = 0x7f120680;
    public static final int string_7f120681 = 0x7f120681;
    public static final int string_7f120779 = 0x7f120779;
    public static final int string_7f12092b = 0x7f12092b;
    public static final int string_7f12092c = 0x7f12092c;
    public static final int string_7f12092d = 0x7f12092d;
    public static final int string_7f12092e = 0x7f12092e;
    public static final int string_7f12092f = 0x7f12092f;
    public static final int string_7f120930 = 0x7f120930;
    public static final int string_7f120931 = 0x7f120931;
    public static final int string_7f120932 = 0x7f120932;
    public static final int string_7f120933 = 0x7f120933;
    public static final int string_7f120934 = 0x7f120934;
    public static final int string_7f120935 = 0x7f120935;
    public static final int string_7f120936 = 0x7f120936;
    public static final int string_7f120937 = 0x7f120937;
    public static final int string_7f120938 = 0x7f120938;
    public static final int string_7f120939 = 0x7f120939;
    public static final int string_7f12093a = 0x7f12093a;
    public static final int string_7f12093b = 0x7f12093b;
    public static final int string_7f12093c = 0x7f12093c;
    public static final int string_7f12093d = 0x7f12093d;
    public static final int string_7f12093e = 0x7f12093e;
    public static final int string_7f12093f = 0x7f12093f;
    public static final int string_7f120940 = 0x7f120940;
    public static final int string_7f120941 = 0x7f120941;
    public static final int string_7f120942 = 0x7f120942;
    public static final int string_7f120943 = 0x7f120943;
    public static final int string_7f120944 = 0x7f120944;
    public static final int string_7f120945 = 0x7f120945;
    public static final int string_7f120946 = 0x7f120946;
    public static final int string_7f120947 = 0x7f120947;
    public static final int string_7f120948 = 0x7f120948;
    public static final int string_7f120949 = 0x7f120949;
    public static final int string_7f12094a = 0x7f12094a;
    public static final int string_7f12094b = 0x7f12094b;
    public static final int string_7f12094c = 0x7f12094c;
    public static final int string_7f12094d = 0x7f12094d;
    public static final int string_7f12094e = 0x7f12094e;
    public static final int string_7f12094f = 0x7f12094f;
    public static final int string_7f120950 = 0x7f120950;
    public static final int string_7f120951 = 0x7f120951;
    public static final int string_7f120952 = 0x7f120952;
    public static final int string_7f120953 = 0x7f120953;
    public static final int string_7f120954 = 0x7f120954;
    public static final int string_7f120955 = 0x7f120955;
    public static final int string_7f120956 = 0x7f120956;
    public static final int string_7f120957 = 0x7f120957;
    public static final int string_7f120958 = 0x7f120958;
    public static final int string_7f120959 = 0x7f120959;
    public static final int string_7f12095a = 0x7f12095a;
    public static final int string_7f12095b = 0x7f12095b;
    public static final int string_7f12095c = 0x7f12095c;
    public static final int string_7f12095d = 0x7f12095d;
    public static final int string_7f12095e = 0x7f12095e;
    public static final int string_7f120eac = 0x7f120eac;
}
