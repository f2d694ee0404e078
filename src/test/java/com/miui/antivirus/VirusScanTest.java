/*
 * Drives the virus scan end to end under Robolectric: tests install fake packages through the
 * shadow package manager and bind an in-process Engine in place of the guard provider's service.
 * They then work the screens by finding views by their text and pumping the main looper in short
 * rounds with real sleeps, so posted work and background threads can land. openScanFromHome must
 * register the binding before the home opens, because the scan binds as soon as the consent and
 * disclaimer are accepted. The other tests open the signature exception list, the risk detail and
 * the job scheduling helpers directly, sharing only installed packages, preferences and the static
 * exception list.
 */
package com.miui.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.miui.securityscan.ScanJobsTest.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.antivirus.activity.CardItem;
import com.miui.antivirus.activity.MainActivity;
import com.miui.antivirus.activity.SignExceptionActivity;
import com.miui.antivirus.activity.VirusDetailActivity;
import com.miui.antivirus.service.VirusScanJobService;
import com.miui.guardprovider.aidl.IAntiVirusServer;
import com.miui.guardprovider.aidl.IVirusObserver;
import com.miui.guardprovider.aidl.VirusInfo;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.antivirus.accessibility.AntiFraudAppList;
import app.binding.DialogBinding;
import app.scan.result.AppResultCard;
import app.antivirus.accessibility.AppStatusTypes;

import miuix.appcompat.app.AlertDialog;

