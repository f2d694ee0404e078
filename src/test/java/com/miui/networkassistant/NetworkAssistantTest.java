/*
 * Robolectric tests that drive the network-assistant screens end to end on a device faked with one
 * active SIM in the first of two slots. The @Before method sets the telephony and subscription
 * shadows that every test reads, and waitFor pumps the main looper while background loads fill the
 * views. The usage tests swap the network stats binder for a delegating proxy over UsageService
 * and register an empty proxy again in finally, so later tests see no usage rows. Tests that write
 * per-SIM settings through SimUserInfo clear them again in finally, because those instances
 * outlive each test's application.
 */
package com.miui.networkassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.NetworkStats;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkTemplate;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.miui.common.card.GridFunctionData;
import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.service.FirewallService;
import com.miui.networkassistant.service.ITrafficManageBinder;
import com.miui.networkassistant.service.tm.TrafficManageService;
import com.miui.networkassistant.service.wrapper.TmBinderCacher;
import com.miui.networkassistant.ui.NetworkAssistantActivity;
import com.miui.networkassistant.ui.activity.TrafficSortedActivity;
import com.miui.networkassistant.ui.base.UniversalFragmentActivity;
import com.miui.networkassistant.ui.base.UniversalPreferenceActivity;
import com.miui.networkassistant.ui.bill.BillBalanceInquiryActivity;
import com.miui.networkassistant.ui.order.orderlist.BhOrderListActivity;
import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.securitycenter.R;
import com.miui.securitycenter.StartedServices;

import home.cards.FunctionDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import miui.provider.ExtraNetwork;

