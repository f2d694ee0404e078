package com.miui.securityscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's phone-manager page: its function groups list the tools, and a tap on one starts it by
 * the tool's own action (the firewall here, in the antivirus group).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneManagerPageTest {

    @Test
    public void phoneManagerGridOpensTheFirewall() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.switchToPage(1);
        View page = home.findViewById(R.id.phone_manager_page);
        String title = home.getString(R.string.popular_firewall);
        for (int i = 0; i < 500 && findText(page, title) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View entry = findText(page, title);
        assertNotNull("page shows " + texts(page), entry);
        // The tool's cell: its icon above the title takes the tap.
        while (entry.findViewById(R.id.icon_layout) == null) {
            entry = (View) entry.getParent();
        }
        entry.findViewById(R.id.icon_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(home).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(home.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started", started);
        assertEquals("miui.intent.action.SET_FIREWALL", started.getAction());
        ResolveInfo target = home.getPackageManager().resolveActivity(started, 0);
        assertEquals("com.miui.antispam.ui.activity.MainActivity", target.activityInfo.name);
    }

    private static View findText(View view, String text) {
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
