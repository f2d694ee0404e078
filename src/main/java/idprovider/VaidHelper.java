/*
 * Calls the id provider's content provider with method getVaidForPackage and this app's package
 * name in a Bundle, and takes the vaid string from the answer.
 */
package idprovider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads this app's VAID from the id provider, the same way VaidTracker asks it for other packages.
 */
public final class VaidHelper {

    public static String getVaid(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", context.getPackageName());
        Bundle call = context.getContentResolver().call(Uri.parse("content://com.miui.idprovider"), "getVaidForPackage", (String) null, bundle);
        // Null when the provider answers with no bundle or the bundle has no vaid entry.
        return call == null ? null : call.getString("vaid");
    }
}
