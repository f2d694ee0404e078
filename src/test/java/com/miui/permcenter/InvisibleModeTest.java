/*
 * Robolectric tests of invisible mode: rear-screen broadcasts, the settings screen, the
 * quick-settings tile and the flares switch each write the secure setting
 * key_invisible_mode_state, 1 for on and 0 for off, and most also start InvisibleModeService,
 * checked through StartedServices. Before each test the supportsMiuiStable flag of
 * PermissionFeatureFlags is forced true and afterwards put back, because its value is fixed when
 * the class loads. One test loads a fresh copy of that class to see its static flags recomputed
 * under an overridden device and property.
 */
package com.miui.permcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.permcenter.service.InvisibleModeService;
import com.miui.permcenter.settings.FlaresSettingsActivity;
import com.miui.permcenter.settings.InvisibleModeActivity;
import com.miui.permcenter.settings.InvisibleModeTileService;
import com.miui.securitycenter.R;
import com.miui.securitycenter.StartedServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

import miuix.appcompat.app.AlertDialog;

/** Invisible mode: the rear-screen broadcasts, its screen, its quick tile, and the flares switch. */
@RunWith(RobolectricTestRunner.class)
public class InvisibleModeTest {
    /**
     * The flag's loaded value, saved so restore can put it back.
     */
    private boolean supported;

    /** Invisible mode works only where the device supports it (a class-load flag): say it does. */
    private static void setSupported(boolean value) throws Exception {
        Field f = PermissionFeatureFlags.class.getField("supportsMiuiStable");
        // Reads the JDK's Unsafe singleton through reflection and writes the boolean straight into
        // the static field's storage, which also works where the field is final.
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        unsafe.putBoolean(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), value);
    }

    @Before
    public void supportInvisibleMode() throws Exception {
        // Saved before the override so each test leaves the flag as it found it.
        supported = PermissionFeatureFlags.supportsMiuiStable;
        setSupported(true);
    }

    @After
    public void restore() throws Exception {
        setSupported(supported);
    }

    private static int stored(Application app) {
        // Reads the stored mode; 0 when the setting was never written.
        return Settings.Secure.getInt(app.getContentResolver(), "key_invisible_mode_state", 0);
    }

    private static String nextService(Application app) {
        // Class name of the next service recorded as started.
        return StartedServices.next().getComponent().getClassName();
    }

    @Test
    public void rearBroadcastsStoreTheModeAndStartTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // The open broadcast stores 1 and starts the service; the close broadcast below stores 0
        // and starts it again.
        app.sendBroadcast(new Intent("com.miui.securitycenter.open_invisible_mode"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored(app));
        assertEquals(InvisibleModeService.class.getName(), nextService(app));

        app.sendBroadcast(new Intent("com.miui.securitycenter.close_invisible_mode"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored(app));
        assertEquals(InvisibleModeService.class.getName(), nextService(app));
    }

    @Test
    public void checkingTheSwitchAsksAndConfirmingTurnsTheModeOn() {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit component with entrance "1" opens the screen as an outside entry would.
        Intent intent = new Intent().setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.settings.InvisibleModeActivity")).putExtra("entrance", "1");
        InvisibleModeActivity activity = Robolectric.buildActivity(InvisibleModeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.preference_content);
        CheckBoxPreference box = f.findPreference("invisible_mode");
        // The click only asks first: the dialog shows and the stored mode stays 0 until the
        // positive button confirms.
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, stored(app));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored(app));
        assertEquals(InvisibleModeService.class.getName(), nextService(app));
    }

    @Test
    public void tileClickFlipsTheModeAndTheTile() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the tile service without binding; onStartListening reads the stored 0 and shows
        // the tile inactive.
        InvisibleModeTileService tile = Robolectric.buildService(InvisibleModeTileService.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        // Each click flips both the stored mode and the tile state; the first also starts the
        // service and sends the switch broadcast as the first one recorded.
        tile.onClick();
        assertEquals(1, stored(app));
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertEquals(InvisibleModeService.class.getName(), nextService(app));
        assertEquals("miui.security.invisible.switch", shadowOf(app).getBroadcastIntents().get(0).getAction());

        tile.onClick();
        assertEquals(0, stored(app));
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void isolatedModeOnRothkoCountsAsAnyManagement() throws Exception {
        // The device name and the isolated property are set before the fresh class copy below
        // reads them.
        ShadowBuild.setDevice("rothko");
        ShadowSystemProperties.override("persist.sys.mi_isolated", "true");
        // The flag is fixed when the class loads, so a fresh copy of the class is loaded here.
        ClassLoader parent = PermissionFeatureFlags.class.getClassLoader();
        byte[] code = parent.getResourceAsStream("com/miui/permcenter/PermissionFeatureFlags.class").readAllBytes();
        // A child loader defines the class from its bytes itself instead of delegating to the
        // parent, so the copy's static initializer runs again; a null name lets defineClass take
        // it from the bytecode.
        Class<?> flags = new ClassLoader(parent) {
            Class<?> load() {
                return defineClass(null, code, 0, code.length);
            }
        }.load();
        // The flag is static, so it is read with a null receiver.
        assertTrue(flags.getField("anyManagementSupported").getBoolean(null));
    }

    @Test
    public void flaresSwitchStoresTheModeAndSyncsTheStatusBar() {
        Application app = RuntimeEnvironment.getApplication();
        // The switch can be changed only from MIUI UI version 12 on.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "14");
        FlaresSettingsActivity activity = Robolectric.buildActivity(FlaresSettingsActivity.class, new Intent(app, FlaresSettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.preference_content);
        CheckBoxPreference box = f.findPreference("invisible_mode");
        // One click checks the box, stores 1 and sends the status-bar sync broadcast as the first
        // one recorded.
        box.performClick();
        assertTrue(box.isChecked());
        assertEquals(1, stored(app));
        assertEquals("com.miui.action.sync_status_bar", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