/**
 * The virus scan: from the home's cell through the engine to its result page, the signature
 * exception list, a risk's detail and the scan jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {

    /**
     * Gives a package only a name, a label and a source path of the form /data/app/<pkg>/base.apk;
     * the engine relies on that shape to recover the package name from the path the scan hands it.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The guard provider's engine as the scan binds it: each path's level comes from the map
     * (3 virus, 1 risky, none clean), and each finding is reported before the scan's end; with
     * {@code finish} false the scan never ends. The binder keeps the death recipient linked to it.
     */
    private static final class Engine extends Binder {
        /**
         * Handed out by queryLocalInterface, so the scan's bind gets this proxy straight back
         * instead of a remote stub.
         */
        final IAntiVirusServer server;
        /**
         * Null until the scan links to the binder's death and again after it unlinks; the death
         * test uses both states to see the link made and released.
         */
        IBinder.DeathRecipient recipient;

        Engine(Map<String, Integer> levels, boolean finish) {
            // One handler serves every IAntiVirusServer method by matching the method's name;
            // methods it does not match get null.
            server = (IAntiVirusServer) Proxy.newProxyInstance(IAntiVirusServer.class.getClassLoader(),
                    new Class<?>[]{IAntiVirusServer.class}, (proxy, method, args) -> {
                        if (method.getName().equals("scanFiles")) {
                            // scanFiles takes the paths first and the observer second.
                            IVirusObserver observer = (IVirusObserver) args[1];
                            String[] paths = (String[]) args[0];
                            for (int i = 0; i < paths.length; i++) {
                                VirusInfo info = new VirusInfo();
                                info.path = paths[i];
                                // Splitting "/data/app/com.example.virus/base.apk" on "/" gives
                                // "", "data", "app", "com.example.virus", "base.apk", so index 3
                                // is the package name.
                                info.packageName = paths[i].split("/")[3];
                                info.virusName = "Test.Trojan";
                                // A package missing from the map gets level 0, which the first
                                // test expects to be left off the result.
                                info.virusLevel = levels.getOrDefault(info.packageName, 0);
                                // Progress is the 1-based index over the total, one finding per
                                // call, all made inside scanFiles; with three paths the calls are
                                // (1, 3), (2, 3), (3, 3), all before the end below.
                                observer.onVirusesFound(i + 1, paths.length, new VirusInfo[]{info});
                            }
                            // With finish false the observer never hears the end, so the scan
                            // waits until the test fires binderDied.
                            if (finish) {
                                observer.onScanResult(0, null);
                            }
                            return 0;
                        }
                        if (method.getName().equals("asBinder")) {
                            // Inside the lambda this is the Engine, so asBinder gives the scan
                            // this binder and its linkToDeath lands in the overrides below.
                            return this;
                        }
                        // The fixed text any caller of getVirusInfo gets, whatever it asks for.
                        return method.getName().equals("getVirusInfo") ? "Sends premium SMS" : null;
                    });
        }

        /**
         * The descriptor is ignored: any query gets the proxy.
         */
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return server;
        }

        @Override
        public void linkToDeath(IBinder.DeathRecipient deathRecipient, int flags) {
            // Only records the recipient; nothing calls it until a test does.
            recipient = deathRecipient;
        }

        @Override
        public boolean unlinkToDeath(IBinder.DeathRecipient deathRecipient, int flags) {
            // Clears the record whatever recipient is passed, and reports success.
            recipient = null;
            return true;
        }
    }

    /** Binds the engine for the guard provider's action, opens the home and taps its virus scan cell. */
    private static MainActivity openScanFromHome(Engine engine) throws Exception {
        // The intent must carry the same action and package the scan binds with, or the shadow
        // does not hand out this engine.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.miui.guardprovider.action.antivirusservice").setPackage("com.miui.guardprovider"),
                new ComponentName("com.miui.guardprovider", "com.miui.guardprovider.AntiVirusService"), engine);
        // The home lives in another package and shares the MainActivity name, hence the full name.
        com.miui.securityscan.MainActivity home = Robolectric.buildActivity(com.miui.securityscan.MainActivity.class).setup().get();
        View cell = waitForText(home, app.getString(R.string.func_antivirus));
        // The label is a plain text view inside the cell; climb its parents to the view that
        // carries the click listener.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // Robolectric only records the started intent, so the test resolves it to check its target
        // and then builds that activity itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        MainActivity scan = Robolectric.buildActivity(MainActivity.class, started).setup().get();

        // The consent, then the disclaimer.
        AlertDialog consent = waitForDialog(null);
        assertEquals(app.getString(R.string.ok), consent.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog(consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return scan;
    }

    @Test
    public void homeAntivirusCellScansAppsThroughTheEngineAndTheResultListsTheRisks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.virus", "Virus App");
        install("com.example.risky", "Risky App");
        install("com.example.clean", "Clean App");
        // Level 3 for a virus and 1 for a risky app; the clean app has no entry and so gets 0.
        Map<String, Integer> levels = new HashMap<>();
        levels.put("com.example.virus", 3);
        levels.put("com.example.risky", 1);
        MainActivity scan = openScanFromHome(new Engine(levels, true));
        // No scan before this one, so no last scan's time.
        assertEquals("", ((TextView) scan.findViewById(R.id.scan_result_check_text)).getText().toString());

        // Waits for the scan to reach the result page, up to 500 rounds of 10 ms on both clocks.
        View found = waitForText(scan, "Virus App");
        assertNotNull(findText(scan.getWindow().getDecorView(), "Risky App"));
        assertNull(findText(scan.getWindow().getDecorView(), "Clean App"));
        assertTrue(found.isShown());

        // Both start checked; unchecking the risky app and ignoring keeps only the virus, which
        // goes on the white list and leaves the card.
        View riskyRow = findText(scan.getWindow().getDecorView(), "Risky App");
        // The label's own view has no checkbox; climb to the row that holds one.
        while (riskyRow.findViewById(android.R.id.checkbox) == null) {
            riskyRow = (View) riskyRow.getParent();
        }
        ((android.widget.CheckBox) riskyRow.findViewById(android.R.id.checkbox)).setChecked(false);
        // Ignoring acts only on rows still checked, so only the virus is acted on.
        findText(scan.getWindow().getDecorView(), app.getString(R.string.scan_result_ignore)).performClick();
        // The card's removal is posted, so pump up to 200 rounds of 10 ms until the row is gone.
        for (int i = 0; i < 200 && findText(scan.getWindow().getDecorView(), "Virus App") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNull(findText(scan.getWindow().getDecorView(), "Virus App"));
        assertNotNull(findText(scan.getWindow().getDecorView(), "Risky App"));
        // Ignored apps are kept in this preference file under "white_" plus the package name.
        android.content.SharedPreferences status = app.getSharedPreferences("antivirus_app_status", 0);
        assertTrue(status.getBoolean("white_com.example.virus", false));
        assertFalse(status.getBoolean("white_com.example.risky", false));

        // A recommendation card's button opens its tool.
        View clean = waitForText(scan, app.getString(R.string.clean_master_desc));
        clean.performClick();
        assertEquals("miui.intent.action.GARBAGE_CLEANUP", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void unofficialAppsCardListsThemAndItsButtonRemovesOne() throws Exception {
        // Both packages get level 2, which this test expects to land on the unofficial apps card.
        install("com.example.unoff", "Unofficial App");
        install("com.example.unoff2", "Unofficial Two");
        Map<String, Integer> levels = new HashMap<>();
        levels.put("com.example.unoff", 2);
        levels.put("com.example.unoff2", 2);
        MainActivity scan = openScanFromHome(new Engine(levels, true));
        View row = waitForText(scan, "Unofficial Two");
        assertNotNull(findText(scan.getWindow().getDecorView(), "Unofficial App"));
        // Climb from the label to the row that holds the card's remove button.
        while (row.findViewById(android.R.id.button1) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(android.R.id.button1).performClick();
        // Pumps up to 200 rounds of 10 ms until the tapped row leaves the card.
        for (int i = 0; i < 200 && findText(scan.getWindow().getDecorView(), "Unofficial Two") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNull(findText(scan.getWindow().getDecorView(), "Unofficial Two"));
        assertNotNull(findText(scan.getWindow().getDecorView(), "Unofficial App"));
        // Reads the shadow package manager's pending delete callbacks by reflection: the row's
        // button must have asked to delete that package, and only that row went away.
        assertTrue(((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()),
                "pendingDeleteCallbacks")).containsKey("com.example.unoff2"));
    }

    @Test
    public void scanEndsWithTheResultPageWhenTheEngineDies() throws Exception {
        install("com.example.virus", "Virus App");
        // finish is false, so the scan runs until the engine's death ends it.
        Engine engine = new Engine(Collections.singletonMap("com.example.virus", 3), false);
        MainActivity scan = openScanFromHome(engine);
        // Linking happens after the asynchronous bind, so wait up to 500 rounds for the recipient
        // to appear.
        for (int i = 0; i < 500 && engine.recipient == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull("the scan links to the engine's death", engine.recipient);

        // Stands in for the process dying: the scan must give up on the engine, show its result
        // page and unlink, which the next two lines check.
        engine.recipient.binderDied();
        waitForText(scan, RuntimeEnvironment.getApplication().getString(R.string.clean_master_desc));
        assertNull(engine.recipient);
    }

    @Test
    public void resultCardShowsItsTitleAboveItsSummary() {
        // Only the second and third arguments are checked: the title and summary; the fourth
        // string is never asserted.
        CardItem card = new CardItem(null, "Cleaner", "Remove junk files", "Free up storage space", null);
        DialogBinding row = DialogBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, false);
        // The same card is passed both as the item to bind and as the third argument.
        CardItem.bindHolder(card, row, card);
        assertEquals("Cleaner", ((TextView) row.getRoot().findViewById(android.R.id.title)).getText().toString());
        assertEquals("Remove junk files", ((TextView) row.getRoot().findViewById(android.R.id.summary)).getText().toString());
    }

    /**
     * Returns the newest showing dialog other than answered, which stays the latest until another
     * dialog is made. idle runs only work already due and never moves the clock; it gives up after
     * 500 rounds of 10 ms.
     */
    private static AlertDialog waitForDialog(Dialog answered) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no dialog");
    }

    private static View waitForText(Activity activity, String text) throws InterruptedException {
        // The scan's own delays run on the main looper's clock, which runs on here.
        for (int i = 0; i < 500 && findText(activity.getWindow().getDecorView(), text) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        View found = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text, found);
        return found;
    }

    @Test
    public void signExceptionListShowsListedAppsAndClearRemovesTheCheckedOne() {
        install("com.example.signed", "Signed App");
        install("com.example.other", "Other App");
        // Sets the static exception list the screen reads; the clear below is checked against the
        // same list.
        AntiFraudAppList.setSignExceptionPackages(Arrays.asList("com.example.signed", "com.example.other"));
        SignExceptionActivity activity = Robolectric.buildActivity(SignExceptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.sign_list_view);
        // Measure and layout by hand so the RecyclerView creates its rows; 1080 by 1920 is room
        // enough for both.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Signed App", ((TextView) row.findViewById(R.id.sign_item_title)).getText().toString());
        assertEquals("Other App", ((TextView) list.getChildAt(1).findViewById(R.id.sign_item_title)).getText().toString());
        Button clear = activity.findViewById(R.id.sign_action_clear);
        // Clear stays disabled until a row is checked.
        assertFalse(clear.isEnabled());

        // Tapping the row checks it, which enables clear.
        row.performClick();
        assertTrue(clear.isEnabled());
        clear.performClick();

        // Only the checked first package leaves the list; the other keeps its place.
        assertEquals(Collections.singletonList("com.example.other"), AntiFraudAppList.getSignExceptionPackages());
    }

    @Test
    public void virusDetailShowsRiskAndTrustFinishesWithTrustResult() {
        AppResultCard card = new AppResultCard();
        card.setPackageName("com.example.risky");
        card.setAppName("Risky App");
        card.setCategory(AppStatusTypes.RiskLevel.INSTALLED_APP);
        card.setStatus(AppStatusTypes.AppStatus.RISK_APP);
        card.setExtraText("Risky");
        // The detail is JSON whose risk_type and risk_detail fill the two views checked below.
        card.setDetailText("{\"risk_type\":\"Trojan\",\"risk_detail\":\"Sends premium SMS\"}");
        Bundle extras = new Bundle();
        // The screen reads the card as a serializable extra named "model".
        extras.putSerializable("model", card);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirusDetailActivity.class).putExtras(extras);
        VirusDetailActivity activity = Robolectric.buildActivity(VirusDetailActivity.class, intent).setup().get();

        assertEquals("Risky App", ((TextView) activity.findViewById(R.id.virus_detail_app_name_view)).getText().toString());
        assertEquals("Trojan", ((TextView) activity.findViewById(R.id.virus_detail_risk_type_view)).getText().toString());
        assertEquals("Sends premium SMS", ((TextView) activity.findViewById(R.id.virus_detail_risk_detail_view)).getText().toString());
        activity.findViewById(R.id.virus_detail_trust_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Default 0 tells an absent extra apart from the 1 that trusting returns.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("type", 0));
    }

    @Test
    public void virusDetailWithoutExtrasFinishes() {
        // With no "model" extra the screen finishes during creation.
        VirusDetailActivity activity = Robolectric.buildActivity(VirusDetailActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneTimeScanJobIsScheduledWithItsPackages() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        VirusScanJobService.scheduleOneTimeJob(RuntimeEnvironment.getApplication(), Arrays.asList("/a.apk", "/b.apk"));
        // The one-time job is looked up by the fixed id it is scheduled under.
        JobInfo job = scheduler.getPendingJob(210600);
        assertNotNull(job);
        assertEquals(VirusScanJobService.class.getName(), job.getService().getClassName());
        // The paths travel in the job's extras in the order given.
        assertArrayEquals(new String[]{"/a.apk", "/b.apk"}, job.getExtras().getStringArray("one_time_job_scan_packages"));
    }

    @Test
    public void periodicJobIsNotScheduledWithoutCandidateApps() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        VirusScanJobService.schedulePeriodicJob(RuntimeEnvironment.getApplication());
        VirusScanJobService.scheduleCleaningJob(RuntimeEnvironment.getApplication());
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
