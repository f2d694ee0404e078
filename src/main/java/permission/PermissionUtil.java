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
        return new PermissionGroupInfo(order, id, icon, name, true, false, new ArrayList<>(Arrays.asList(ids)));
    }

    /** A new list on each call, so callers may change it. */
    public static List<PermissionGroupInfo> getPermissionGroups() {
        List<PermissionGroupInfo> groups = new ArrayList<>();
        groups.add(group(1, 512, R.drawable.ic_permission_loca, R.string.permgrouplab_location, PermissionManager.PERM_ID_LOCATION, PermissionManager.PERM_ID_BACKGROUND_LOCATION));
        groups.add(group(1, 4096, R.drawable.ic_permission_cam, R.string.permgrouplab_visual, PermissionManager.PERM_ID_VIDEO_RECORDER));
        groups.add(group(1, 2048, R.drawable.ic_permission_audio, R.string.permgrouplab_recorder, PermissionManager.PERM_ID_AUDIO_RECORDER));
        groups.add(group(2, 8, R.drawable.ic_permission_sms, R.string.permgrouplab_contacts, PermissionManager.PERM_ID_READCONTACT, PermissionManager.PERM_ID_CONTACT));
        groups.add(group(2, 16, R.drawable.ic_permission_sms, R.string.permgrouplab_calllog, PermissionManager.PERM_ID_READCALLLOG, PermissionManager.PERM_ID_CALLLOG));
        groups.add(group(2, 16384, R.drawable.ic_permission_multi, R.string.permgrouplab_storage_title, PermissionManager.PERM_ID_EXTERNAL_STORAGE));
        groups.add(group(3, 64, R.drawable.ic_permission_multi, R.string.view_device_permission_detail_title));
        return groups;
    }

    /** The context group labels are read in. */
    public static Context getNameType() {
        return Application.getInstance();
    }
}
