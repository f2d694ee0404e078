/*
 * Robolectric test of DockMonitorService. DockServiceManager.startDockService is called with the
 * dock off and then on; only the second call may record a service start. The recorded intent then
 * drives a real service start. Before that start, a stub toolbox window is registered as the
 * binder for the window manager service's bind intent. The stub records the mode and package the
 * service passes, which must read "4:" once the service has connected. tearDown destroys the
 * service and restores the static dock setting and memory size that the test changes.
 */
package com.miui.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.miui.securitycenter.StartedServices;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.service.ISolteZoWindow;

import constants.DockSettingsStore;
import dock.quickapp.DockServiceManager;
import miui.util.HardwareInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Dock monitor: started by DockServiceManager when the dock is on, it binds the toolbox window in dock mode. */
@RunWith(RobolectricTestRunner.class)
public class DockMonitorServiceTest {
    private ServiceController<DockMonitorService> controller;
    /**
     * Captured when the test instance is created, so tearDown can restore the static field the
     * test overwrites.
     */
    private final long memory = HardwareInfo.totalPhysicalMemory;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // The dock setting is switched off again because it outlives the service controller.
        DockSettingsStore.setDockEnabled(RuntimeEnvironment.getApplication(), false);
        HardwareInfo.totalPhysicalMemory = memory;
    }

    @Test
    public void startsOnlyWhenDockOnAndBindsToolboxWindowInDockMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Provisioning and memory are set before either start attempt, so only the dock setting
        // differs between the two calls below.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        // 8L << 30 is 8 × 2^30 = 8,589,934,592 bytes, that is 8 GiB.
        HardwareInfo.totalPhysicalMemory = 8L << 30; // the dock runs on all but low-memory devices

        DockSettingsStore.setDockEnabled(app, false);
        DockServiceManager.startDockService(app);
        assertNull(StartedServices.next());

        DockSettingsStore.setDockEnabled(app, true);
        DockServiceManager.startDockService(app);
        Intent started = StartedServices.next();
        assertEquals(DockMonitorService.class.getName(), started.getComponent().getClassName());

        // A one-element array lets the anonymous stub write its result, since captured locals must
        // be effectively final.
        String[] shown = new String[1];
        ISolteZoWindow.Stub window = new ISolteZoWindow.Stub() {
            @Override public void dismissWindow() { }
            @Override public String getWindowInfo() { return null; }
            @Override public void setFlags(boolean slip, boolean freeForm) { }
            @Override public void setWindowMode(int mode) { }
            @Override public void setWindowParams(int mode, boolean b, String pkg, String s, int i) {
                // The expected "4:" means mode 4 with an empty package; a null package would have
                // produced "4:null".
                shown[0] = mode + ":" + pkg;
            }
        };
        // Binding an intent equal to this one connects to the stub under the
        // DockWindowManagerService component, so the real window service never runs.
        Intent bind = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DockWindowManagerService.class), window);

        controller = Robolectric.buildService(DockMonitorService.class, started).create().startCommand(0, 1);
        // the first refresh runs on the worker thread; the connection arrives on the main looper
        for (int i = 0; i < 200 && shown[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop above waits at most 200 × 10 ms, about 2 s; if the stub was never called,
        // shown[0] is still null and this check fails.
        assertEquals("4:", shown[0]);
    }
}
