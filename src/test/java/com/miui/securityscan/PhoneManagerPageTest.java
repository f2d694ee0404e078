/*
 * Opens the home activity, moves to its phone-manager page, taps tools by their visible titles and
 * checks the action of the started intent and the activity it resolves to. tapTool waits for the
 * page to fill, climbs from the title to the cell that holds the icon, clicks the icon and takes
 * the started intent from the activity or, failing that, from the application. findText and texts
 * walk the view tree depth first; texts only feeds failure messages. A further test recreates the
 * home on page 1 and waits for the tools to show again.
 */
package com.miui.securityscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.networkassistant.ui.NetworkAssistantActivity;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's phone-manager page: its function groups list the tools, and a tap on one starts it by
 * the tool's own action (the firewall, in the antivirus group; the cleaner app's WeChat clean).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneManagerPageTest {

    @Test
    public void phoneManagerGridOpensTheFirewall() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = tapTool(home, home.getString(R.string.popular_firewall));
        assertEquals("miui.intent.action.SET_FIREWALL", started.getAction());
        // Resolving the intent must land on the antispam main activity for the firewall action.
        ResolveInfo target = home.getPackageManager().resolveActivity(started, 0);
        assertEquals("com.miui.antispam.ui.activity.MainActivity", target.activityInfo.name);
    }

    /** The WeChat clean tool forwards to the cleaner app, which handles its action. */
    @Test
    public void phoneManagerGridOpensTheCleanersWechatClean() throws Exception {
        ComponentName cleaner = new ComponentName("com.miui.cleanmaster", "com.miui.cleanmaster.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers a cleaner activity with a filter for the WeChat clean action before the home
        // is built.
        pm.addActivityIfNotPresent(cleaner);
        IntentFilter filter = new IntentFilter("miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The DEFAULT category is needed because startActivity matches implicit intents only
        // against filters that declare it.
        pm.addIntentFilterForActivity(cleaner, filter);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = tapTool(home, home.getString(R.string.func_wechat_clean));
        assertEquals("miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT", started.getAction());
        assertEquals(cleaner, home.getPackageManager().resolveActivity(started, 0).activityInfo.getComponentName());
    }

    /** The network assistant's tool (home and grid) opens its main screen, on a phone with no SIM too. */
    @Test
    public void networkAssistantToolOpensItsMainScreenWithNoSim() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An intent carrying only the entrance action, parsed from intent-URI syntax; the test
        // sets up no SIM.
        Intent started = Intent.parseUri("#Intent;action=miui.intent.action.NETWORKASSISTANT_ENTRANCE;end", 0);
        ResolveInfo target = home.getPackageManager().resolveActivity(started, 0);
        assertEquals(NetworkAssistantActivity.class.getName(), target.activityInfo.name);
        // The activity must still be open after setup, not finishing itself because there is no
        // SIM.
        assertFalse(Robolectric.buildActivity(NetworkAssistantActivity.class, started).setup().get().isFinishing());
    }

    /** Turned while the phone-manager page shows, the home comes back on that page with its tools. */
    @Test
    public void phoneManagerPageShowsItsToolsAgainWhenTheHomeIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().switchToPage(1);
        // recreate tears the activity down and builds it again, and get then returns the new
        // instance.
        controller.recreate();
        MainActivity home = controller.get();
        View page = home.findViewById(R.id.phone_manager_page);
        String firewall = home.getString(R.string.popular_firewall);
        // The recreated page's tools may show up later, so the test polls for up to about five
        // seconds.
        for (int i = 0; i < 500 && findText(page, firewall) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the message lists every text the page shows.
        assertNotNull("page shows " + texts(page), findText(page, firewall));
    }

    /** Opens the phone-manager page, taps the tool titled {@code title} and answers what it started. */
    private static Intent tapTool(MainActivity home, String title) throws Exception {
        home.switchToPage(1);
        View page = home.findViewById(R.id.phone_manager_page);
        // The page may fill in later, so the test polls up to 500 times, 10 ms apart, idling the
        // main looper on each pass.
        for (int i = 0; i < 500 && findText(page, title) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View entry = findText(page, title);
        assertNotNull("page shows " + texts(page), entry);
        // The tool's cell: its icon above the title takes the tap.
        while (entry.findViewById(R.id.icon_layout) == null) {
            // Climbs parents until one contains icon_layout, since the title TextView alone does
            // not take the tap.
            entry = (View) entry.getParent();
        }
        entry.findViewById(R.id.icon_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Checks the activity's queue first, then the application's, so that a start made from
        // either context is caught.
        Intent started = shadowOf(home).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(home.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started", started);
        return started;
    }

    private static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, spanned text included; the first match
        // in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every TextView's text in depth-first order, for failure messages.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
