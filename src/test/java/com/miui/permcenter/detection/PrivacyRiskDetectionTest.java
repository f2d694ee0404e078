/*
 * Runs the privacy risk check against a hand-built package setup: five platform permission groups
 * with one dangerous permission each, and three apps granted different subsets. The first test
 * opens the check by component and follows the permissions card to the sensitive-permissions
 * screen through the intent it starts. It then turns on deleted-image protection from that card's
 * button. The second test opens the sensitive-permissions screen directly for special access, with
 * one active device admin. Results are awaited by polling the main looper in virtual time with
 * real sleeps, then the decor view is laid out by hand so RecyclerView rows bind and card() can
 * reach them by card type.
 */
package com.miui.permcenter.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.permcenter.permissions.PermissionAppsEditorActivity;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.R;

import app.riskcard.RiskCardAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

/**
 * The privacy risk check, opened by component as the system opens it, on three apps that were
 * granted different dangerous permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRiskDetectionTest {
    /**
     * Each entry pairs a group name with the one runtime permission placed in it. Storage and
     * microphone are declared even though no app is granted them, so their rows must stay hidden.
     */
    private static final String[][] GROUPS = {
            {"android.permission-group.LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
            {"android.permission-group.CONTACTS", "android.permission.READ_CONTACTS"},
            {"android.permission-group.CALL_LOG", "android.permission.READ_CALL_LOG"},
            {"android.permission-group.MICROPHONE", "android.permission.RECORD_AUDIO"},
            {"android.permission-group.STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
    };

    /** The platform's permission groups and their runtime permissions, as a device declares them. */
    private static void declarePlatformPermissions(Application app) {
        for (String[] group : GROUPS) {
            PermissionGroupInfo groupInfo = new PermissionGroupInfo();
            groupInfo.name = group[0];
            groupInfo.packageName = "android";
            shadowOf(app.getPackageManager()).addPermissionGroupInfo(groupInfo);
            PermissionInfo permission = new PermissionInfo();
            permission.name = group[1];
            permission.packageName = "android";
            permission.group = group[0];
            // Dangerous protection plus FLAG_INSTALLED make the permission a declared runtime
            // permission of its group.
            permission.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            permission.flags = PermissionInfo.FLAG_INSTALLED;
            shadowOf(app.getPackageManager()).addPermissionInfo(permission);
        }
    }

    /** An app asking for the permissions, of which those in granted are granted. */
    private static void install(Application app, String pkg, int uid, String[] requested, String... granted) {
        // requestedPermissionsFlags runs parallel to requested: each entry also found in granted
        // gets REQUESTED_PERMISSION_GRANTED, and the rest stay 0. For example, the recorder asks
        // for location and microphone, but only location is flagged.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.requestedPermissions = requested;
        info.requestedPermissionsFlags = new int[requested.length];
        for (int i = 0; i < requested.length; i++) {
            for (String g : granted) {
                if (g.equals(requested[i])) {
                    info.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
                }
            }
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void scanCountsTheGrantedPermissionsAndItsRowsAct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        declarePlatformPermissions(app);
        // the security centre comes with the system, as on a device
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        String location = "android.permission.ACCESS_FINE_LOCATION";
        String contacts = "android.permission.READ_CONTACTS";
        String callLog = "android.permission.READ_CALL_LOG";
        String mic = "android.permission.RECORD_AUDIO";
        // Granted: maps gets location and contacts, the recorder gets location only, the dialer
        // gets call log. That makes location 2 apps, contacts 1, call log 1 and microphone 0, the
        // counts asserted below.
        install(app, "com.example.maps", 10101, new String[]{location, contacts}, location, contacts);
        install(app, "com.example.recorder", 10102, new String[]{location, mic}, location);
        install(app, "com.example.dialer", 10103, new String[]{callLog}, callLog);

        Intent open = new Intent().setComponent(new ComponentName(app, PrivacyRiskDetectionActivity.class));
        PrivacyRiskDetectionActivity activity = Robolectric.buildActivity(PrivacyRiskDetectionActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RiskCardAdapter cards = (RiskCardAdapter) list.getAdapter();
        // Up to 600 rounds each advance 50 ms of virtual time and sleep 10 ms of real time,
        // waiting for the scan to make the list visible.
        for (int i = 0; i < 600 && list.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        layOut(activity);

        // Three groups are held (location by two apps, contacts, call log); the microphone was
        // asked for but not granted. With deleted-image protection off, two risks show.
        RiskCardHolder permissionCard = card(list, cards, 11);
        // Quantity 3 both picks the plural form and fills in the number, so the title must read as
        // three.
        assertEquals(app.getResources().getQuantityString(R.plurals.media_count, 3, 3), permissionCard.title());
        TextView title = activity.findViewById(R.id.text_view);
        assertEquals(app.getResources().getQuantityString(R.plurals.risk_card_status_count, 2, 2), title.getText().toString());

        permissionCard.button().performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPermissionsSetActivity.class.getName(), settings.getComponent().getClassName());
        // privacyData maps a permission id to the number of apps holding it, with 0 kept for a
        // group asked for but not granted. Because the raw HashMap is compared as Object, its
        // values must be Integer for assertEquals to match.
        HashMap counts = (HashMap) settings.getSerializableExtra("privacyData");
        assertEquals(2, counts.get(PermissionManager.PERM_ID_LOCATION));
        assertEquals(1, counts.get(PermissionManager.PERM_ID_CONTACT));
        assertEquals(1, counts.get(PermissionManager.PERM_ID_CALLLOG));
        assertEquals(0, counts.get(PermissionManager.PERM_ID_AUDIO_RECORDER));

        // The sensitive permissions list shows a row for each group held, with its apps.
        PrivacyPermissionsSetActivity permissions = Robolectric.buildActivity(PrivacyPermissionsSetActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertRow(permissions, R.id.location_row, R.id.location_count, 2);
        assertRow(permissions, R.id.contact_row, R.id.contact_count, 1);
        assertRow(permissions, R.id.call_log_row, R.id.call_log_count, 1);
        // Recorder and storage have no grants, so their rows are hidden rather than shown with a
        // zero.
        assertEquals(View.GONE, permissions.findViewById(R.id.recorder_row).getVisibility());
        assertEquals(View.GONE, permissions.findViewById(R.id.storage_row).getVisibility());
        permissions.findViewById(R.id.location_row).performClick();
        Intent apps = shadowOf(permissions).getNextStartedActivity();
        assertEquals(PermissionAppsEditorActivity.class.getName(), apps.getComponent().getClassName());
        // group_id travels as a String; "512" is the value the location row must send.
        assertEquals("512", apps.getStringExtra("group_id"));

        // The deleted-image protection card's button turns the protection on and the card goes.
        card(list, cards, 16).button().performClick();
        // The Settings.Global value is checked before any idling, so the button must write it
        // synchronously.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "protect_image", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // findPositionOfType returns -1 once no card of the type is left, and the status count
        // falls from 2 to 1.
        assertEquals(-1, cards.findPositionOfType(16));
        assertEquals(app.getResources().getQuantityString(R.plurals.risk_card_status_count, 1, 1), title.getText().toString());
    }

    @Test
    public void specialAccessRowShowsItsOwnCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The one active admin is the only special-access holder set up, which is why the count
        // reads 1.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName("com.example.admin", "com.example.admin.Receiver"));
        // privacyType 11 is the same card type the first test clicked, passed here without running
        // the scan.
        Intent open = new Intent().setComponent(new ComponentName(app, PrivacyPermissionsSetActivity.class)).putExtra("privacyType", 11);
        PrivacyPermissionsSetActivity activity = Robolectric.buildActivity(PrivacyPermissionsSetActivity.class, open).setup().get();
        // Waits on the device admin row's visibility, giving up after 200 rounds of 50 ms virtual
        // time plus 10 ms sleep; the assertion after the loop reports a row that never appeared.
        for (int i = 0; i < 200 && activity.findViewById(R.id.device_admin_item).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.device_admin_item).getVisibility());
        assertEquals(app.getResources().getQuantityString(R.plurals.dangerous_permissions_app_item_summary, 1, 1),
                ((TextView) activity.findViewById(R.id.device_admin_count)).getText().toString());
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 1080 by 2400 pass over the whole window, so the RecyclerView binds
        // the rows that fit in that height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
    }

    private static void assertRow(Activity activity, int row, int count, int apps) {
        assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
        // Each row's count text uses plurals_time with the number of apps holding the group, for
        // example 2 for location.
        assertEquals(activity.getResources().getQuantityString(R.plurals.plurals_time, apps, apps), ((TextView) activity.findViewById(count)).getText().toString());
    }

    /** The card of the type, scrolled into view. */
    private static RiskCardHolder card(RecyclerView list, RiskCardAdapter cards, int type) {
        // assertNotEquals fails fast if no card of the type is in the adapter. After scrolling,
        // the whole window is laid out again so a view holder exists for the position. The cast of
        // the list's context to Activity holds for a list inflated by the activity.
        int position = cards.findPositionOfType(type);
        assertNotEquals(-1, position);
        list.scrollToPosition(position);
        layOut((Activity) list.getContext());
        return new RiskCardHolder(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Wraps a card's root view and looks up its title and action button by id each time they are
     * asked for.
     */
    private static class RiskCardHolder {
        final View view;

        RiskCardHolder(View view) {
            this.view = view;
        }

        String title() {
            return ((TextView) view.findViewById(R.id.risk_card_adapter_title_view)).getText().toString();
        }

        View button() {
            return view.findViewById(R.id.risk_card_adapter_action_button);
        }
    }
}
