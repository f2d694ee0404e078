/*
 * Robolectric tests for CTA consent: they call the privacy centre provider through the content
 * resolver as a chosen package, and they drive PrivacyExtraProvisionActivity with cards placed in
 * ProvisionManager.INSTANCE's shared ctaApps list and pending flag. setUp points
 * ProvisionManager's lazily resolved directory at a temporary folder before the provider is
 * created, so every read and write of cta_status.json lands there. It then waits for the
 * provider's load to reach the collector's replay cache. tearDown empties the shared list, clears
 * pending and resets the binder shadow, because the singleton outlives each test. callAs installs
 * the caller and sets it as the provider's calling source before each call.
 */
package com.miui.permcenter.provision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.AttributionSource;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.permcenter.privacycenter.PrivacyCenterProvider;
import com.miui.securitycenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** CTA consent: apps keep and read their consent through the privacy centre provider; the setup page applies the cards' choices. */
@RunWith(RobolectricTestRunner.class)
public class CtaProvisionTest {
    /**
     * Must match the authority that setupContentProvider registers in setUp, so that calls on URI
     * reach that provider instance.
     */
    private static final String AUTHORITY = "com.miui.permcenter.privacycenter";
    private static final Uri URI = Uri.parse("content://" + AUTHORITY);

    /**
     * TemporaryFolder gives each test a fresh empty root that JUnit deletes afterwards, so consent
     * kept by one test is never seen by the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so that callAs can set this instance's calling attribution source directly before each
     * call.
     */
    private PrivacyCenterProvider provider;

