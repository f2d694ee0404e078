/*
 * Builds four fixed groups of PermissionManager ids (SMS and MMS, calls and contacts, clipboard,
 * and two restriction ids) as public static lists shared by every user of the class.
 */
package com.miui.permission;

import java.util.ArrayList;
import java.util.List;

public class StaticGroup {
    /**
     * The final modifier fixes only the reference; the ArrayList contents can still be changed by
     * any caller.
     */
    public static final List<Long> mCallandContactPermissionList = new ArrayList<>();
    public static final List<Long> mClipboardPermissionList = new ArrayList<>();
    public static final List<Long> mSMSandMMSPermissionList = new ArrayList<>();
    public static final List<Long> mStoragePermissionList = new ArrayList<>();

    static {
        // Runs once when the class is first loaded, so the lists are filled before outside code
        // can read them; each list keeps this insertion order.
        mSMSandMMSPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_SENDSMS));
        mSMSandMMSPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_READSMS));
        mSMSandMMSPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_SENDMMS));
        mSMSandMMSPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_READMMS));
        // Six ids in this list, against four for SMS and MMS.
        mCallandContactPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_CALLPHONE));
        mCallandContactPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_CONTACT));
        mCallandContactPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_READCONTACT));
        mCallandContactPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_CALLLOG));
        mCallandContactPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_READCALLLOG));
        mCallandContactPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_PROCESS_OUTGOING_CALLS));
        mClipboardPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_CLIPBOARD));
        mClipboardPermissionList.add(Long.valueOf(PermissionManager.PERM_ID_READ_CLIPBOARD));
        // The storage list holds two restriction ids.
        mStoragePermissionList.add(Long.valueOf(PermissionManager.PERM_ID_GALLERY_RESTRICTION));
        mStoragePermissionList.add(Long.valueOf(PermissionManager.PERM_ID_SOCIALITY_RESTRICTION));
    }
}
