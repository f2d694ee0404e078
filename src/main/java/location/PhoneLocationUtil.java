/*
 * Derives a fixed-line area code from a phone number alone: a +86 prefix becomes a leading 0, and
 * then two or three digits after that 0 are read.
 */
package location;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

/** Where a phone number belongs, as far as the number itself tells. */
public class PhoneLocationUtil {
    /**
     * The city (area) code of a fixed-line number, without its leading 0: "010…" and "02x…" carry
     * two digits after it, other areas three. Mobile numbers carry none, so this gives null.
     */
    public static String getCityCode(Context context, String phoneNumber) {
        String number = PhoneNumberUtils.stripSeparators(phoneNumber);
        if (number == null) {
            return null;
        }
        if (number.startsWith("+86")) {
            number = number.substring(3);
            if (number.startsWith("1") && !number.startsWith("10")) {
                return null;
            }
            number = "0" + number;
        }
        // Seven or more characters keep the substring below in range, and a second digit of 0 is
        // rejected. E.g. "+86 21 1234 5678" becomes "02112345678" and gives "21", "07551234567"
        // gives "755", and "+8613812345678" returns null earlier.
        if (number.length() < 7 || number.charAt(0) != '0' || number.charAt(1) == '0') {
            return null;
        }
        int digits = number.charAt(1) == '1' || number.charAt(1) == '2' ? 2 : 3;
        return number.substring(1, 1 + digits);
    }
}