    /** The kept choices live in /data/misc/user/<id>/securitycenter/cta; the test keeps them in a temporary dir. */
    @Before
    public void setUp() throws Exception {
        // This private static field holds the Lazy behind ProvisionManager's ctaDir, so
        // setAccessible is needed before it can be read.
        Field field = ProvisionManager.class.getDeclaredField("ctaDir$delegate");
        field.setAccessible(true);
        Object lazy = field.get(null);
        // Writing the Lazy's _value makes it report the temporary root as already computed, so its
        // initializer never runs. This must come before the provider is set up, because the
        // provider's load reads and rewrites the kept file.
        ReflectionHelpers.setField(lazy, "_value", tmp.getRoot());
        // Creates the provider under AUTHORITY and runs its onCreate, which starts the load that
        // the loop below waits for.
        provider = Robolectric.setupContentProvider(PrivacyCenterProvider.class, AUTHORITY);
        // The provider starts the one load of the CTA apps, which rewrites the kept file; let it end.
        for (int i = 0; i < 200 && ProvisionManager.INSTANCE.getCollector().getReplayCache().isEmpty(); i++) {
            // The loop polls at most 200 times at 10 ms, about two seconds. If the cache is still
            // empty after that, the loop just ends and the test goes on.
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        // Restores the default calling uid, which callerRules changes to SYSTEM_UID and then to
        // 10123.
        ShadowBinder.reset();
        // ctaApps and pending live on a singleton. Without this the next test's page would find
        // this test's cards and flag.
        ProvisionManager.INSTANCE.getCtaApps().clear();
        ProvisionManager.INSTANCE.setPending(false);
    }

    /** Calls as the given package, the way a binder call from that app sets the provider's calling source. */
    private Bundle callAs(String caller, String method, String arg) {
        // A null caller installs nothing and sets a null attribution source, which is how
        // callerRules makes a call with no calling package.
        if (caller != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = caller;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = caller;
            // The package gets the uid the binder reports for the call, so the provider sees a
            // package and a calling uid that belong together.
            info.applicationInfo.uid = Binder.getCallingUid();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        AttributionSource source = new AttributionSource.Builder(Binder.getCallingUid()).setPackageName(caller).build();
        // The explicit ClassParameter lets a null argument still resolve to the AttributionSource
        // overload.
        ReflectionHelpers.callInstanceMethod(provider, "setCallingAttributionSource",
                ClassParameter.from(AttributionSource.class, caller == null ? null : source));
        // Returns the provider's Bundle unchanged, which is null where the provider has nothing to
        // answer.
        return RuntimeEnvironment.getApplication().getContentResolver().call(URI, method, arg, null);
    }

    @Test
    public void appKeepsItsConsentAndReadsItBack() {
        // The temporary folder starts empty, so nothing is kept for the package yet and the query
        // returns null.
        assertNull(callAs("com.example.cta", "queryCTAStatus", null));
        // The arg "false" records a declined consent for the calling package itself.
        callAs("com.example.cta", "setCTAStatus", "false");
        Bundle status = callAs("com.example.cta", "queryCTAStatus", null);
        assertEquals("com.example.cta", status.getString("packageName"));
        assertFalse(status.getBoolean("status"));
        // The file appears in the temporary root only because setUp redirected the directory.
        assertTrue(new File(tmp.getRoot(), "cta_status.json").exists());
        // No app of the build declares a consent card, so the apps must ask it themselves.
        assertFalse(callAs("com.example.cta", "queryShowCTA", null).getBoolean("showCTA"));
    }

    @Test
    public void callerRules() {
        // No arg is passed here, which the next query shows is kept as consent.
        callAs("com.example.other", "setCTAStatus", null);
        // An absent arg counts as consent.
        assertTrue(callAs("com.example.other", "queryCTAStatus", null).getBoolean("status"));
        // Keeps a refusal for com.example.cta, so later queries about it have a stored answer to
        // return.
        callAs("com.example.cta", "setCTAStatus", "false");
        // No calling package: nothing to answer.
        assertNull(callAs(null, "queryCTAStatus", "com.example.cta"));
        // A system caller may ask about another package, an app only about itself.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // Under SYSTEM_UID the arg chooses the package: the answer concerns com.example.cta even
        // though the caller is com.example.other.
        assertEquals("com.example.cta", callAs("com.example.other", "queryCTAStatus", "com.example.cta").getString("packageName"));
        ShadowBinder.setCallingUid(10123);
        // Under the ordinary app uid 10123 the same arg is not followed, and the answer is about
        // the caller itself.
        assertEquals("com.example.other", callAs("com.example.other", "queryCTAStatus", "com.example.cta").getString("packageName"));
        // The uid is still 10123, so this call must throw SecurityException; reaching fail means
        // the call was let through.
        try {
            callAs("com.example.other", "privacy_provider_get_using", null);
            fail("usage data read by another uid");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void decliningACardAndPressingNextKeepsTheChoiceAndPasses() throws Exception {
        // A card for com.example.cta with version "1", title "Cta" and purpose "purpose", with
        // every list and map empty. The kept status later reports the version "1".
        CtaPackageInfo card = new CtaPackageInfo("com.example.cta", 0L, "1", true, "Cta", "purpose",
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                new HashMap<>(), new HashMap<>(), Collections.emptyList(), "", "", "", "", "", Collections.emptyList());
        // The card goes straight into the shared list and pending is set, so the page shows it
        // without waiting for a load.
        ProvisionManager.INSTANCE.getCtaApps().add(card);
        ProvisionManager.INSTANCE.setPending(true);
        // setup runs create, start and resume; idling afterwards runs the work posted to the main
        // looper.
        PrivacyExtraProvisionActivity page = Robolectric.buildActivity(PrivacyExtraProvisionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A pending card keeps the page open, unlike the empty case in the next test.
        assertFalse(page.isFinishing());
        RecyclerView cards = page.findViewById(R.id.recycler_view);
        // A RecyclerView creates its rows only after measure and layout; without them
        // findViewHolderForAdapterPosition returns null.
        cards.measure(1080, 1920);
        cards.layout(0, 0, 1080, 1920);
        PermissionViewHolder row = (PermissionViewHolder) cards.findViewHolderForAdapterPosition(0);
        assertEquals("Cta", row.getTitle().getText().toString());
        // Clicking the row's container toggles its switch, which ends up unchecked: this is the
        // decline.
        row.getContainer().performClick();
        assertFalse(row.getSlidingSwitch().isChecked());

        page.v();
        // Runs the work posted to the main looper before the test checks the page's finishing
        // state and result code.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Bundle status = null;
        // The status may not be kept yet when the page finishes, so the query is retried up to 200
        // times at 10 ms.
        for (int i = 0; i < 200 && status == null; i++) {
            Thread.sleep(10);
            status = callAs("com.example.cta", "queryCTAStatus", null);
        }
        // Both the refusal and the card's version "1" are kept, and the pending flag has been
        // cleared.
        assertFalse(status.getBoolean("status"));
        assertEquals("1", status.getString("version"));
        assertFalse(ProvisionManager.INSTANCE.isPending());
    }

    @Test
    public void withNoCardThePagePassesAndBackCancelsWithoutKeepingAnything() {
        // The load found no CTA app: nothing to ask, the page passes at once.
        PrivacyExtraProvisionActivity empty = Robolectric.buildActivity(PrivacyExtraProvisionActivity.class).setup().get();
        // The load found no card and pending is false, so the page finishes at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());

        ProvisionManager.INSTANCE.getCtaApps().add(new CtaPackageInfo("com.example.cta", 0L, "1", true, "Cta", "purpose",
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                new HashMap<>(), new HashMap<>(), Collections.emptyList(), "", "", "", "", "", Collections.emptyList()));
        // With a pending card this page stays open, unlike the first one.
        ProvisionManager.INSTANCE.setPending(true);
        PrivacyExtraProvisionActivity page = Robolectric.buildActivity(PrivacyExtraProvisionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.h();
        // After that call the page finishes with RESULT_CANCELED, and the query below shows that
        // nothing was kept for the card.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertNull(callAs("com.example.cta", "queryCTAStatus", null));
    }

    @Test
    public void aRepeatedPendingSignalShowsEachCardOnce() {
        // pending is left false here, so the card shows only once the page sees the load signal.
        ProvisionManager.INSTANCE.getCtaApps().add(new CtaPackageInfo("com.example.cta", 0L, "1", true, "Cta", "purpose",
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                new HashMap<>(), new HashMap<>(), Collections.emptyList(), "", "", "", "", "", Collections.emptyList()));
        // Not pending yet: the page follows the load signal, whose last true it gets at once.
        PrivacyExtraProvisionActivity page = Robolectric.buildActivity(PrivacyExtraProvisionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Emitting true again must not add the card a second time. tryEmit succeeds, and the
        // adapter still counts one item.
        assertTrue(ProvisionManager.INSTANCE.getCollector().tryEmit(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aCardsOptionalPermissionLinkAsksOnTheSheetAndTheAnswerIsKept() throws Exception {
        String camera = "android.permission.CAMERA";
        HashMap<String, Integer> optional = new HashMap<>();
        // The 3 is passed on unchanged as CAMERA's state in the request intent checked below.
        optional.put(camera, 3);
        // CAMERA appears in the card's optional permission list with its description "take
        // photos", in the optional map, and in one further list.
        CtaPackageInfo card = new CtaPackageInfo("com.example.cta", 0L, "1", true, "Cta", "purpose",
                Collections.emptyList(), Collections.emptyList(), Collections.singletonList(camera), Collections.singletonList("take photos"),
                new HashMap<>(), optional, Collections.singletonList(camera), "", "", "", "", "", Collections.emptyList());
        ProvisionManager.INSTANCE.getCtaApps().add(card);
        ProvisionManager.INSTANCE.setPending(true);
        PrivacyExtraProvisionActivity page = Robolectric.buildActivity(PrivacyExtraProvisionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = page.findViewById(R.id.recycler_view);
        cards.measure(1080, 1920);
        cards.layout(0, 0, 1080, 1920);
        TextView summary = ((PermissionViewHolder) cards.findViewHolderForAdapterPosition(0)).getSummary();
        Spanned text = (Spanned) summary.getText();
        // The first clickable span in the summary is the optional permission link. Calling its
        // onClick directly stands in for a tap.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(summary);

        // getNextStartedActivityForResult returns the request itself, which receiveResult needs in
        // order to answer it.
        Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("miui.intent.action.CTA_REQUEST_PERMISSIONS_COMBINE", ask.getAction());
        assertEquals("com.example.cta", ask.getStringExtra("miui.intent.extra.PACKAGE_NAME"));
        assertArrayEquals(new String[]{camera}, ask.getStringArrayExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES"));
        // The name and state arrays pair by index, so CAMERA goes with state 3.
        assertArrayEquals(new int[]{3}, ask.getIntArrayExtra("miui.intent.extra.KEY_REQUEST_PERMISSIONS_STATE"));
        // The sheet answers "deny".
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", new String[]{camera})
                .putExtra("miui.intent.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{1}));

        // The page is then sent on in the same way as in the decline test.
        page.v();
        shadowOf(Looper.getMainLooper()).idle();
        CtaPackageInfo kept = null;
        // The answer is kept without blocking the main looper, so readStatus is polled up to 200
        // times at 10 ms.
        for (int i = 0; i < 200 && kept == null; i++) {
            Thread.sleep(10);
            kept = ProvisionManager.INSTANCE.readStatus().get("com.example.cta");
        }
        // The sheet's result 1 for CAMERA is what ends up in the kept card's grant map.
        assertEquals(Integer.valueOf(1), kept.getGrantOptionalPermissionsMap().get(camera));
    }
}
