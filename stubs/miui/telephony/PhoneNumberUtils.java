// Stand-in for the maker's miui.telephony.PhoneNumberUtils, written from its callers in this tree.
package miui.telephony;

import android.content.Context;

public class PhoneNumberUtils {
    /** A dialled number; location and operator lookups need the maker's number database, absent here. */
    public static class PhoneNumber {
        private final String number;

        private PhoneNumber(String number) {
            this.number = number;
        }

        public static PhoneNumber parse(CharSequence number) {
            return new PhoneNumber(number == null ? "" : android.telephony.PhoneNumberUtils.normalizeNumber(number.toString()));
        }

        /** A mainland China number: +86/0086 prefix, or a bare 11-digit mobile number starting with 1. */
        public boolean isChineseNumber() {
            return number.startsWith("+86") || number.startsWith("0086") || number.matches("1\\d{10}");
        }

        /** Empty where unknown: the fraud-detection records keep it as text that is never null. */
        public static String getLocation(Context context, CharSequence number) {
            return "";
        }

        /** Empty where unknown, as the location. */
        public static String getOperator(Context context, CharSequence number) {
            return "";
        }
    }
}
