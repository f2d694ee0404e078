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

/**
 * Static lookup tables that turn op codes, op types and permission ids into string and plurals
 * resource ids. They are reached through the single instance.
 */
public final class UsagePolicy {
    public static final UsagePolicy instance;
    private static final Map<Long, Integer> permissionLabelResIds;
    private static final Map<Long, Integer[]> permissionResArrays;
    private static final Map<Integer, Integer[]> opTypeResArrays;
    private static final Set<String> systemFeatureNames;
    private static final Map<Integer, Integer[]> opResArrays;

    private UsagePolicy() {}

    /**
     * Five-element entries hold single and plural ids for a primary and a secondary form. Shorter
     * entries have one form only, so primary is ignored and slots 0 and 1 are used. Test an op
     * with hasOpEntry before calling, because an op with no entry gets no value here.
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
     * The display name is the last slot. That is index 4 in a five-element entry and index 2 in
     * the three-element entry.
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
     * Only location, video, audio and external storage have a fifth, label slot. Other ids fall
     * through to the fixed autostart, visual and aural strings, or to the name PermissionManager
     * reports.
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
            string = context.getString(2131886404);
            Intrinsics.checkNotNull(string);
        } else if (permId == PermissionGroupHelper.visualPermId) {
            string = context.getString(2131889186);
            Intrinsics.checkNotNull(string);
        } else if (permId == PermissionGroupHelper.auralPermId) {
            string = context.getString(2131889174);
            Intrinsics.checkNotNull(string);
        } else {
            PermissionManager permissionManager = PermissionManager.getInstance(context);
            string = permissionManager.getPermissionForId(permId).getName();
            Intrinsics.checkNotNull(string);
        }
        return string;
    }

    /**
     * An actionType of 1 selects the singular string, formatted with content. Any other value is
     * the plural quantity and is also passed as the second format argument after content. Any
     * exception, including an opType with no entry, returns the fallback string.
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
        // The fallback string is loaded even when the lookup succeeds, so its resource has to
        // exist on every call.
        String string = resource.getString(2131890713);
        if ((result instanceof Result.Failure)) {
            result = string;
        }
        Intrinsics.checkNotNullExpressionValue(result, "getOrDefault(...)");
        return (String) result;
    }

    /**
     * The summary is slot 2 of the op-type entry. An unknown opType returns the fallback instead
     * of throwing.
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
        String string = resource.getString(2131890713);
        if ((result instanceof Result.Failure)) {
            result = string;
        }
        Intrinsics.checkNotNullExpressionValue(result, "getOrDefault(...)");
        return (String) result;
    }

    /**
     * Ids found among virtualMap's values ignore primary and read only slots 0 and 1. A
     * two-element entry is valid only for such ids; all other ids need all four slots.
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
     * Branches the same way as getPermissionResId but returns fixed ids. Beyond the virtualMap
     * test, permId does not affect the result. The non-virtual branches return the same ids as
     * getDefaultResId.
     */
    public final int getDescResId(long permId, boolean primary, int count) {
        if (PermissionManager.virtualMap.containsValue(Long.valueOf(permId))) {
            if (count == 1) {
                return 2131890918;
            }
            return 2131755256;
        } else if (primary) {
            if (count == 1) {
                return 2131890873;
            }
            return 2131755217;
        } else if (count == 1) {
            return 2131890905;
        } else {
            return 2131755249;
        }
    }

    /**
     * Only the video, audio and location ids have a label entry.
     */
    public final int getLabelResId(long permId) {
        Object entry = permissionLabelResIds.get(Long.valueOf(permId));
        Intrinsics.checkNotNull(entry);
        return ((Number) entry).intValue();
    }

    public final int getDefaultResId(boolean primary, int count) {
        if (primary) {
            if (count == 1) {
                return 2131890873;
            }
            return 2131755217;
        } else if (count == 1) {
            return 2131890905;
        } else {
            return 2131755249;
        }
    }

    /**
     * Guard for getActionResId and getOpName, which need an entry to exist.
     */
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
     * These are exactly the op keys with five-element entries in opResArrays. Keep the two lists
     * in step when adding an op.
     */
    public final boolean isSensitiveOp(int op) {
        return op == 85 || op == 83 || op == 81 || op == 123;
    }

