/*
 * Reads two secure settings, the contact numbers and their names, kept as separate strings.
 */
package emergency;

import android.content.Context;
import android.provider.Settings;

/** The SOS emergency contacts that the system settings keep, as "number;number;...". */
public class EmergencyContactStore {

    public static String getContacts(Context context) {
        String contacts = Settings.Secure.getString(context.getContentResolver(), "emergency_contacts");
        // An unset setting becomes "", so callers can split it without a null check;
        // getContactNames does the same.
        return contacts == null ? "" : contacts;
    }

    public static String getContactNames(Context context) {
        String names = Settings.Secure.getString(context.getContentResolver(), "emergency_contacts_name");
        return names == null ? "" : names;
    }
}
