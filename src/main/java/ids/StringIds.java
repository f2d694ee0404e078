/*
 * Holds six string resource ids, stringId0 to stringId5, as constants from the generated R class.
 * Each is only an int id and needs a Resources lookup to become text.
 */
package ids;

import com.miui.securitycenter.R;

public abstract class StringIds {
    public static final int stringId0 = R.string.string_ids_string_id0;
    public static final int stringId1 = R.string.string_ids_string_id1;
    public static final int stringId2 = R.string.string_ids_string_id2;
    public static final int stringId3 = R.string.string_ids_string_id3;
    public static final int stringId4 = R.string.string_ids_string_id4;
    public static final int stringId5 = R.string.string_ids_string_id5;
}