/**
 * Network assistant: the home grid's entry opens it with each SIM's month usage; boot starts the
 * traffic service, which screens bind to for the SIM's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAssistantTest {
    /**
     * The application under test, fetched again before each test.
     */
    private Application app;

    /** One SIM, in slot 1 of 2. */
    @Before
    public void oneSim() {
        app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Two modem slots but only one active subscription below, so the assistant is expected to
        // show exactly one SIM card.
        shadowOf(tm).setActiveModemCount(2);
        // Maps subscription id 1 to this same manager, so per-subscription lookups for the one SIM
        // read the subscriber id and operator name set here.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setSimOperatorName("China Mobile");
        // Subscription 1 sits at slot index 0, which is why the tests expect slot 0 in intent
        // extras and read SimUserInfo for slot 0.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
    }

    /**
     * Polls up to 300 rounds, about 3 seconds, idling the main looper before each 10 ms sleep so
     * results posted from background threads get delivered; it returns as soon as the condition
     * holds, and on timeout returns quietly, leaving the caller's next assertion to report the
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void gridEntryOpensAssistantWithTheSimsUsage() throws Exception {
        // Index 3 of the home grid's six functions is the assistant entry; its action is an intent
        // URI parsed below.
        GridFunctionData card = FunctionDataProvider.getGridSixFunctions(false).get(3);
        Intent intent = Intent.parseUri(card.getAction(), 0);
        // Resolving through the package manager checks that the manifest routes the grid's action
        // to the assistant, not only that the class exists.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(NetworkAssistantActivity.class.getName(), info.activityInfo.name);
        NetworkAssistantActivity activity = Robolectric.buildActivity(NetworkAssistantActivity.class, intent).setup().get();
        LinearLayout cards = activity.findViewById(R.id.na_sim_cards);
        // The SIM cards are added asynchronously, so the test waits for the first one.
        waitFor(() -> cards.getChildCount() > 0);

        assertEquals(1, cards.getChildCount());
        // The default stats service answers nothing, so usage is 0 bytes: the expected text is
        // na_sim_usage with the one-based SIM number 1 and 0 formatted with 2 decimals.
        assertEquals(activity.getString(R.string.na_sim_usage, 1, FormatBytesUtil.formatBytes(activity, 0, 2)),
                ((TextView) cards.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.na_no_sim).getVisibility());
        cards.getChildAt(0).performClick();
        Intent sorted = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficSortedActivity.class.getName(), sorted.getComponent().getClassName());
        // The click passes the zero-based slot 0; the default of -1 makes a missing extra fail
        // instead of passing as slot 0.
        assertEquals(0, sorted.getIntExtra("sim_slot_num_tag", -1));
    }

    @Test
    public void bootStartsTrafficServiceThatScreensBindToForTheSimsSettings() throws Exception {
        // Boot receivers record the services they start in StartedServices in order, so the
        // firewall service must come first and the traffic service second.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirewallService.class.getName(), StartedServices.next().getComponent().getClassName());
        Intent start = StartedServices.next();
        assertEquals(TrafficManageService.class.getName(), start.getComponent().getClassName());

        // Starts the traffic service with the very intent the boot receiver used, with flags 0 and
        // start id 1.
        ServiceController<TrafficManageService> controller = Robolectric.buildService(TrafficManageService.class, start).create().startCommand(0, 1);
        // Robolectric does not bind real services; this registers the created service's own binder
        // as the answer to bindService for an intent naming TrafficManageService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TrafficManageService.class),
                new ComponentName(app, TrafficManageService.class), controller.get().onBind(start));
        // A one-element array lets the anonymous connection hand the binder back to the test.
        IBinder[] bound = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The connection callback is posted to the main looper, hence the idle before checking
        // that a binder arrived.
        TmBinderCacher.getInstance().bindTmService(connection);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound[0]);
        // SimUserInfo instances outlive the test's application: the list is emptied again below
        try {
            // Calls through the AIDL stub as a client would; the last argument picks slot 0, and
            // the service stores the ignored package in that slot's SimUserInfo.
            ITrafficManageBinder.Stub.asInterface(bound[0]).setDataUsageIgnore("com.example.video", true, 0);
            assertEquals(Set.of("com.example.video"), SimUserInfo.getInstance(app, 0).getDataUsageIgnore());
        } finally {
            SimUserInfo.getInstance(app, 0).saveDataUsageIgnore(new HashSet<>());
        }
        // Unbinds before destroying the service, the same order a client leaving a screen follows.
        TmBinderCacher.getInstance().unbindTmService(connection);
        controller.destroy();
    }

    /** The host's data usage service: one stats session whose summary holds these uid rows. */
    public static class UsageService {
        /**
         * Holds the two uid rows returned for every summary request; 2 is the initial row
         * capacity.
         */
        private final android.net.NetworkStats summary = new android.net.NetworkStats(0, 2);

        UsageService(long tethered, long app) {
            // Arguments after the uid are set, tag, received bytes, received packets, sent bytes,
            // sent packets and operations, so all usage here counts as received; UID_TETHERING
            // marks the tethering row.
            summary.insertEntry("rmnet0", NetworkStats.Bucket.UID_TETHERING, 0, 0, tethered, 1, 0, 0, 0);
            // Uid 10123 is the app row; one test installs a package with this uid so the row shows
            // its label.
            summary.insertEntry("rmnet0", 10123, 0, 0, app, 1, 0, 0, 0);
        }

        /**
         * The delegating proxy forwards each stats-service call to the method of the same
         * signature here; asBinder answers with a fresh plain Binder.
         */
        public IBinder asBinder() {
            return new Binder();
        }

        /**
         * Returns a session proxy over this same object, so the session's summary call reaches the
         * method below; flags and package are ignored.
         */
        public INetworkStatsSession openSessionForUsageStats(int flags, String pkg) {
            return ReflectionHelpers.createDelegatingProxy(INetworkStatsSession.class, this);
        }

        /**
         * The same summary comes back for any template and time range.
         */
        public android.net.NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean tags) {
            return summary;
        }
    }

    /**
     * Opens the assistant through the grid entry's intent, as the first test does, without
     * re-checking the resolution.
     */
    private NetworkAssistantActivity openFromGrid() throws Exception {
        Intent intent = Intent.parseUri(FunctionDataProvider.getGridSixFunctions(false).get(3).getAction(), 0);
        return Robolectric.buildActivity(NetworkAssistantActivity.class, intent).setup().get();
    }

    @Test
    public void perAppListNamesTethering() throws Exception {
        // Registers usage of 3,000,000 tethered bytes and 1,000,000 bytes for uid 10123.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createDelegatingProxy(INetworkStatsService.class, new UsageService(3_000_000, 1_000_000)));
        try {
            // No package is installed for uid 10123 here, so the app row is expected to fall back
            // to the uid as its name.
            openTetheringRow("10123");
        } finally {
            // the host's own service again, which answers nothing
            ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                    ReflectionHelpers.createDelegatingProxy(INetworkStatsService.class, new Object()));
        }
    }

    /**
     * Opens the per-app list for slot 0 and checks its first two rows: tethering with 3,000,000
     * bytes, then the app with 1,000,000, each as the name, two spaces and the size with 2
     * decimals; app is the expected name of the second row, and the rows are returned for further
     * clicks.
     */
    private LinearLayout openTetheringRow(String app) throws Exception {
        NetworkAssistantActivity main = openFromGrid();
        LinearLayout cards = main.findViewById(R.id.na_sim_cards);
        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        // The intent started by the card click, carrying the slot extra, becomes the list
        // activity's intent.
        TrafficSortedActivity sorted = Robolectric.buildActivity(TrafficSortedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        LinearLayout rows = sorted.findViewById(R.id.na_sorted_list);
        // Waits for more than one row, since both rows are checked.
        waitFor(() -> rows.getChildCount() > 1);
        assertEquals(sorted.getString(R.string.na_tethering) + "  " + FormatBytesUtil.formatBytes(sorted, 3_000_000, 2),
                ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals(app + "  " + FormatBytesUtil.formatBytes(sorted, 1_000_000, 2), ((TextView) rows.getChildAt(1)).getText().toString());
        return rows;
    }

    @Test
    public void perAppRowOpensTheAppsDetailWhoseWifiSwitchIsStored() throws Exception {
        // Installs a package with uid 10123 labelled "Video", so the app row shows the label
        // instead of the uid.
        PackageInfo video = new PackageInfo();
        video.packageName = "com.example.video";
        video.applicationInfo = new ApplicationInfo();
        video.applicationInfo.packageName = video.packageName;
        video.applicationInfo.uid = 10123;
        video.applicationInfo.nonLocalizedLabel = "Video";
        shadowOf(app.getPackageManager()).installPackage(video);
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createDelegatingProxy(INetworkStatsService.class, new UsageService(3_000_000, 1_000_000)));
        try {
            LinearLayout rows = openTetheringRow("Video");
            rows.getChildAt(1).performClick();
            // The detail intent is started from the list screen and is read from the application's
            // record of started activities.
            Intent detail = shadowOf(app).getNextStartedActivity();
            assertEquals(UniversalFragmentActivity.class.getName(), app.getPackageManager().resolveActivity(detail, 0).activityInfo.name);
            UniversalFragmentActivity screen = Robolectric.buildActivity(UniversalFragmentActivity.class, detail).setup().get();
            // findText locates the view showing the wifi label; the cast relies on that label
            // belonging to the switch itself.
            Switch wifi = (Switch) com.miui.securityscan.ScanJobsTest.findText(screen.getWindow().getDecorView(), app.getString(R.string.na_new_app_wifi));
            wifi.setChecked(false);
            // Turning the switch off must store a wifi restriction for the package through
            // ExtraNetwork.
            assertTrue(ExtraNetwork.isWifiRestrict(app, "com.example.video"));
        } finally {
            ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                    ReflectionHelpers.createDelegatingProxy(INetworkStatsService.class, new Object()));
        }
    }

    @Test
    public void mainScreenOpensTheBalanceInquiryAndTheOrders() throws Exception {
        NetworkAssistantActivity main = openFromGrid();
        main.findViewById(R.id.na_btn_bill).performClick();
        Intent bill = shadowOf(main).getNextStartedActivity();
        assertEquals(BillBalanceInquiryActivity.class.getName(), bill.getComponent().getClassName());
        BillBalanceInquiryActivity inquiry = Robolectric.buildActivity(BillBalanceInquiryActivity.class, bill).setup().get();
        // The inquiry screen must have put a fragment into its container during setup.
        assertNotNull(inquiry.getSupportFragmentManager().findFragmentById(R.id.fl_bill_balance_inquiry_container));

        main.findViewById(R.id.na_btn_orders).performClick();
        Intent orders = shadowOf(main).getNextStartedActivity();
        BhOrderListActivity list = Robolectric.buildActivity(BhOrderListActivity.class, orders).setup().get();
        // The order list loads after setup; once the looper runs out, an account with no orders
        // shows the empty view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.bh_order_list_empty).getVisibility());
    }

    @Test
    public void inquiryWhoseServiceCallFailsLeavesTheButtonAsItWas() {
        // The bill-correction flag is set before the inquiry screen is built.
        CommonConfig.getInstance(app).setEnableToSendMsgToCorrectBill(true);
        BillBalanceInquiryActivity inquiry = Robolectric.buildActivity(BillBalanceInquiryActivity.class, new Intent(app, BillBalanceInquiryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Replaces the fragment's private correction service with a proxy whose every call throws
        // DeadObjectException, as a binder to a dead service does.
        ReflectionHelpers.setField(inquiry.getSupportFragmentManager().findFragmentById(R.id.fl_bill_balance_inquiry_container), "mCorrectionService",
                Proxy.newProxyInstance(app.getClassLoader(), new Class<?>[]{ITrafficManageBinder.class}, (p, m, a) -> {
                    throw new DeadObjectException();
                }));
        View button = inquiry.findViewById(R.id.tv_bill_balance_inquiry_enquiry);
        button.performClick();
        // After the failed call the inquiry button must still be enabled, ready for another try.
        assertTrue(button.isEnabled());
    }

    @Test
    public void settingsPhoneNumberRowTakesATypedNumber() throws Exception {
        NetworkAssistantActivity main = openFromGrid();
        main.findViewById(R.id.na_btn_settings).performClick();
        UniversalPreferenceActivity settings = Robolectric.buildActivity(UniversalPreferenceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View row = com.miui.securityscan.ScanJobsTest.findText(settings.getWindow().getDecorView(), settings.getString(R.string.na_phone_number));
        // The label found is a child of the preference row; the loop climbs to the first clickable
        // ancestor and relies on one existing.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("13800000000");
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            assertEquals("13800000000", SimUserInfo.getInstance(app, 0).getPhoneNumber());
        } finally {
            // Resets the stored number to empty so later tests start without one.
            SimUserInfo.getInstance(app, 0).setPhoneNumber("");
        }
    }
}
