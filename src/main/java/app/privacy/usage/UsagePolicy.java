/*
 * Holds static lookup tables that map app-op codes, op types and permission ids to string and
 * plural resource ids, and turns them into resource ids or text for usage records. All tables are
 * filled once in the static initializer and the methods only read them, through the single
 * instance. Op and permission lookups assume an entry exists and throw when it does not;
 * hasOpEntry and hasPermissionEntry let a caller test first. The two description methods instead
 * catch failures and fall back to one default string. Array length decides which slots a method
 * may read.
 */
package app.privacy.usage;

import kotlin.collections.SetsKt;
import app.dns.PermissionGroupHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.Result;

import android.content.Context;
import android.content.res.Resources;

import com.miui.permission.PermissionManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import com.miui.securitycenter.R;

public final class UsagePolicy {
    /**
     * Single shared instance created in the static block; the constructor is private, so no other
     * instance can be made.
     */
    public static final UsagePolicy instance;
    /**
     * Permission id to one string resource; only video recorder, audio recorder and location have
     * entries, so getLabelResId throws for any other id.
     */
    private static final Map<Long, Integer> permissionLabelResIds;
    /**
     * Permission id to resource array: slots 0 and 1 are the singular and plural primary forms, 2
     * and 3 the secondary forms, and slot 4, where present, a label string. Entries hold 5, 4 or 2
     * slots.
     */
    private static final Map<Long, Integer[]> permissionResArrays;
    /**
     * Op type to three resources: a string used when actionType is 1, a plural used for any other
     * actionType, and a summary string.
     */
    private static final Map<Integer, Integer[]> opTypeResArrays;
    /**
     * Package names that isSystemFeature reports as system features; fixed at three entries.
     */
    private static final Set<String> systemFeatureNames;
    /**
     * Op code to resource array, read with the same slot layout as permissionResArrays: five slots
     * for ops 81, 83, 85 and 123, three for the shared key 10042.
     */
    private static final Map<Integer, Integer[]> opResArrays;

    private UsagePolicy() {}

    /**
     * Five-slot arrays choose the primary pair (slots 0 and 1) or the secondary pair (2 and 3) by
     * primary; shorter arrays ignore primary and use slots 0 and 1. count 1 selects the singular
     * slot, any other count, including 0 or negative, the plural one. Example: op 81, primary
     * false, count 3 gives slot 3. An op with no entry throws at checkNotNull.
     */
    public final int getActionResId(int op, int count, boolean primary) {
        int resId;
        Object entry = opResArrays.get(Integer.valueOf(op));
        Intrinsics.checkNotNull(entry);
        Integer[] resIds = (Integer[]) entry;
        if (resIds.length == 5) {
            if (primary) {
                if (count == 1) {
                    resId = resIds[0];
                } else {
                    resId = resIds[1];
                }
            } else if (count == 1) {
                resId = resIds[2];
            } else {
                resId = resIds[3];
            }
        } else if (count == 1) {
            resId = resIds[0];
        } else {
            resId = resIds[1];
        }
        return resId;
    }

    /**
     * Returns the op's display name: slot 4 of a five-slot array, otherwise slot 2. For the
     * three-slot entry at 10042 slot 2 is a string resource, so both paths call getString on a
     * string id. Throws when the op has no entry.
     */
    public final String getOpName(int op, Context context) {
        String string;
        Intrinsics.checkNotNullParameter(context, "context");
        Object entry = opResArrays.get(Integer.valueOf(op));
        Intrinsics.checkNotNull(entry);
        Integer[] resIds = (Integer[]) entry;
        if (resIds.length == 5) {
            string = context.getResources().getString(resIds[4].intValue());
            Intrinsics.checkNotNull(string);
        } else {
            string = context.getResources().getString(resIds[2].intValue());
            Intrinsics.checkNotNull(string);
        }
        return string;
    }

