/*
 * The list type numbers must stay equal to the provider's "type" values, so they cannot be
 * renumbered; 2 and 3 have no constant here.
 */
package common;

/** Constants of the antispam intercept policies. */
public final class Constants {
    /**
     * Type of a phone list, the same numbers as the "type" column of the antispam provider's
     * phone list (1 user black list, 4 cloud black list, 5 cloud white list).
     */
    public static final class TypeConstants {
        public static final int BLACK_LIST = 1;
        public static final int CLOUD_BLACK_LIST = 4;
        public static final int CLOUD_WHITE_LIST = 5;
    }
}
