/*
 * Builds the fixed table of permission groups for the privacy pages. Two helpers differ only in
 * the two page flags they pass to PermissionGroupInfo. getPermissionGroups builds a new list on
 * each call, in the order shown, with each group's permission ids.
 */
package permission;

import android.content.Context;

import com.miui.permission.PermissionGroupInfo;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permission groups the privacy pages list: sort position, group id, icon, label and the
 * permission ids each group covers. Group ids are the ones the screens pass as "group_id".
 */
public class PermissionUtil {

    private static PermissionGroupInfo group(int order, int id, int icon, int name, Long... ids) {
        // Wrapped in an ArrayList because Arrays.asList is fixed-size; with no ids the list is
        // empty.
        return new PermissionGroupInfo(order, id, icon, name, true, false, new ArrayList<>(Arrays.asList(ids)));
    }

    /** A group listed only on the "other permissions" page (group 65536 on the first page). */
    private static PermissionGroupInfo secondPageGroup(int order, int id, int icon, int name, Long... ids) {
        // Same as group but with the two page flags reversed.
        return new PermissionGroupInfo(order, id, icon, name, false, true, new ArrayList<>(Arrays.asList(ids)));
    }

    /** A new list on each call, so callers may change it. */
    public static List<PermissionGroupInfo> getPermissionGroups() {
        // Each group id is a distinct power of two (a single bit), from 2 up to 131072.
        List<PermissionGroupInfo> groups = new ArrayList<>();
        // Order values repeat (three groups share 1 and three share 2), so order alone does not
        // fix their place within a rank.
        groups.add(group(1, 512, R.drawable.ic_permission_loca, R.string.permgrouplab_location, PermissionManager.PERM_ID_LOCATION, PermissionManager.PERM_ID_BACKGROUND_LOCATION));
        groups.add(group(1, 4096, R.drawable.ic_permission_cam, R.string.permgrouplab_visual, PermissionManager.PERM_ID_VIDEO_RECORDER));
        groups.add(group(1, 2048, R.drawable.ic_permission_audio, R.string.permgrouplab_recorder, PermissionManager.PERM_ID_AUDIO_RECORDER));
        groups.add(group(2, 8, R.drawable.ic_permission_sms, R.string.permgrouplab_contacts, PermissionManager.PERM_ID_READCONTACT, PermissionManager.PERM_ID_CONTACT));
        groups.add(group(2, 16, R.drawable.ic_permission_sms, R.string.permgrouplab_calllog, PermissionManager.PERM_ID_READCALLLOG, PermissionManager.PERM_ID_CALLLOG));
        groups.add(group(2, 16384, R.drawable.ic_permission_multi, R.string.permgrouplab_storage_title, PermissionManager.PERM_ID_EXTERNAL_STORAGE));
        // Groups 64 and 65536 carry no permission ids.
        groups.add(group(3, 64, R.drawable.ic_permission_multi, R.string.view_device_permission_detail_title));
        groups.add(group(4, 65536, R.drawable.ic_permission_multi, R.string.security_compact_add_permission_search_rows_5));
        groups.add(secondPageGroup(5, 2, R.drawable.ic_permission_sms, R.string.permission_utils_android_permission_group_sms,
                PermissionManager.PERM_ID_SENDSMS, PermissionManager.PERM_ID_READSMS, PermissionManager.PERM_ID_RECEIVE_SMS,
                PermissionManager.PERM_ID_SENDMMS, PermissionManager.PERM_ID_READ_NOTIFICATION_SMS));
        groups.add(secondPageGroup(5, 32, R.drawable.ic_permission_multi, R.string.permission_utils_android_permission_group_calendar,
                PermissionManager.PERM_ID_CALENDAR, PermissionManager.PERM_ID_WRITE_CALENDAR));
        groups.add(secondPageGroup(5, 128, R.drawable.ic_permission_sms, R.string.permission_utils_android_permission_group_phone,
                PermissionManager.PERM_ID_CALLPHONE, PermissionManager.PERM_ID_PHONEINFO, PermissionManager.PERM_ID_PROCESS_OUTGOING_CALLS,
                PermissionManager.PERM_ID_OPERATOR_GET_PHONE_NUMBER));
        // Also holds PERM_ID_GET_INSTALLED_APPS, which PermissionFilterUtils treats as an extra
        // runtime permission.
        groups.add(secondPageGroup(5, 131072, R.drawable.ic_permission_multi, R.string.permgrouplab_settings,
                PermissionManager.PERM_ID_SHOW_WHEN_LOCKED, PermissionManager.PERM_ID_BACKGROUND_START_ACTIVITY,
                PermissionManager.PERM_ID_SYSTEMALERT, PermissionManager.PERM_ID_INSTALL_SHORTCUT, PermissionManager.PERM_ID_NOTIFICATION,
                PermissionManager.PERM_ID_DEAMON_NOTIFICATION, PermissionManager.PERM_ID_CLIPBOARD, PermissionManager.PERM_ID_READ_CLIPBOARD,
                PermissionManager.PERM_ID_SETTINGS, PermissionManager.PERM_ID_GET_INSTALLED_APPS));
        return groups;
    }

    /** The context group labels are read in. */
    public static Context getNameType() {
        // Always the application instance, whatever the caller.
        return Application.getInstance();
    }
}