    static {
        UsagePolicy usagePolicy = new UsagePolicy();
        instance = usagePolicy;
        permissionLabelResIds = new LinkedHashMap();
        permissionResArrays = new LinkedHashMap();
        opTypeResArrays = new LinkedHashMap();
        // isSystemFeature matches these names exactly.
        String[] elements = {"recentTask", "appwidget", "notification"};
        systemFeatureNames = SetsKt.setOf(elements);
        opResArrays = new LinkedHashMap();
        Map<Integer, Integer[]> map = opTypeResArrays;
        // Key shared by the op-type table and the op table
        Integer sharedOpType = Integer.valueOf(10042);
        // Op-type entries are laid out as singular, plural, summary, in the order
        // getPluralDescription and getSummaryText read them.
        map.put(26, new Integer[]{2131890910, 2131755252, 2131890911});
        opTypeResArrays.put(sharedOpType, new Integer[]{2131890914, 2131755254, 2131890915});
        opTypeResArrays.put(59, new Integer[]{2131890912, 2131755253, 2131890913});
        Map<Long, Integer> map3 = permissionLabelResIds;
        // The video, audio and location ids are keys in both the label table and the resource
        // table.
        Long videoId = Long.valueOf(PermissionManager.PERM_ID_VIDEO_RECORDER);
        map3.put(videoId, 2131890714);
        Long audioId = Long.valueOf(PermissionManager.PERM_ID_AUDIO_RECORDER);
        map3.put(audioId, 2131890716);
        Long locationId = Long.valueOf(PermissionManager.PERM_ID_LOCATION);
        map3.put(locationId, 2131890715);
        Map<Long, Integer[]> map4 = permissionResArrays;
        // Slot layout: primary single, primary plural, secondary single, secondary plural. An
        // optional fifth slot is the label getPermissionLabel uses.
        map4.put(locationId, new Integer[]{2131890855, 2131755199, 2131890887, 2131755231, 2131889187});
        permissionResArrays.put(videoId, new Integer[]{2131890847, 2131755191, 2131890879, 2131755223, 2131886100});
        permissionResArrays.put(audioId, new Integer[]{2131890859, 2131755203, 2131890891, 2131755235, 2131889188});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_EXTERNAL_STORAGE), new Integer[]{2131890851, 2131755195, 2131890883, 2131755227, 2131889177});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_READSMS), new Integer[]{2131890854, 2131755198, 2131890886, 2131755230});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_SENDSMS), new Integer[]{2131890867, 2131755211, 2131890899, 2131755243});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CALLPHONE), new Integer[]{2131890846, 2131755190, 2131890878, 2131755222});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_PHONEINFO), new Integer[]{2131890853, 2131755197, 2131890885, 2131755229});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CONTACT), new Integer[]{2131890871, 2131755215, 2131890903, 2131755247});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_READCONTACT), new Integer[]{2131890865, 2131755209, 2131890897, 2131755241});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CALLLOG), new Integer[]{2131890870, 2131755214, 2131890902, 2131755246});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_READCALLLOG), new Integer[]{2131890864, 2131755208, 2131890896, 2131755240});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CALENDAR), new Integer[]{2131890863, 2131755207, 2131890895, 2131755239});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_WRITE_CALENDAR), new Integer[]{2131890869, 2131755213, 2131890901, 2131755245});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_ACTIVITY_RECOGNITION), new Integer[]{2131890843, 2131755187, 2131890875, 2131755219});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_NEARBY_DEVICES), new Integer[]{2131890860, 2131755204, 2131890892, 2131755236});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_CLIPBOARD), new Integer[]{2131890848, 2131755192, 2131890880, 2131755224});
        // Uses the same ids as the clipboard entry, so both permissions show identical text.
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_READ_CLIPBOARD), new Integer[]{2131890848, 2131755192, 2131890880, 2131755224});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_SHAKE), new Integer[]{2131890850, 2131755194, 2131890882, 2131755226});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_GET_INSTALLED_APPS), new Integer[]{2131890852, 2131755196, 2131890884, 2131755228});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_MEDIA_VOLUME), new Integer[]{2131890858, 2131755202, 2131890890, 2131755234});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_AUTOSTART), new Integer[]{2131890844, 2131755188, 2131890876, 2131755220});
        // These entries hold only single and plural ids. They must only be read through the
        // virtualMap branch of getPermissionResId.
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_SMS), new Integer[]{2131890921, 2131755259});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_CONTACTS), new Integer[]{2131890919, 2131755257});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_CALL_LOG), new Integer[]{2131890917, 2131755255});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_CALENDAR), new Integer[]{2131890916, 2131755293});
        permissionResArrays.put(Long.valueOf(PermissionManager.PERM_ID_REAL_READ_PHONE_STATE), new Integer[]{2131890920, 2131755258});
        Map<Integer, Integer[]> map5 = opResArrays;
        // Ops 123, 85 and 83 share one entry. Its last slot is the same string getPermissionLabel
        // shows for visualPermId.
        map5.put(123, new Integer[]{2131890857, 2131755201, 2131890889, 2131755233, 2131889186});
        opResArrays.put(85, new Integer[]{2131890857, 2131755201, 2131890889, 2131755233, 2131889186});
        opResArrays.put(83, new Integer[]{2131890857, 2131755201, 2131890889, 2131755233, 2131889186});
        Map<Integer, Integer[]> map6 = opResArrays;
        // The last slot is the same string getPermissionLabel shows for auralPermId.
        map6.put(81, new Integer[]{2131890856, 2131755200, 2131890888, 2131755232, 2131889174});
        // Three-element op entry: single, plural and name, with no secondary form.
        opResArrays.put(sharedOpType, new Integer[]{2131890908, 2131755250, 2131890909});
    }
}
