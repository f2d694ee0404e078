/*
 * Checks the app lock list used by memory clean. The list is reached from a card on the memory
 * optimize result page and is toggled by tapping a row. Installed apps come from the shadow
 * package manager and reach the per-user lookup through a shadow of PackageManagerReflectUtils for
 * user 0. Lists are read by measuring and laying them out at 1080 by 1920 so that rows are bound,
 * then searching their text. Lock state is read from the locked_apps preferences.
 */
package com.miui.optimizemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.optimizemanage.memoryclean.LockAppManageActivity;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.pkgmanager.reflect.PackageManagerReflectUtils;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Locking an app on the lock screen of memory clean keeps it from being cleaned. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockAppManageTest.DevicePackages.class)
public class LockAppManageTest {

    /** The hidden per-user package list, which the host's package manager lacks: user 0 has the installed apps. */
    @Implements(PackageManagerReflectUtils.class)
    public static class DevicePackages {
        @Implementation
        public static List getInstalledApplications(int flags, int userId) {
            // Replaces the static method for this class's tests: user 0 gets the host's installed
            // apps, and every other user gets null.
            return userId == 0 ? RuntimeEnvironment.getApplication().getPackageManager().getInstalledApplications(flags) : null;
        }
    }

    /**
     * Installs an app with its label and a uid from 10000 to 10999, derived from its name's hash.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.uid = 10000 + Math.abs(pkg.hashCode() % 1000);
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Up to 300 tries, each sleeping 10 ms and then idling the main looper, about 3 s before it
     * asserts.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The row showing the label, scrolled into view. */
    private static View rowShowing(RecyclerView list, String label) {
        // Scrolls to each position in turn and lays the list out, because a holder exists only for
        // positions inside the laid-out window. Returns the first row showing the label, or null
        // if none does.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Null when the position was not bound by the layout.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && shows(holder.itemView, label)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * True if the view or any descendant TextView shows exactly the text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The memory optimize result page's card of the locked apps (shown with a card config) opens
     * the lock list, which shows every app at once, each row one line tall.
     */
    @Test
    public void resultCardOpensTheLockListWithAllItsRows() throws Exception {
        install("com.example.music", "Music");
        install("com.example.game", "Game");
        install("com.example.mail", "Mail");
        // Music is locked for user 0 before the page opens, so the card counts one locked app.
        DeviceWindowUtils.setAppLocked("com.example.music", 0, true);
        Context app = RuntimeEnvironment.getApplication();
        // The card config is written to the app's private file before the page is built. It has
        // one card entry.
        try (FileOutputStream out = app.openFileOutput("om_adv_data", Context.MODE_PRIVATE)) {
            out.write("{\"dataVersion\":\"1\",\"adEnabled\":true,\"cards\":[{\"template\":3,\"title\":\"Tip\"}]}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        OptimizemanageMainActivity optimize = Robolectric.buildActivity(OptimizemanageMainActivity.class).setup().get();
        // The title uses the plural for one app, matching the single locked app.
        String cardTitle = app.getResources().getQuantityString(R.plurals.om_global_app_item_title, 1, 1);
        // the result list shows once the background clean ends
        waitFor(() -> {
            // The result list and its adapter may not exist until the clean ends, so both are
            // null-checked. The adapter must hold three entries.
            ListView list = optimize.findViewById(R.id.result_item_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3;
        });
        ListView results = optimize.findViewById(R.id.result_item_list);
        // the card below the summary, scrolled into view
        results.setSelection(1);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        View card = find(results, cardTitle);
        assertTrue("no card " + cardTitle, card != null);
        // The title's TextView has no click listener of its own, so the loop walks up the parents
        // to the first view that handles clicks.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The click records the activity instead of launching it, and that activity is then built
        // from the same intent.
        Intent started = shadowOf(optimize).getNextStartedActivity();
        assertEquals(LockAppManageActivity.class.getName(), started.getComponent().getClassName());

        LockAppManageActivity activity = Robolectric.buildActivity(LockAppManageActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // one screen of the list shows the locked app and both others, without scrolling
        waitFor(() -> {
            // Measures and lays out the list on every poll, because rows appear only after the
            // apps load and a layout pass binds them.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // All three labels found in one 1920 px tall layout means that no row needed
            // scrolling.
            return find(list, "Music") != null && find(list, "Game") != null && find(list, "Mail") != null;
        });
    }

    /**
     * Depth-first search for the first TextView with exactly this text, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingAnAppLocksItForMemoryClean() throws Exception {
        install("com.example.music", "Music");
        install("com.example.game", "Game");
        LockAppManageActivity activity = Robolectric.buildActivity(LockAppManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // rowShowing lays the list out on each poll until Music is bound.
        waitFor(() -> rowShowing(list, "Music") != null);
        // The progress bar must be hidden once the list has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.optimize_progress_bar).getVisibility());

        rowShowing(list, "Music").performClick();
        // Idling runs the main-looper work from the click before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> locked = activity.getSharedPreferences("locked_apps", Context.MODE_PRIVATE)
                .getStringSet("apps", Collections.emptySet());
        // The set holds only Music, stored as the package name and user id 0 joined by a colon.
        assertEquals(Set.of("com.example.music:0"), locked);

        // tapping again unlocks it
        rowShowing(list, "Music").performClick();
        // The second click removes the entry, leaving the set empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("locked_apps", Context.MODE_PRIVATE)
                .getStringSet("apps", Collections.emptySet()).isEmpty());
    }
}
