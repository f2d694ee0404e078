/*
 * Opens the shortcut screen under Robolectric, taps two rows, then reads the pinned shortcuts back
 * from ShortcutManager. It expects exactly those two, and each one's intent must resolve to its
 * screen inside this package and start that screen. The row helper turns a title into the tappable
 * row, and the open helper checks one shortcut by id.
 */
package com.miui.securityscan.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.miui.securityscan.ScanJobsTest.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.Looper;
import android.view.View;

import com.miui.antispam.ui.activity.MainActivity;
import com.miui.optimizemanage.OptimizemanageMainActivity;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Home-screen shortcuts, added from the settings' shortcut list: each pinned shortcut opens its tool. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobsTest {

    @Test
    public void switchedOnRowsPinShortcutsThatOpenTheirTools() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // What the settings' shortcut row starts.
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent().setClassName(app, ShortcutActivity.class.getName())).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits up to 500 rounds of 10 ms, about 5 s, for the block-list row. Each round idles the
        // main looper so that posted work can fill the list. If the row never shows, the row()
        // call below fails with its "no row" message.
        for (int i = 0; i < 500 && findText(root, activity.getString(R.string.block_list)) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each tap is expected to pin one shortcut, so the count of 2 below fails if a tap pins
        // nothing, pins twice or leaves an extra shortcut.
        row(root, activity.getString(R.string.shortcut_quick_cleanup)).performClick();
        row(root, activity.getString(R.string.block_list)).performClick();

        List<ShortcutInfo> pinned = app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts();
        assertEquals(2, pinned.size());
        open(pinned, "shortcut_quick_cleanup", OptimizemanageMainActivity.class);
        open(pinned, "shortcut_antispam", MainActivity.class);
    }

    private static void open(List<ShortcutInfo> pinned, String id, Class<? extends Activity> screen) {
        Context app = RuntimeEnvironment.getApplication();
        // findFirst().get() throws NoSuchElementException when no pinned shortcut has this id,
        // which fails the test.
        Intent intent = pinned.stream().filter(s -> s.getId().equals(id)).findFirst().get().getIntent();
        // setPackage changes the shortcut's own intent so that it resolves only inside this app.
        // The next line reuses that same changed intent.
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0).activityInfo.name);
        // Sets the screen up with the shortcut's intent, so the screen must start with whatever
        // that intent carries.
        assertNotNull(Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView());
    }

    private static View row(View root, String title) {
        View view = findText(root, title);
        assertNotNull("no row " + title, view);
        // Taps the title's parent, so this assumes the click listener sits one level above the
        // title text.
        return (View) view.getParent();
    }
}
