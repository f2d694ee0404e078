/*
 * Flattens a list of auto-start groups into display entries. Each group that has apps yields a
 * GroupEntry header followed by one AppPermissionEntry per app, and a null or empty list yields a
 * single EmptyEntry. Each app entry derives its icon URL and auto-start flag from its
 * AppPermissionInfo in the constructor. Once all entries exist, a second pass gives each header
 * its count.
 */
package permission.model;

import android.util.SparseArray;

import com.miui.common.utils.UserUtils;
import com.miui.permcenter.AppPermissionInfo;
import com.miui.permission.PermissionManager;

import autostart.AutoStartGroup;
import autostart.AutoStartState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class AppPermissionEntry extends ListEntry {
    private AppPermissionInfo currentInfo;
    private String iconUrl;
    private boolean autoStart;
    private final AppPermissionInfo info;
    public static final Companion companion = new Companion();

    public final boolean isAutoStart() {
        return this.autoStart;
    }

    public final AppPermissionInfo getInfo() {
        return this.info;
    }

    public AppPermissionEntry(AppPermissionInfo info) {
        this.info = info;
        // currentInfo starts as the same object as info.
        this.currentInfo = this.info;
        if (this.info != null) {
            String iconScheme;
            if (UserUtils.getUserId(this.info.getUid()) == 999) {
                iconScheme = "pkg_icon_xspace://";
            } else {
                iconScheme = "pkg_icon://";
            }

            this.iconUrl = iconScheme + this.info.getPackageName();
            // The lookup key is PERM_ID_ROOT. A missing entry yields null, which is treated as not
            // auto-start, so only the wake-path flag can then set it.
            Integer action = (Integer) this.info.getPermissionToAction().get(PermissionManager.PERM_ID_ROOT);
            // With a null info, iconUrl stays null and autoStart stays false.
            this.autoStart = (action != null && action.intValue() == 3) || this.info.getIsAllowStartByWakePath();
        }

    }

    /**
     * Static shortcut to the companion's builder.
     */
    public static final List buildList(List data) {
        return AppPermissionEntry.companion.buildList(data);
    }

    @Override
    public int getType() {
        return 2;
    }

    public static final class Companion {
        private Companion() {
        }

        public final List buildList(List data) {
            ArrayList entries = new ArrayList();
            Collection collection = (Collection) data;
            // A null or empty input gives a list holding just one EmptyEntry.
            if (collection != null && !collection.isEmpty()) {
                SparseArray groups = new SparseArray();
                int enabled = 0;

                for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
                    AutoStartGroup group = (AutoStartGroup) iterator.next();
                    // Null groups and groups without apps are skipped entirely, so they get no
                    // header.
                    if (group != null && group.getApps().size() != 0) {
                        GroupEntry item = new GroupEntry(group.getStatus() == AutoStartState.ENABLED, 0);
                        // Each header is keyed by its index in entries, and the second pass reads
                        // the headers back in that index order.
                        groups.put(entries.size(), item);
                        entries.add(item);
                        Iterator apps = group.getApps().iterator();

                        while (apps.hasNext()) {
                            AppPermissionInfo info = (AppPermissionInfo) apps.next();
                            AppPermissionEntry appItem = new AppPermissionEntry(info);
                            entries.add(appItem);
                            // enabled counts auto-start apps across all groups, not per group.
                            if (appItem.autoStart) {
                                ++enabled;
                            }
                        }
                    }
                }

                int size = groups.size();

                // Enabled header gets the auto-start app count, the other header the remaining apps
                for (int i = 0; i < size; ++i) {
                    GroupEntry header = (GroupEntry) groups.valueAt(i);
                    // Example: an enabled group of 3 apps, all auto-start, and a disabled group of
                    // 2 gives 7 entries with enabled = 3, so the enabled header gets 3 and the
                    // other gets 7 - 3 - 2 = 2.
                    int position = header.isEnabled() ? enabled : entries.size() - enabled - groups.size();
                    header.setPosition(position);
                }

                return entries;
            } else {
                entries.add(new EmptyEntry());
                return (List) entries;
            }
        }

    }
}
