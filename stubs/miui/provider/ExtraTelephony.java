// Stand-in for the maker's miui.provider.ExtraTelephony (antispam tables of the phone provider), written from its callers in this tree.
package miui.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The antispam lists kept by the phone's "antispam" provider: phone numbers (type 1 black list,
 * 2 white list, other types for cloud lists) and keywords. Where the provider is absent every
 * lookup answers "not listed".
 */
public class ExtraTelephony {
    public static final class Phonelist {
        public static final Uri CONTENT_URI = Uri.parse("content://antispam/phone_list");
    }

    public static final class Keyword {
        public static final Uri CONTENT_URI = Uri.parse("content://antispam/keyword");
    }

    public static final class MmsSms {
        public static final Uri BLOCKED_CONVERSATION_CONTENT_URI = Uri.parse("content://mms-sms/blocked_conversations");
    }

    private static boolean anyRow(Context context, Uri uri, String selection, String[] args, String text, boolean prefix) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{prefix ? "number" : "data"}, selection, args, null)) {
            if (c == null) return false;
            if (text == null) return c.getCount() > 0;
            while (c.moveToNext()) {
                String v = c.getString(0);
                if (v != null && !v.isEmpty() && (prefix ? text.startsWith(v.replace("*", "")) : text.contains(v))) return true;
            }
        } catch (RuntimeException e) {
            // provider missing or refused: not listed
        }
        return false;
    }

    public static boolean isInBlacklist(Context context, String number, int msgType, int subId) {
        return anyRow(context, Phonelist.CONTENT_URI, "number = ? AND type = ?", new String[]{number, "1"}, null, true);
    }

    public static boolean isPrefixInBlack(Context context, String number, int msgType, int subId) {
        return number != null && anyRow(context, Phonelist.CONTENT_URI, "type = ? AND number LIKE ?", new String[]{"1", "%*"}, number, true);
    }

    public static boolean isInCloudPhoneList(Context context, String number, int msgType, String type) {
        return anyRow(context, Phonelist.CONTENT_URI, "number = ? AND type = ?", new String[]{number, type}, null, true);
    }

    public static boolean containsKeywords(Context context, String content, int type, int subId) {
        return content != null && anyRow(context, Keyword.CONTENT_URI, "type = ?", new String[]{String.valueOf(type)}, content, false);
    }
}
