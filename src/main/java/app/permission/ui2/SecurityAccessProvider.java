/*
 * Asks a content provider at a fixed URI whether security access was used, either for one package,
 * user and permission flag or for a batch of app keys. isSecurityAccessUsed first turns the flag
 * into an access type through mapAccessType and the static didAttempt table, so unmapped flags
 * never reach the provider. Null or missing replies fall back to false.
 */
package app.permission.ui2;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.os.BundleKt;

import com.miui.permission.PermissionManager;

import java.util.HashMap;
import java.util.List;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

public final class SecurityAccessProvider {
    private static final String EXTRA_USER_ID = "android.intent.extra.USER_ID";
    public static final SecurityAccessProvider INSTANCE = new SecurityAccessProvider();
    private static final String KEY_USED = "used";
    private static final String KEY_USED_BOOLEAN_ARRAY = "usedBooleanArray";
    /**
     * Maps permission flags to provider access types: 4096 to 1, 8 to 8 and 16384 to 4, filled
     * once by the static initializer below.
     */
    public static final HashMap<Integer, Integer> didAttempt;

    static {
        HashMap<Integer, Integer> map = new HashMap<>();
        didAttempt = map;
        map.put(4096, 1);
        Integer eight = 8;
        map.put(eight, eight);
        map.put(16384, 4);
    }

    private SecurityAccessProvider() {
    }

    /**
     * Table entries win. Otherwise only a non-null permId equal to the read-contact id yields 8,
     * and everything else yields -1; for example, key 8 returns 8, and key 5 with a null permId
     * returns -1.
     */
    public final int mapAccessType(Integer key, Long permId) {
        long readContactId = PermissionManager.PERM_ID_READCONTACT;
        boolean hasPermId = true;
        Integer accessType = didAttempt.get(key);
        if (accessType != null) {
            return accessType.intValue();
        }
        if (permId == null) {
            hasPermId = false;
        }
        if (hasPermId && permId.longValue() == readContactId) {
            return 8;
        }
        return -1;
    }

    public final boolean isSecurityAccessUsed(ContentResolver contentResolver, String packageName, int userId, int permissionFlag) {
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // With a null permId only the table decides, so flag 16384 asks the provider with type 4,
        // while an unmapped flag returns false without any call.
        int secAccessType = mapAccessType(Integer.valueOf(permissionFlag), null);
        if (secAccessType == -1) {
            return false;
        }
        Uri providerUri = Uri.parse("content://com.miui.securitycenter.provider");
        Bundle call = contentResolver.call(providerUri, "security_access_used", null, BundleKt.bundleOf(TuplesKt.to("android.intent.extra.PACKAGE_NAME", packageName), TuplesKt.to(EXTRA_USER_ID, Integer.valueOf(userId)), TuplesKt.to("securityAccessType", Integer.valueOf(secAccessType))));
        // A null reply counts as unused, and a reply without the used key also reads false, since
        // Bundle.getBoolean defaults to false.
        if (call == null) {
            return false;
        }
        return call.getBoolean(KEY_USED);
    }

    public final boolean[] queryUsedBatch(ContentResolver contentResolver, List<String> securityAccessAppKeyList) {
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(securityAccessAppKeyList, "securityAccessAppKeyList");
        int size = securityAccessAppKeyList.size();
        // One false per key is the default, so a null reply or an absent array yields all false at
        // the list's length, while a present array from the provider is returned in its place.
        boolean[] usedFlags = new boolean[size];
        for (int i = 0; i < size; i++) {
            usedFlags[i] = false;
        }
        Uri providerUri = Uri.parse("content://com.miui.securitycenter.provider");
        boolean[] result = usedFlags;
        Bundle call = contentResolver.call(providerUri, "security_access_used_batch", null, BundleKt.bundleOf(TuplesKt.to("securityAccessAppKeyBatch", securityAccessAppKeyList)));
        if (call != null) {
            boolean[] booleanArray = call.getBooleanArray(KEY_USED_BOOLEAN_ARRAY);
            result = usedFlags;
            if (booleanArray != null) {
                return booleanArray;
            }
        }
        return result;
    }
}
