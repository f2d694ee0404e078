/*
 * Turns on the dock and voice-changer device features through system properties, then opens the
 * game panel with ToolboxPanelTest's helpers and confirms it holds no VoiceChangerView yet.
 * Tapping the row titled with the voice-assist string raises a notice dialog. Ticking its check
 * box, pressing the positive button and letting two seconds of main-looper time pass must leave
 * exactly one VoiceChangerView in the panel, and it must be shown.
 */
package com.miui.soltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.miui.securitycenter.R;
import com.miui.soltezo.customview.VoiceChangerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

/**
 * On a device with the voice changer, its tool in the game's panel opens the voice pane once the
 * first-use notice is accepted. The toolbox reads which tools the device has when it first loads
 * them (FunctionIds), so this test runs in a sandbox of its own, where they load on this device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "soltezo.tools")
public class VoiceChangerToolTest {

    @Test
    public void voiceChangerToolOpensTheVoicePane() throws Exception {
        ShadowSystemProperties.override("ro.feature.support_gb_new_dock", "true");
        ShadowSystemProperties.override("ro.feature.support_gb_voice_changer", "true");
        ViewGroup panel = ToolboxPanelTest.openPanel();
        List<View> panes = new ArrayList<>();
        ToolboxPanelTest.collect(panel, VoiceChangerView.class, panes);
        // The same list is filled again by the second collect call, so the later size of 1 holds
        // only because it is empty here.
        assertTrue(panes.isEmpty());

        ToolboxPanelTest.rowTitled(panel, RuntimeEnvironment.getApplication().getString(R.string.game_boost_voice_assist)).performClick();
        // Runs the main-thread work the click queued, so the dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.voice_change_dialog_check_box)).setChecked(true);
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Moves the main looper's clock ahead two seconds, so tasks posted with a delay up to then
        // also run before the pane is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ToolboxPanelTest.collect(panel, VoiceChangerView.class, panes);
        assertEquals(1, panes.size());
        assertTrue(panes.get(0).isShown());
    }
}
