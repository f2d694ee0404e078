/*
 * getUri prefixes AUTHORITY with the content scheme and parses a new Uri with no path on every
 * call.
 */
package sandbox;

import android.net.Uri;

/**
 * Address of the provider that keeps isolated app files and answers "recover_isolate_app".
 */
public final class SandboxProvider {
    public static final String AUTHORITY = "com.miui.securitycenter.sandbox";

    private SandboxProvider() {
    }

    public static Uri getUri() {
        return Uri.parse("content://" + AUTHORITY);
    }
}
