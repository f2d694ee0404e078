/*
 * Checks how the calendar picker handles ACTION_INSERT intents. If a calendar editor is registered
 * for the event type, the insert is forwarded to it with its extras, and the picker finishes. If
 * no editor is registered, a guide dialog appears. Its positive button opens a mimarket link for
 * the calendar, and the picker finishes with RESULT_CANCELED. The dialog must still be showing
 * after the user leaves and comes back. An insert of any other type is refused at once, with no
 * dialog.
 */
package com.miui.permcenter.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import miuix.appcompat.app.AlertDialog;

/** The calendar picker: an event insert goes on to the calendar, or, without one, to its download. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPickerTest {
    /**
     * The MIME type of a single calendar event item, the only type the picker forwards.
     */
    private static final String EVENT = "vnd.android.cursor.item/event";

    /**
     * Targets the picker class directly and adds a "title" extra, which the forwarded intent must
     * carry unchanged.
     */
    private static Intent insert(String type) {
        return new Intent(Intent.ACTION_INSERT).setClass(RuntimeEnvironment.getApplication(), CalendarPickerActivity.class)
                .setType(type).putExtra("title", "Dentist");
    }

    @Test
    public void eventInsertIsForwardedToTheCalendar() throws Exception {
        ComponentName editor = new ComponentName("com.android.calendar", "com.android.calendar.EditEventActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = editor.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = editor.getPackageName();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Registers the editor activity and a filter for ACTION_INSERT, the default category and
        // the event type, so the insert resolves to it. The second test registers nothing and gets
        // the guide instead.
        pm.addActivityIfNotPresent(editor);
        IntentFilter filter = new IntentFilter(Intent.ACTION_INSERT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(EVENT);
        pm.addIntentFilterForActivity(editor, filter);

        CalendarPickerActivity picker = Robolectric.buildActivity(CalendarPickerActivity.class, insert(EVENT)).setup().get();
        Intent forwarded = shadowOf(picker).getNextStartedActivity();
        assertEquals(editor, forwarded.getComponent());
        assertEquals("Dentist", forwarded.getStringExtra("title"));
        // FORWARD_RESULT passes the calendar's result straight back to whoever started the picker,
        // which is why the picker can finish at once.
        assertTrue((forwarded.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withoutCalendarTheGuideOffersItsDownload() {
        // No calendar package is registered here, so setup shows the guide, and getLatestDialog
        // returns it.
        CalendarPickerActivity picker = Robolectric.buildActivity(CalendarPickerActivity.class, insert(EVENT)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button click posted to the main looper before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the market details page for com.android.calendar.
        assertEquals("mimarket://details?id=com.android.calendar", shadowOf(picker).getNextStartedActivity().getDataString());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void guideShowsAgainWhenTheUserComesBack() {
        ActivityController<CalendarPickerActivity> controller = Robolectric.buildActivity(CalendarPickerActivity.class, insert(EVENT)).setup();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pausing and stopping, then restarting and resuming, simulates the user leaving and
        // returning; the same dialog instance must be showing.
        controller.pause().stop();
        controller.restart().resume();
        assertTrue(guide.isShowing());
    }

    @Test
    public void otherInsertsAreRefused() {
        // A contact item type is not the event type, so no forwarding or guide happens.
        CalendarPickerActivity picker = Robolectric.buildActivity(CalendarPickerActivity.class, insert("vnd.android.cursor.item/contact")).setup().get();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // Null means no dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
