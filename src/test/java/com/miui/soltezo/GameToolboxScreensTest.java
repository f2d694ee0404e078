/*
 * Builds OverLayPermissionDialog, which shows its dialog during setup, and presses one of the
 * dialog's buttons: the positive button must start overlay settings and the negative one must
 * start nothing.
 */
package com.miui.soltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.miui.soltezo.ui.OverLayPermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import miuix.appcompat.app.AlertDialog;

/** The game toolbox's beauty screens and its overlay permission prompt. */
@RunWith(RobolectricTestRunner.class)
public class GameToolboxScreensTest {

    @Test
    public void overlayPromptOpensOverlaySettingsInNewTask() {
        OverLayPermissionDialog activity = Robolectric.buildActivity(OverLayPermissionDialog.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings intent is looked for on the activity's shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", started.getAction());
        // Only the two task flags are masked out and compared, so extra flags on the intent don't
        // fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void overlayPromptCancelOpensNothing() {
        OverLayPermissionDialog activity = Robolectric.buildActivity(OverLayPermissionDialog.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled first, so any start posted by the button click has happened before
        // the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
