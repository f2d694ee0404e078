/*
 * Builds the row list of launcher apps for the blur selection screen. loadAppItems marks each app
 * as selected when its package appears in the comma-separated blur setting. It then splits the
 * apps into three groups by the category map: code "1", code "6", and everything else. buildItems
 * sorts each group, puts a header before each non-empty group, and prepends a title row and a
 * section row. computeResult produces this list, and onPostExecute passes it to the base class.
 */
package app.privacy.blur;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.permission.item.BlurAppItem;
import app.permission.item.PermissionItem;
import app.permission.item.SectionItem;
import app.permission.item.TitleItem;
import app.task.BlurDataSource;

import com.miui.permcenter.model.LocalAppInfoBean;
import com.miui.permcenter.privacyblur.ThumbnailBlurUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import com.miui.securitycenter.R;

public class BlurLoadTask extends BlurDataSource {
    private final Context context;

    public BlurLoadTask(Context context, BlurDataSource.DataCallback dataCallback) {
        super(dataCallback);
        // Keeping the application context means the task does not hold on to the caller's context.
        this.context = context.getApplicationContext();
    }

    /**
     * The first list holds category "1" apps, the second category "6" apps and the third all
     * others. Each header carries its group's code, with "-1" for the last group.
     */
    private List buildItems(List unselectedApps, List selectedApps, List installedApps) {
        ArrayList items = new ArrayList();
        if (unselectedApps.size() > 0) {
            String title = this.context.getString(R.string.blur_load_task_items);
            PermissionItem header = new PermissionItem(title, "1");
            items.add(header);
            sortApps(unselectedApps);
            items.addAll(unselectedApps);
        }
        if (selectedApps.size() > 0) {
            String title = this.context.getString(R.string.blur_load_task_items_3);
            PermissionItem header = new PermissionItem(title, "6");
            items.add(header);
            sortApps(selectedApps);
            items.addAll(selectedApps);
        }
        if (installedApps.size() > 0) {
            // The header for the remaining apps appears only when another group is present. With
            // only that group, the list is TitleItem, SectionItem, then the sorted apps.
            if (unselectedApps.size() > 0 || selectedApps.size() > 0) {
                String title = this.context.getString(R.string.blur_load_task_items_2);
                PermissionItem header = new PermissionItem(title, "-1");
                items.add(header);
            }
            sortApps(installedApps);
            items.addAll(installedApps);
        }
        // Inserting SectionItem at 0 and then TitleItem at 0 leaves TitleItem first. With no apps
        // at all, the result is just these two rows.
        items.add(0, new SectionItem());
        items.add(0, new TitleItem());
        return items;
    }

    // Selected apps come first, then apps are ordered by their collated name.
    private void sortApps(List applist) {
        Collections.sort(applist, new Comparator() {
            final Collator collator;

            {
                // The Collator uses the default locale, so names order by locale rules rather than
                // by raw character codes.
                collator = Collator.getInstance();
            }

            public int compareItems(BlurAppItem item1, BlurAppItem item2) {
                int res = 0;
                // XOR is true only when exactly one item is selected; otherwise the name
                // comparison decides.
                if (item1.selected ^ item2.selected) {
                    res = item1.selected ? -1 : 1;
                }
                if (res == 0) {
                    res = collator.getCollationKey(item1.name).compareTo(collator.getCollationKey(item2.name));
                }
                return res;
            }

            @Override
            public int compare(Object obj1, Object obj2) {
                return compareItems((BlurAppItem) obj1, (BlurAppItem) obj2);
            }
        });
    }

    @Override
    protected Object computeResult() {
        return loadAppItems();
    }

    protected List loadAppItems() {
        List appList = ThumbnailBlurUtils.getLauncherAppList(this.context);
        int size = appList.size();
        List installedApps = new ArrayList(size);

        List selectedApps = new ArrayList();
        List unselectedApps = new ArrayList();
        String blurSettings = ThumbnailBlurUtils.getBlurSetting(this.context);
        ArrayList selectedPackages = new ArrayList();
        // Skipped when the setting is null or empty, so every item starts unselected.
        if (!TextUtils.isEmpty(blurSettings)) {
            selectedPackages.addAll(Arrays.asList(blurSettings.split(",")));
        }
        HashMap categoryMap = ThumbnailBlurUtils.loadCategoryMap();
        // When the map is missing, every app goes into the third group and keeps its default
        // flags.
        if (categoryMap != null) {
            for (LocalAppInfoBean bean : (List<LocalAppInfoBean>) appList) {
                boolean selected = selectedPackages.contains(bean.packageName);
                BlurAppItem item = new BlurAppItem(bean, selected);
                String category = (String) categoryMap.get(bean.packageName);
                if ("1".equals(category)) {
                    unselectedApps.add(item);
                    // flags records the group: 1, 2 or 3, in the order the groups are built.
                    item.flags = 1;
                } else if ("6".equals(category)) {
                    selectedApps.add(item);
                    item.flags = 2;
                } else {
                    installedApps.add(item);
                    item.flags = 3;
                }
            }
        } else {
            Log.w("PrivacyBlurCategoryTask", "Theoretically not null!!!");
            for (LocalAppInfoBean bean : (List<LocalAppInfoBean>) appList) {
                boolean selected = selectedPackages.contains(bean.packageName);
                installedApps.add(new BlurAppItem(bean, selected));
            }
        }
        return buildItems(unselectedApps, selectedApps, installedApps);
    }

    protected void deliverResult(List list) {
        // onPostExecute routes through here so that the list reaches the base class's
        // onPostExecute.
        super.onPostExecute(list);
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverResult((List) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