    /**
     * Resolves a label in order: slot 4 when the array has five slots, then fixed strings for
     * autostart and the visual and aural ids, and finally the name PermissionManager reports for
     * the id. The opening lookup still requires an entry in permissionResArrays, so even the later
     * branches throw for an id that has none.
     */
    public final String getPermissionLabel(long permId, Context context) {
        String string;
        Intrinsics.checkNotNullParameter(context, "context");
        Object entry = permissionResArrays.get(Long.valueOf(permId));
        Intrinsics.checkNotNull(entry);
        Integer[] resIds = (Integer[]) entry;
        if (resIds.length > 4) {
            string = context.getResources().getString(resIds[4].intValue());
            Intrinsics.checkNotNull(string);
        } else if (permId == PermissionManager.PERM_ID_AUTOSTART) {
            string = context.getString(R.string.usage_policy_permission_label);
            Intrinsics.checkNotNull(string);
        } else if (permId == PermissionGroupHelper.visualPermId) {
            string = context.getString(R.string.usage_policy_map5_5);
            Intrinsics.checkNotNull(string);
        } else if (permId == PermissionGroupHelper.auralPermId) {
            string = context.getString(R.string.usage_policy_map6_5);
            Intrinsics.checkNotNull(string);
        } else {
            PermissionManager permissionManager = PermissionManager.getInstance(context);
            string = permissionManager.getPermissionForId(permId).getName();
            Intrinsics.checkNotNull(string);
        }
        return string;
    }

