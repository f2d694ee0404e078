/*
 * Exercises the fraud-detection provider's call-forwarding insert and watches the secure setting
 * it writes. Each test sets the provider up under its authority and installs packages with or
 * without the signing bit. It then inserts as a chosen caller by placing that caller's attribution
 * source on the provider before calling the content resolver. The second test walks the flag
 * through a sequence. A non-phone caller leaves it alone, reason 1 clears it, and a phone app
 * without the bit is ignored. A path other than call_forwarding returns null.
 */
package com.miui.frauddetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.AttributionSource;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.xiaomi.security.xsof.frauddetection.provider.FraudDetectionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Fraud detection: the provider's call-forwarding insert from the phone app, which sets the SIM forwarding flag. */
@RunWith(RobolectricTestRunner.class)
public class FraudDetectionProviderTest {
    private static final String AUTHORITY = "com.xiaomi.security.xsof.FraudDetectionProvider";
    private static final Uri CALL_FORWARDING = Uri.parse("content://" + AUTHORITY + "/call_forwarding");

    /**
     * Assigned at the start of each test, before any insert, since insertAs sets the calling
     * source on it.
     */
    private FraudDetectionProvider provider;

    /** Installs a package; platform-signed ones carry the platform-key bit in privateFlags. */
    private static void install(String pkg, boolean platformSigned) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Every package shares the test process's uid, so callers differ only by the package name
        // in the attribution source.
        info.applicationInfo.uid = Process.myUid();
        ReflectionHelpers.setField(info.applicationInfo, "privateFlags", platformSigned ? 0x100000 : 0);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Inserts as the given caller, the way a binder call from that package sets the provider's calling source. */
    private Uri insertAs(String caller, Uri uri, int reason, int enabled) {
        AttributionSource source = new AttributionSource.Builder(Process.myUid()).setPackageName(caller).build();
        ReflectionHelpers.callInstanceMethod(provider,
                "setCallingAttributionSource", ClassParameter.from(AttributionSource.class, source));
        ContentValues values = new ContentValues();
        values.put("reason", reason);
        values.put("enabled", enabled);
        values.put("timestamp", 1000L);
        // Returns what the resolver's insert returns: the given uri when accepted, null for an
        // unknown path.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    private static int forwardingFlag() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // -1 when the setting was never written, which keeps the untouched state apart from 0 and
        // 1.
        return Settings.Secure.getInt(resolver, "xsof_cf_enable", -1);
    }

    @Test
    public void phoneAppReportingUnconditionalForwardingSetsTheFlag() {
        provider = Robolectric.setupContentProvider(FraudDetectionProvider.class, AUTHORITY);
        install("com.android.phone", true);
        // Reason 0 with enabled 1 from the signed phone app: the insert hands back the same uri
        // and the flag becomes 1.
        assertEquals(CALL_FORWARDING, insertAs("com.android.phone", CALL_FORWARDING, 0, 1));
        assertEquals(1, forwardingFlag());
    }

    @Test
    public void onlyPlatformSignedPhoneAppChangesTheFlagAndOnlyUnconditionalForwardingSetsIt() {
        provider = Robolectric.setupContentProvider(FraudDetectionProvider.class, AUTHORITY);
        install("com.android.phone", true);
        install("com.example.other", true);
        insertAs("com.android.phone", CALL_FORWARDING, 0, 1);

        // Also signed, but not the phone app: enabled 0 would clear the flag if this caller
        // counted, yet it stays 1.
        insertAs("com.example.other", CALL_FORWARDING, 0, 0);
        assertEquals(1, forwardingFlag());
        // Forwarding on busy (reason 1) is not unconditional: the flag is cleared.
        insertAs("com.android.phone", CALL_FORWARDING, 1, 1);
        assertEquals(0, forwardingFlag());

        // Installing again under the same name drops the bit; enabling from it leaves the flag at
        // the 0 set just above.
        install("com.android.phone", false);
        insertAs("com.android.phone", CALL_FORWARDING, 0, 1);
        assertEquals(0, forwardingFlag());

        // A path other than call_forwarding is not accepted and the insert returns null.
        assertNull(insertAs("com.android.phone", Uri.parse("content://" + AUTHORITY + "/other"), 0, 1));
    }
}
