package com.miui.networkassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.common.card.GridFunctionData;
import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.service.FirewallService;
import com.miui.networkassistant.service.ITrafficManageBinder;
import com.miui.networkassistant.service.tm.TrafficManageService;
import com.miui.networkassistant.service.wrapper.TmBinderCacher;
import com.miui.networkassistant.ui.NetworkAssistantActivity;
import com.miui.networkassistant.ui.activity.TrafficSortedActivity;
import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.securitycenter.R;

import home.cards.FunctionDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Network assistant: the home grid's entry opens it with each SIM's month usage; boot starts the
 * traffic service, which screens bind to for the SIM's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAssistantTest {
    private Application app;

    /** One SIM, in slot 1 of 2. */
    @Before
    public void oneSim() {
        app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setActiveModemCount(2);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void gridEntryOpensAssistantWithTheSimsUsage() throws Exception {
        GridFunctionData card = FunctionDataProvider.getGridSixFunctions(false).get(3);
        Intent intent = Intent.parseUri(card.getAction(), 0);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(NetworkAssistantActivity.class.getName(), info.activityInfo.name);
        NetworkAssistantActivity activity = Robolectric.buildActivity(NetworkAssistantActivity.class, intent).setup().get();
        LinearLayout cards = activity.findViewById(R.id.na_sim_cards);
        waitFor(() -> cards.getChildCount() > 0);

        assertEquals(1, cards.getChildCount());
        assertEquals(activity.getString(R.string.na_sim_usage, 1, FormatBytesUtil.formatBytes(activity, 0, 2)),
                ((TextView) cards.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.na_no_sim).getVisibility());
        cards.getChildAt(0).performClick();
        Intent sorted = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficSortedActivity.class.getName(), sorted.getComponent().getClassName());
        assertEquals(0, sorted.getIntExtra("sim_slot_num_tag", -1));
    }

    @Test
    public void bootStartsTrafficServiceThatScreensBindToForTheSimsSettings() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirewallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TrafficManageService.class.getName(), start.getComponent().getClassName());

        ServiceController<TrafficManageService> controller = Robolectric.buildService(TrafficManageService.class, start).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TrafficManageService.class),
                new ComponentName(app, TrafficManageService.class), controller.get().onBind(start));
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
        TmBinderCacher.getInstance().bindTmService(connection);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound[0]);
        // SimUserInfo instances outlive the test's application: the list is emptied again below
        try {
            ITrafficManageBinder.Stub.asInterface(bound[0]).setDataUsageIgnore("com.example.video", true, 0);
            assertEquals(Set.of("com.example.video"), SimUserInfo.getInstance(app, 0).getDataUsageIgnore());
        } finally {
            SimUserInfo.getInstance(app, 0).saveDataUsageIgnore(new HashSet<>());
        }
        TmBinderCacher.getInstance().unbindTmService(connection);
        controller.destroy();
    }
}
