/*
 * Reads the region list from the app's assets and inserts chosen cities into the phone list
 * provider in bulk. The caller parses the JSON text that loadAddressJson returns, picks cities,
 * and passes their names and codes to saveAddresses. saveAddresses builds one row per code and
 * inserts all of them in one call.
 */
package sms.antispam;

import android.content.ContentValues;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import miui.provider.ExtraTelephony;

/**
 * The regions that can be blocked or marked: the province/city list shipped with the app, and the
 * region entries saved into the antispam phone list ("***" + city code, shown by city name).
 */
public final class AddressStore {
    private static final String ADDRESS_ASSET = "address.json";

    private AddressStore() {
    }

    /** The province/city list as JSON; null when it cannot be read. */
    public static String loadAddressJson(Context context) {
        // try-with-resources closes the asset stream on every path, including the failing one.
        try (InputStream in = context.getAssets().open(ADDRESS_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. The bytes are decoded
            // as UTF-8 only after all of them are read, so a multi-byte character split across two
            // buffers stays whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves one region entry per city; names[i] belongs to codes[i]. state: 0 calls and SMS, 1 the
     * first kind only, 2 the second only. listType is the phone-list type (1 black, 2 white), which
     * already tells the lists apart; white (0 black, 1 white) repeats it for the caller.
     */
    public static void saveAddresses(Context context, String[] names, int state, Integer[] codes, int listType, int white) {
        // codes sets the number of rows; names must be at least as long, or the loop throws.
        ContentValues[] rows = new ContentValues[codes.length];
        for (int i = 0; i < codes.length; i++) {
            ContentValues values = new ContentValues();
            // Example: code 1234 is stored as the number "***1234".
            values.put("number", "***" + codes[i]);
            values.put("display_name", names[i]);
            values.put("state", state);
            // The type column gets the list type as text, for example "1".
            values.put("type", String.valueOf(listType));
            values.put("sync_dirty", 0);
            rows[i] = values;
        }
        context.getContentResolver().bulkInsert(ExtraTelephony.Phonelist.CONTENT_URI, rows);
    }
}
