/*
 * Opens the ask-leave-and-execute activity for a SIM slot and checks both answers to its dialog.
 * Binding to TrafficManageService returns a stub binder that records each startCorrection call
 * into corrections. After a grant, the test checks that the leave is stored in CommonConfig and
 * that exactly one correction was asked for that slot. After a refusal, it checks that nothing was
 * stored or started. When leave was already given, the activity skips the dialog and starts the
 * correction at once. The stored leave is cleared before and after each test because the config
 * outlives the application.
 */
package com.miui.networkassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.service.ITrafficCornBinder;
import com.miui.networkassistant.service.ITrafficManageBinder;
import com.miui.networkassistant.service.tm.TrafficManageService;
import com.miui.networkassistant.ui.activity.AskGrantAndExecuteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

/** Asking leave to send the usage query SMS, then starting the slot's traffic correction. */
@RunWith(RobolectricTestRunner.class)
public class AskGrantAndExecuteTest {
    /** The traffic service's binder, recording the corrections asked for as {slot, type}. */
    private final List<int[]> corrections = new ArrayList<>();
    private Application app;

    @Before
    public void trafficService() {
        app = RuntimeEnvironment.getApplication();
        // CommonConfig outlives the test's application: start and end with no leave given
        CommonConfig.getInstance(app).setEnableToSendMsgToCorrect(false);
        // Only startCorrection records anything. The other methods return zero, null or false, or
        // do nothing.
        ITrafficManageBinder.Stub binder = new ITrafficManageBinder.Stub() {
            @Override public ITrafficCornBinder getTrafficCornBinder(int slotNum) { return null; }
            @Override public long getCorrectedNormalMonthDataUsageUsed(int slotNum) { return 0; }
            @Override public long getCurrentMonthTotalPackage(int slotNum) { return 0; }
            @Override public void updateTrafficStatusMonitor(int slotNum) { }
            @Override public void updateGlobleDataUsage(int slotNum) { }
            @Override public void toggleDataUsageAutoCorrection(boolean on, int slotNum) { }
            // Each call is stored as {slotNum, type}. Background and manual flags are not
            // recorded.
            @Override public void startCorrection(boolean isBackground, int slotNum, boolean manual, int type) {
                corrections.add(new int[]{slotNum, type});
            }
            @Override public boolean startCorrectionWithChannel(int channel, boolean isBackground, int subId, boolean manual, int type) { return false; }
            @Override public void setDataUsageIgnore(String pkg, boolean ignore, int slotNum) { }
            @Override public void clearDataUsageIgnore(int slotNum) { }
        };
        // Any bind to an intent for TrafficManageService receives this binder under that component
        // name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TrafficManageService.class),
                new ComponentName(app, TrafficManageService.class), binder);
    }

    @After
    public void noLeave() {
        CommonConfig.getInstance(app).setEnableToSendMsgToCorrect(false);
    }

    private static AskGrantAndExecuteActivity open(int slot) {
        // The slot reaches the activity only through the "sim_slot_num_tag" extra.
        return Robolectric.buildActivity(AskGrantAndExecuteActivity.class,
                new Intent().putExtra("sim_slot_num_tag", slot)).setup().get();
    }

    @Test
    public void grantingStoresTheLeaveAndStartsTheCorrection() {
        AskGrantAndExecuteActivity activity = open(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is drained so the service connection and the correction call run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(CommonConfig.getInstance(app).isEnableToSendMsgToCorrect());
        assertEquals(1, corrections.size());
        // The recorded slot 1 matches the slot passed to open(1). The type recorded must also be
        // 1.
        assertEquals(1, corrections.get(0)[0]);
        assertEquals(1, corrections.get(0)[1]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningClosesWithoutCorrectionAndAGivenLeaveIsNotAskedAgain() {
        AskGrantAndExecuteActivity declined = open(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        // The correction list stays empty, so refusing never binds work to the service.
        assertTrue(corrections.isEmpty());
        assertFalse(CommonConfig.getInstance(app).isEnableToSendMsgToCorrect());

        // Leave is given directly, as an earlier grant would have stored it.
        CommonConfig.getInstance(app).setEnableToSendMsgToCorrect(true);
        // Reset so that getLatestDialog below reports only dialogs from the second activity.
        ShadowDialog.reset();
        AskGrantAndExecuteActivity granted = open(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // One correction in total: the declined activity added none, and this one added one
        // without asking.
        assertEquals(1, corrections.size());
        assertTrue(granted.isFinishing());
    }
}