    /**
     * actionType 1 uses the plain string in slot 0 with content as its format argument; any other
     * value is passed as the quantity to the plural in slot 1, with content and the count as
     * format arguments. Example: actionType 3 selects the plural's form for 3 and fills it with
     * content and 3. Any failure, such as an op type missing from opTypeResArrays or a format
     * error, is caught and replaced by the default description string.
     */
    public final String getPluralDescription(Resources resource, String content, int opType, int actionType) {
        Object result;
        Object text;
        Intrinsics.checkNotNullParameter(resource, "resource");
        Intrinsics.checkNotNullParameter(content, "content");
        try {
            Result.Companion companion = Result.Companion;
            if (actionType == 1) {
                Object resIds = opTypeResArrays.get(Integer.valueOf(opType));
                Intrinsics.checkNotNull(resIds);
                text = resource.getString(((Integer[]) resIds)[0].intValue(), content);
            } else {
                Object resIds = opTypeResArrays.get(Integer.valueOf(opType));
                Intrinsics.checkNotNull(resIds);
                text = resource.getQuantityString(((Integer[]) resIds)[1].intValue(), actionType, content, Integer.valueOf(actionType));
            }
            result = text;
        } catch (Throwable error) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(error);
        }
        // The fallback string is read on every call, even after formatting succeeded; it replaces
        // result only when result holds a Failure.
        String string = resource.getString(R.string.usage_policy_plural_description);
        if ((result instanceof Result.Failure)) {
            result = string;
        }
        Intrinsics.checkNotNullExpressionValue(result, "getOrDefault(...)");
        return (String) result;
    }

    /**
     * Returns slot 2 of the op type's array; an unknown op type or any lookup failure yields the
     * same default string as getPluralDescription.
     */
    public final String getSummaryText(Resources resource, int opType) {
        Object result;
        Intrinsics.checkNotNullParameter(resource, "resource");
        try {
            Result.Companion companion = Result.Companion;
            Object resIds = opTypeResArrays.get(Integer.valueOf(opType));
            Intrinsics.checkNotNull(resIds);
            result = resource.getString(((Integer[]) resIds)[2].intValue());
        } catch (Throwable error) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(error);
        }
        String string = resource.getString(R.string.usage_policy_plural_description);
        if ((result instanceof Result.Failure)) {
            result = string;
        }
        Intrinsics.checkNotNullExpressionValue(result, "getOrDefault(...)");
        return (String) result;
    }

    /**
     * Ids found among the values of PermissionManager.virtualMap use slots 0 and 1 and ignore
     * primary; other ids use slots 0 and 1 when primary and 2 and 3 otherwise. count 1 picks the
     * singular slot, anything else the plural. Two-slot entries hold only slots 0 and 1, so they
     * need the virtual-id path or primary true. Example: a non-virtual id, primary false, count 1
     * gives slot 2.
     */
    public final int getPermissionResId(long permId, boolean primary, int count) {
        int resId;
        Object entry = permissionResArrays.get(Long.valueOf(permId));
        Intrinsics.checkNotNull(entry);
        Integer[] resIds = (Integer[]) entry;
        if (PermissionManager.virtualMap.containsValue(Long.valueOf(permId))) {
            if (count == 1) {
                resId = resIds[0].intValue();
            } else {
                resId = resIds[1].intValue();
            }
        } else if (primary) {
            if (count == 1) {
                resId = resIds[0].intValue();
            } else {
                resId = resIds[1].intValue();
            }
        } else if (count == 1) {
            resId = resIds[2].intValue();
        } else {
            resId = resIds[3].intValue();
        }
        return resId;
    }

    /**
     * Same branching as getPermissionResId but returns fixed ids without reading any table, so an
     * unknown id never throws here. Virtual ids get their own description pair; the others get the
     * same ids getDefaultResId returns.
     */
    public final int getDescResId(long permId, boolean primary, int count) {
        if (PermissionManager.virtualMap.containsValue(Long.valueOf(permId))) {
            if (count == 1) {
                return R.string.usage_policy_desc_res_id;
            }
            return R.plurals.usage_policy_desc_res_id;
        } else if (primary) {
            if (count == 1) {
                return R.string.usage_policy_default_res_id;
            }
            return R.plurals.usage_policy_default_res_id;
        } else if (count == 1) {
            return R.string.usage_policy_default_res_id_2;
        } else {
            return R.plurals.usage_policy_default_res_id_2;
        }
    }

    public final int getLabelResId(long permId) {
        Object entry = permissionLabelResIds.get(Long.valueOf(permId));
        Intrinsics.checkNotNull(entry);
        return ((Number) entry).intValue();
    }

    /**
     * Shared fallback: primary selects the first string and plural pair, otherwise the second;
     * count 1 picks the string, any other count the plural.
     */
    public final int getDefaultResId(boolean primary, int count) {
        if (primary) {
            if (count == 1) {
                return R.string.usage_policy_default_res_id;
            }
            return R.plurals.usage_policy_default_res_id;
        } else if (count == 1) {
            return R.string.usage_policy_default_res_id_2;
        } else {
            return R.plurals.usage_policy_default_res_id_2;
        }
    }

    public final boolean hasOpEntry(int op) {
        return opResArrays.containsKey(Integer.valueOf(op));
    }

    public final boolean hasPermissionEntry(long permId) {
        return permissionResArrays.containsKey(Long.valueOf(permId));
    }

    public final boolean isSystemFeature(String pkgName) {
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        return systemFeatureNames.contains(pkgName);
    }

    /**
     * Matches exactly the four ops that have five-slot entries in opResArrays; the shared key
     * 10042 is not among them.
     */
    public final boolean isSensitiveOp(int op) {
        return op == 85 || op == 83 || op == 81 || op == 123;
    }

    static {
        // The constructor reads no table, so creating the instance before the maps are filled does
        // not affect it.
        UsagePolicy usagePolicy = new UsagePolicy();
        instance = usagePolicy;
        permissionLabelResIds = new LinkedHashMap();
        permissionResArrays = new LinkedHashMap();
        opTypeResArrays = new LinkedHashMap();
        String[] elements = {"recentTask", "appwidget", "notification"};
        systemFeatureNames = SetsKt.setOf(elements);
        opResArrays = new LinkedHashMap();
        Map<Integer, Integer[]> map = opTypeResArrays;
        // Key shared by the op-type table and the op table
        Integer sharedOpType = Integer.valueOf(10042);
        map.put(26, new Integer[]{R.string.usage_policy_map_1, R.plurals.usage_policy_map_2, R.string.usage_policy_map_3});
        opTypeResArrays.put(sharedOpType, new Integer[]{R.string.usage_policy_shared_op_type_1_2, R.plurals.usage_policy_shared_op_type_2_2, R.string.usage_policy_shared_op_type_3_2});
        opTypeResArrays.put(59, new Integer[]{R.string.usage_policy_op_type_res_arrays_1, R.plurals.usage_policy_op_type_res_arrays_2, R.string.usage_policy_op_type_res_arrays_3});
        Map<Long, Integer> map3 = permissionLabelResIds;
        // Each boxed id is reused as a key in both permission tables, so video, audio and location
        // get both a label id and a resource array.
        Long videoId = Long.valueOf(PermissionManager.PERM_ID_VIDEO_RECORDER);
        map3.put(videoId, R.string.usage_policy_video_id);
        Long audioId = Long.valueOf(PermissionManager.PERM_ID_AUDIO_RECORDER);
        map3.put(audioId, R.string.usage_policy_audio_id);
        Long locationId = Long.valueOf(PermissionManager.PERM_ID_LOCATION);
        map3.put(locationId, R.string.usage_policy_location_id);
        Map<Long, Integer[]> map4 = permissionResArrays;
        // Location, video, audio and external storage carry five slots, so getPermissionLabel
        // takes their label from slot 4.
        map4.put(locationId, new Integer[]{R.string.usage_policy_location_id_1, R.plurals.usage_policy_location_id_2, R.string.usage_policy_location_id_3, R.plurals.usage_policy_location_id_4, R.string.usage_policy_location_id_5});
        permissionResArrays.put(videoId, new Integer[]{R.string.usage_policy_video_id_1, R.plurals.usage_policy_video_id_2, R.string.usage_policy_video_id_3, R.plurals.usage_policy_video_id_4, R.string.usage_policy_video_id_5});
        permissionResArrays.put(audioId, new Integer[]{R.string.usage_policy_audio_id_1, R.plurals.usage_policy_audio_id_2, R.string.usage_policy_audio_id_3, R.plurals.usage_policy_audio_id_4, R.string.usage_policy_audio_id_5});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_EXTERNAL_STORAGE), new Integer[]{R.string.usage_policy_perm_id_external_storage_1, R.plurals.usage_policy_perm_id_external_storage_2, R.string.usage_policy_perm_id_external_storage_3, R.plurals.usage_policy_perm_id_external_storage_4, R.string.usage_policy_perm_id_external_storage_5});
        // Four-slot entries have no label slot; getPermissionLabel falls through to its fixed
        // strings or to PermissionManager for them.
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_READSMS), new Integer[]{R.string.usage_policy_perm_id_readsms_1, R.plurals.usage_policy_perm_id_readsms_2, R.string.usage_policy_perm_id_readsms_3, R.plurals.usage_policy_perm_id_readsms_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_SENDSMS), new Integer[]{R.string.usage_policy_perm_id_sendsms_1, R.plurals.usage_policy_perm_id_sendsms_2, R.string.usage_policy_perm_id_sendsms_3, R.plurals.usage_policy_perm_id_sendsms_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CALLPHONE), new Integer[]{R.string.usage_policy_perm_id_callphone_1, R.plurals.usage_policy_perm_id_callphone_2, R.string.usage_policy_perm_id_callphone_3, R.plurals.usage_policy_perm_id_callphone_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_PHONEINFO), new Integer[]{R.string.usage_policy_perm_id_phoneinfo_1, R.plurals.usage_policy_perm_id_phoneinfo_2, R.string.usage_policy_perm_id_phoneinfo_3, R.plurals.usage_policy_perm_id_phoneinfo_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CONTACT), new Integer[]{R.string.usage_policy_perm_id_contact_1, R.plurals.usage_policy_perm_id_contact_2, R.string.usage_policy_perm_id_contact_3, R.plurals.usage_policy_perm_id_contact_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_READCONTACT), new Integer[]{R.string.usage_policy_perm_id_readcontact_1, R.plurals.usage_policy_perm_id_readcontact_2, R.string.usage_policy_perm_id_readcontact_3, R.plurals.usage_policy_perm_id_readcontact_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CALLLOG), new Integer[]{R.string.usage_policy_perm_id_calllog_1, R.plurals.usage_policy_perm_id_calllog_2, R.string.usage_policy_perm_id_calllog_3, R.plurals.usage_policy_perm_id_calllog_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_READCALLLOG), new Integer[]{R.string.usage_policy_perm_id_readcalllog_1, R.plurals.usage_policy_perm_id_readcalllog_2, R.string.usage_policy_perm_id_readcalllog_3, R.plurals.usage_policy_perm_id_readcalllog_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CALENDAR), new Integer[]{R.string.usage_policy_perm_id_calendar_1, R.plurals.usage_policy_perm_id_calendar_2, R.string.usage_policy_perm_id_calendar_3, R.plurals.usage_policy_perm_id_calendar_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_WRITE_CALENDAR), new Integer[]{R.string.usage_policy_perm_id_write_calendar_1, R.plurals.usage_policy_perm_id_write_calendar_2, R.string.usage_policy_perm_id_write_calendar_3, R.plurals.usage_policy_perm_id_write_calendar_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_ACTIVITY_RECOGNITION), new Integer[]{R.string.usage_policy_perm_id_activity_recognition_1, R.plurals.usage_policy_perm_id_activity_recognition_2, R.string.usage_policy_perm_id_activity_recognition_3, R.plurals.usage_policy_perm_id_activity_recognition_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_NEARBY_DEVICES), new Integer[]{R.string.usage_policy_perm_id_nearby_devices_1, R.plurals.usage_policy_perm_id_nearby_devices_2, R.string.usage_policy_perm_id_nearby_devices_3, R.plurals.usage_policy_perm_id_nearby_devices_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CLIPBOARD), new Integer[]{R.string.usage_policy_perm_id_clipboard_1, R.plurals.usage_policy_perm_id_clipboard_2, R.string.usage_policy_perm_id_clipboard_3, R.plurals.usage_policy_perm_id_clipboard_4});
        // Read-clipboard reuses the clipboard resource ids, so both permissions render identical
        // text.
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_READ_CLIPBOARD), new Integer[]{R.string.usage_policy_perm_id_clipboard_1, R.plurals.usage_policy_perm_id_clipboard_2, R.string.usage_policy_perm_id_clipboard_3, R.plurals.usage_policy_perm_id_clipboard_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_SHAKE), new Integer[]{R.string.usage_policy_perm_id_shake_1, R.plurals.usage_policy_perm_id_shake_2, R.string.usage_policy_perm_id_shake_3, R.plurals.usage_policy_perm_id_shake_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_GET_INSTALLED_APPS), new Integer[]{R.string.usage_policy_perm_id_get_installed_apps_1, R.plurals.usage_policy_perm_id_get_installed_apps_2, R.string.usage_policy_perm_id_get_installed_apps_3, R.plurals.usage_policy_perm_id_get_installed_apps_4});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_MEDIA_VOLUME), new Integer[]{R.string.usage_policy_perm_id_media_volume_1, R.plurals.usage_policy_perm_id_media_volume_2, R.string.usage_policy_perm_id_media_volume_3, R.plurals.usage_policy_perm_id_media_volume_4});
        // Autostart has only four slots, which is why getPermissionLabel gives it a dedicated
        // label string.
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_AUTOSTART), new Integer[]{R.string.usage_policy_perm_id_autostart_1, R.plurals.usage_policy_perm_id_autostart_2, R.string.usage_policy_perm_id_autostart_3, R.plurals.usage_policy_perm_id_autostart_4});
        // These entries hold two slots, singular and plural, so only reads of slots 0 and 1 can
        // use them.
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_SMS), new Integer[]{R.string.usage_policy_perm_id_real_read_sms_1, R.plurals.usage_policy_perm_id_real_read_sms_2});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_CONTACTS), new Integer[]{R.string.usage_policy_perm_id_real_read_contacts_1, R.plurals.usage_policy_perm_id_real_read_contacts_2});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_CALL_LOG), new Integer[]{R.string.usage_policy_perm_id_real_read_call_log_1, R.plurals.usage_policy_perm_id_real_read_call_log_2});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_CALENDAR), new Integer[]{R.string.usage_policy_perm_id_real_read_calendar_1, R.plurals.usage_policy_perm_id_real_read_calendar_2});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_PHONE_STATE), new Integer[]{R.string.usage_policy_perm_id_real_read_phone_state_1, R.plurals.usage_policy_perm_id_real_read_phone_state_2});
        Map<Integer, Integer[]> map5 = opResArrays;
        // Ops 123, 85 and 83 share one resource set and so produce identical text; op 81 has its
        // own set.
        map5.put(123, new Integer[]{R.string.usage_policy_map5_1, R.plurals.usage_policy_map5_2, R.string.usage_policy_map5_3, R.plurals.usage_policy_map5_4, R.string.usage_policy_map5_5});
        opResArrays.put(85, new Integer[]{R.string.usage_policy_map5_1, R.plurals.usage_policy_map5_2, R.string.usage_policy_map5_3, R.plurals.usage_policy_map5_4, R.string.usage_policy_map5_5});
        opResArrays.put(83, new Integer[]{R.string.usage_policy_map5_1, R.plurals.usage_policy_map5_2, R.string.usage_policy_map5_3, R.plurals.usage_policy_map5_4, R.string.usage_policy_map5_5});
        Map<Integer, Integer[]> map6 = opResArrays;
        map6.put(81, new Integer[]{R.string.usage_policy_map6_1, R.plurals.usage_policy_map6_2, R.string.usage_policy_map6_3, R.plurals.usage_policy_map6_4, R.string.usage_policy_map6_5});
        // This three-slot entry makes getActionResId ignore primary for 10042 and getOpName read
        // slot 2 as its name.
        opResArrays.put(sharedOpType, new Integer[]{R.string.usage_policy_shared_op_type_1, R.plurals.usage_policy_shared_op_type_2, R.string.usage_policy_shared_op_type_3});
    }
}
