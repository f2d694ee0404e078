/*
 * Builds the JSON description of contact groups with three kinds of provider query. It reads every
 * group not marked deleted, then the members of each group through their group-membership rows,
 * then the phone rows of each member. The result is built in memory in group order. Any provider
 * or JSON failure throws the whole result away and returns null.
 */
package sms.antispam;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contact groups as JSON: [{"n": group title, "l": [{"n": contact name, "c": numbers}]}].
 */
public class ContactGroupUtils {
    public static JSONArray loadGroups(Context context) {
        JSONArray groups = new JSONArray();
        try (Cursor g = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE},
                ContactsContract.Groups.DELETED + " = ?", new String[]{"0"}, null)) {
            // A null cursor, which a provider may return, gives an empty array and not null.
            while (g != null && g.moveToNext()) {
                JSONArray members = new JSONArray();
                try (Cursor m = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME},
                        ContactsContract.Data.MIMETYPE + " = ? AND "
                                + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ?",
                        new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
                                String.valueOf(g.getLong(0))}, null)) {
                    while (m != null && m.moveToNext()) {
                        // "c" holds how many phone rows the contact has, not the numbers
                        // themselves; a contact with two numbers gets 2.
                        members.put(new JSONObject().put("n", m.getString(1)).put("c", countNumbers(context, m.getLong(0))));
                    }
                }
                groups.put(new JSONObject().put("n", g.getString(1)).put("l", members));
            }
        } catch (JSONException | RuntimeException e) {
            return null;
        }
        return groups;
    }

    private static int countNumbers(Context context, long contactId) {
        try (Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null)) {
            // getCount is read without moving the cursor; a null cursor counts as no numbers.
            return c == null ? 0 : c.getCount();
        }
    }
}
