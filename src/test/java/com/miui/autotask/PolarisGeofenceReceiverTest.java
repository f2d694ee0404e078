/*
 * Drives the geofence receiver end to end. A task with one arrive condition is saved, and the task
 * engine service is started so it picks the task up. Explicit broadcasts carrying a fence name and
 * a transition code are then delivered, and the address state that the shared condition monitor
 * keeps for the task is read back after each one. Every broadcast is followed by idling the main
 * looper, so the receiver has run before the check. The monitor outlives the test, so the task is
 * removed and the service destroyed in a finally block.
 */
package com.miui.autotask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.miui.ai.service.OperationListCollectService;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.common.PolarisGeofenceReceiver;
import com.miui.autotask.taskitem.ToSomewhereConditionItem;
import com.miui.securitycenter.StartedServices;

import autotask.AutoTaskConditionMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Geofence receiver: a transition of an auto task's fence sets the place state of that task's
 * address condition (11 arrive, 12 leave); other fences and other events are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class PolarisGeofenceReceiverTest {

    /**
     * Addresses the broadcast by class, with the fence under "context-data" and the code under
     * "transition-event"; delivery runs on the main looper, so the idle below is what makes the
     * receiver finish before the caller asserts.
     */
    private static void transition(Context app, String fence, int event) {
        app.sendBroadcast(new Intent().setClass(app, PolarisGeofenceReceiver.class)
                .putExtra("context-data", fence).putExtra("transition-event", event));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fenceTransitionsSetTheAddressStateOfTheirTask() {
        Context app = RuntimeEnvironment.getApplication();
        ToSomewhereConditionItem arrive = new ToSomewhereConditionItem();
        arrive.setUuid("geo-task");
        TaskBean task = new TaskBean();
        task.setName("geo-task");
        task.setLoopOnce(true);
        task.setConditions(List.of(arrive));
        // a saved task reaches the task engine as the new-task screen sends it
        OperationListCollectService.startTaskBeanSave(app, task);
        // Creating and starting the service is what hands the task saved above to the monitor; the
        // controller is kept so the finally block can destroy the service.
        ServiceController<OperationListCollectService> engine = Robolectric.buildService(
                OperationListCollectService.class, StartedServices.next()).create().startCommand(0, 1);
        AutoTaskConditionMonitor tasks = AutoTaskConditionMonitor.getInstance();
        // the task engine is process-wide: the task is removed again below
        try {
            // Before any transition the task's address state is 0, so each value below is set by
            // the broadcast just before it.
            assertEquals(0, tasks.getAddressStates().get("geo-task"));
            transition(app, "auto_task_geo-task", 12);
            assertEquals(1044, tasks.getAddressStates().get("geo-task"));
            transition(app, "auto_task_geo-task", 11);
            assertEquals(1043, tasks.getAddressStates().get("geo-task"));

            // None of these three may change the state: code 13 is neither arrive nor leave, the
            // second fence lacks the auto_task_ prefix, and -1 is no event code; the state stays
            // at what the arrive event left.
            transition(app, "auto_task_geo-task", 13);
            transition(app, "geo-task", 12);
            transition(app, "auto_task_geo-task", -1);
            assertEquals(1043, tasks.getAddressStates().get("geo-task"));
        } finally {
            // Runs even when an assertion fails, so no leftover task reaches later tests in the
            // same process.
            tasks.removeTask("geo-task");
            engine.destroy();
        }
    }
}
