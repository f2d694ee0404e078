/*
 * Static helpers for the app-prediction home widget. They rebuild the RemoteViews of every
 * AppPredictWidget2x4 instance, keep a package blacklist in WidgetBlackListContentProvider, and
 * handle names ending in ":xspace", which the code resolves and launches under user 999.
 * refreshWidgets rebuilds the widgets on the caller's thread. requestWidgetUpdate instead posts an
 * AppPredictUpdateTask to a background handler. A rebuild reads the blacklist, asks
 * AppPredictResultHelper for widgetSize + 7 packages per widget, draws the first widgetSize + 3,
 * and passes the rest to a folder activity.
 */
package com.miui.apppredict.utils;

import melveNo.AiGuardSettings;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.ArraySet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import com.miui.apppredict.activity.AppClassificationActivity;
import com.miui.apppredict.activity.AppSuggestPrivacyActivity;
import com.miui.apppredict.activity.FolderSearchActivity;
import com.miui.apppredict.db.WidgetBlackListContentProvider;
import com.miui.apppredict.service.AppPredictService;
import com.miui.apppredict.widget.AppPredictWidget2x4;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import miuix.autodensity.AutoDensityConfig;

import app.turbo.util.ReflectUtils;
import reflect.ReflectionUtils;
import com.miui.securitycenter.R;

public abstract class XSpaceUtils {
    /**
     * Runs the whole rebuild synchronously, unlike requestWidgetUpdate.
     */
    public static void refreshWidgets(int widgetSize, Context context) {
        updateWidget(widgetSize, context);
    }

    /**
     * Adds one row whose widget_black_list column holds the package; getBlackList later collapses
     * repeated names into one set entry.
     */
    public static void addBlackList(String packageName) {
        ContentValues cv = new ContentValues();
        cv.put("widget_black_list", packageName);
        Application.getInstance().getContentResolver().insert(WidgetBlackListContentProvider.contentUri, cv);
    }

    /**
     * Scales from the shorter screen side. For example, with 1080 px, widgetSize 4 and an 8 px
     * dimen: half = 2, 1080 / 2 = 540, 540 / (2.5 - 0.4) ≈ 257.1, and 257.1 - 32 truncates to 225.
     */
    private static int calculateIconSize(Context context, int widgetSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);
        float halfWidgetSize = widgetSize / 2.0f;
        return (int) ((size / halfWidgetSize) / (2.5f - (0.2f * halfWidgetSize))
                - context.getResources().getDimensionPixelSize(R.dimen.x_space_utils_dimen) * 4);
    }

    /**
     * Integer halving first, so iconSize 225 starts from 112 before both dimensions are
     * subtracted.
     */
    private static int calculateSmallIconSize(Context context, int iconSize) {
        int smallIconSize = (iconSize / 2) - context.getResources().getDimensionPixelSize(R.dimen.x_space_utils_calculate_small_icon_size);
        return smallIconSize - context.getResources().getDimensionPixelSize(R.dimen.x_space_utils_calculate_small_icon_size_2);
    }

    /**
     * Reads ProcessManager.getForegroundInfo().mForegroundPackageName by reflection; any failure
     * is logged and yields null.
     */
    public static String getForegroundPackageName() {
        try {
            String str = (String) reflect.ReflectChain.forName("miui.process.ProcessManager").call("getForegroundInfo", null).chain().field("mForegroundPackageName").get();
            return str;
        } catch (Exception e) {
            Log.e("AppPredictWidget", "getForegroundPackageName exception: ", e);
            return null;
        }
    }

    /**
     * Lists the package of every activity that handles MAIN/HOME except com.android.settings; a
     * package with several home activities appears more than once.
     */
    public static List getHomePackageNames(Context context) {
        List<String> nameList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!"com.android.settings".equals(packageName)) {
                nameList.add(info.activityInfo.packageName);
            }
        }
        return nameList;
    }

    /**
     * Delegates to DataChangeManager's package list.
     */
    public static List getRecentPackages(Context context) {
        return DataChangeManager.getInstance().getPackageList();
    }

    /**
     * Keeps the part before the first ':', e.g. "com.a:xspace" becomes "com.a". A bare ":" splits
     * into an empty array and is returned unchanged. A null name throws.
     */
    public static String stripProcessSuffix(String packageName) {
        String[] packageParts = packageName.split(":");
        if (packageParts.length > 0) {
            packageName = packageParts[0];
        }
        return packageName;
    }

    /**
     * Collects the widget_black_list column of every row into an ArraySet, so duplicates collapse;
     * a null cursor yields an empty set.
     */
    public static Set getBlackList() {
        Cursor cursor = Application.getInstance().getContentResolver().query(WidgetBlackListContentProvider.contentUri, null, null, null, null);
        Set set = new ArraySet();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                set.add(cursor.getString(cursor.getColumnIndex("widget_black_list")));
            }
            cursor.close();
        }
        Log.e("AppPredictWidget", "black list size = " + set.size());
        return set;
    }

    /**
     * Builds the ":xspace" form that isXspacePackage detects and stripProcessSuffix removes.
     */
    public static String toXspacePackage(String packageName) {
        String str = packageName + ":xspace";
        return str;
    }

    /**
     * False when no home activity resolves; otherwise true only if the reflected foreground name
     * is one of the home packages.
     */
    public static boolean isForegroundHome(Context context) {
        String foreground = getForegroundPackageName();
        List<String> homePkgList = getHomePackageNames(context);
        if (homePkgList == null || homePkgList.isEmpty()) {
            return false;
        }
        boolean contains = homePkgList.contains(foreground);
        return contains;
    }

    public static boolean isXspacePackage(String packageName) {
        if (packageName == null) {
            return false;
        }
        boolean endsWith = packageName.endsWith(":xspace");
        return endsWith;
    }

    /**
     * uninstallSize is how many entries are drawn, and size is how many the list must hold. For
     * widgetSize 4, 7 are drawn out of 11: indexes 0–2 get large icons, 3–6 small ones, and 7–10
     * appear only in the folder. The bitmap id table has 11 slots, so widgetSize + 3 must not
     * exceed 11.
     */
    private static void updateWidget(int widgetSize, Context context) {
        int uninstallSize = widgetSize + 3;
        int size = uninstallSize + 4;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName beProvider = new ComponentName(context, AppPredictWidget2x4.class);
        int[] appWidgetIds = null;
        try {
            // On failure the ids stay null and the method ends without touching any widget.
            appWidgetIds = appWidgetManager.getAppWidgetIds(beProvider);
        } catch (Exception e) {
            Log.e("AppPredictWidget", "getAppWidgetIds fail", e);
        }
        Log.d("AppPredictWidget", "AppPredictWidgetUtils::updateWidget::appWidgetIds = " + Arrays.toString(appWidgetIds));
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            String enterWay = "widget";
            // Without the grant, every widget shows only the privacy prompt, and the app list is
            // never loaded.
            if (!AiGuardSettings.isAppSuggestPrivacyAgreed()) {
                // One RemoteViews instance serves every widget, and all of them open
                // AppSuggestPrivacyActivity through request code 0.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.x_space_utils_views_2);
                Intent intent = new Intent(context, AppSuggestPrivacyActivity.class);
                intent.putExtra("enter_homepage_way", "widget");
                views.setOnClickPendingIntent(R.id.x_space_utils_views_on_click_pending_intent, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                int i = 0;
                for (int length = appWidgetIds.length; i < length; length = length) {
                    appWidgetManager.updateAppWidget(appWidgetIds[i], views);
                    i++;
                }
                return;
            }
            // Click and description targets for large-icon slots, indexed by list position; only
            // indexes below widgetSize - 1 use them.
            int[] itemIconIds = new int[7];
            itemIconIds[0] = R.id.x_space_utils_item_icon_ids_0;
            itemIconIds[1] = R.id.x_space_utils_item_icon_ids_1;
            itemIconIds[2] = R.id.x_space_utils_item_icon_ids_2;
            itemIconIds[3] = R.id.x_space_utils_item_icon_ids_3;
            itemIconIds[4] = R.id.x_space_utils_item_icon_ids_4;
            itemIconIds[5] = R.id.x_space_utils_item_icon_ids_5;
            itemIconIds[6] = R.id.x_space_utils_item_icon_ids_6;
            PackageManager pm = context.getPackageManager();
            int iconSize = calculateIconSize(context, widgetSize);
            // Large and foldable screens replace the computed size with a fixed dimension.
            if (DeviceWindowUtils.isLargeScreen() || DeviceWindowUtils.isFoldLargeScreen()) {
                iconSize = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.x_space_utils_icon_size);
            }
            int smallIconSize = calculateSmallIconSize(context, iconSize);
            Log.i("AppPredictWidget", "updateWidget iconSize: " + iconSize + ",smallIconSize:" + smallIconSize);
            Set blacklist = getBlackList();
            // The view is 110/117 of the bitmap, e.g. 225 * 110 / 117 ≈ 211.5, truncated to 211.
            int iconViewSize = (int) (iconSize * 110.0f / 117.0f);
            for (int appWidgetId : appWidgetIds) {
                Log.d("AppPredictWidget", "AppPredictWidgetUtils::updateWidget::appWidgetId = " + appWidgetId);
                List<String> muiltiAppList = new ArrayList<>();
                // Built separately for each widget id, with the blacklist passed in.
                List<String> fullAppList = AppPredictResultHelper.getInternalAppList(context, appWidgetId, size, blacklist);
                // With fewer than size packages, the widget shows the empty layout linking to
                // AppClassificationActivity. Request code 0 with FLAG_UPDATE_CURRENT makes all
                // such widgets share one PendingIntent.
                if (fullAppList.size() < size) {
                    RemoteViews emptyViews = new RemoteViews(context.getPackageName(), R.layout.x_space_utils_empty_views_2);
                    Intent classifyIntent = new Intent(context, AppClassificationActivity.class);
                    classifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    classifyIntent.putExtra("enter_homepage_way", enterWay);
                    emptyViews.setOnClickPendingIntent(R.id.x_space_utils_empty_views_on_click_pending_intent, PendingIntent.getActivity(context, 0, classifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    appWidgetManager.updateAppWidget(appWidgetId, emptyViews);
                    Log.d("AppPredictWidget", "updateWidget:: appWidgetId = " + appWidgetId + " skip , size = " + fullAppList.size());
                } else {
                    AutoDensityConfig.forceUpdateDensity(context);
                    // Starts from the empty layout; the setViewVisibility calls after the loop
                    // switch it to the app view.
                    RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.x_space_utils_empty_views_2);
                    for (int index = 0; index < uninstallSize; index++) {
                        String packgeName = (String) fullAppList.get(index);
                        // The name without its suffix, used for the per-user lookup and the open
                        // intent.
                        String pkgNameWithoutXspace = stripProcessSuffix(packgeName);
                        Log.d("AppPredictWidget", "AppPredictWidgetUtils::updateWidget::packageName = " + packgeName);
                        // A failure such as an uninstalled package is logged and skips only that
                        // slot, leaving the layout's default there.
                        try {
                            boolean isXspace = isXspacePackage(packgeName);
                            ApplicationInfo appInfo;
                            Drawable icon;
                            if (isXspace) {
                                // 999 is the user id of the XSpace profile
                                appInfo = (ApplicationInfo) ReflectionUtils.invokeMethod(pm, "getApplicationInfoAsUser", new Class[]{String.class, Integer.TYPE, Integer.TYPE}, pkgNameWithoutXspace, 0, 999);
                                // Badging with user 999's handle marks the XSpace copy's icon.
                                icon = pm.getUserBadgedIcon(pm.getApplicationIcon(appInfo), UserUtils.getUserHandle(999));
                            } else {
                                // Flag 128 is PackageManager.GET_META_DATA.
                                appInfo = pm.getApplicationInfo(packgeName, 128);
                                icon = pm.getApplicationIcon(packgeName);
                            }
                            CharSequence labelText = appInfo.loadLabel(pm);
                            // -1 is PixelFormat.OPAQUE: opaque icons use RGB_565 without alpha,
                            // others keep ARGB_8888.
                            Bitmap.Config config = icon.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                            if (index >= widgetSize - 1) {
                                // trailing entries are shown as small icons of the multi-app folder
                                Bitmap nameBmp = Bitmap.createBitmap(smallIconSize, smallIconSize, config);
                                icon.setBounds(0, 0, smallIconSize, smallIconSize);
                                // Small icons are also listed in the folder so it shows them
                                // alongside the overflow entries.
                                muiltiAppList.add(packgeName);
                                icon.draw(new Canvas(nameBmp));
                                widgetViews.setImageViewBitmap(new int[]{R.id.x_space_utils_widget_views_image_view_bitmap_1, R.id.x_space_utils_widget_views_image_view_bitmap_2, R.id.toolbar_panel_fourth_icon, R.id.toolbar_panel_fifth_icon, R.id.toolbar_panel_sixth_icon, R.id.x_space_utils_widget_views_image_view_bitmap_6, R.id.x_space_utils_widget_views_image_view_bitmap_7, R.id.x_space_utils_widget_views_image_view_bitmap_8, R.id.x_space_utils_widget_views_image_view_bitmap_9, R.id.x_space_utils_widget_views_image_view_bitmap_10, R.id.x_space_utils_widget_views_image_view_bitmap_11}[index], nameBmp);
                            } else {
                                widgetViews.setContentDescription(itemIconIds[index], labelText);
                                Bitmap iconBmp = Bitmap.createBitmap(iconSize, iconSize, config);
                                icon.setBounds(0, 0, iconSize, iconSize);
                                // The user id comes from the resolved app's uid, so XSpace entries
                                // open under that profile.
                                Intent openIntent = AppPredictService.createOpenAppIntent(context, isXspace, pkgNameWithoutXspace, index, UserUtils.getUserId(appInfo.uid));
                                openIntent.putExtra("enter_homepage_way", enterWay);
                                // The package name's hash as request code gives each package its
                                // own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras;
                                // two widgets showing one package share it.
                                PendingIntent pendingIntent = PendingIntent.getService(context, packgeName.hashCode(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                if (pendingIntent == null) {
                                    // Without a PendingIntent the slot gets neither a click target
                                    // nor an icon.
                                    continue;
                                } else {
                                    widgetViews.setOnClickPendingIntent(itemIconIds[index], pendingIntent);
                                    widgetViews.setInt(itemIconIds[index], "setWidth", iconViewSize);
                                    widgetViews.setInt(itemIconIds[index], "setHeight", iconViewSize);
                                    icon.draw(new Canvas(iconBmp));
                                    widgetViews.setImageViewBitmap(new int[]{R.id.x_space_utils_widget_views_image_view_bitmap_1, R.id.x_space_utils_widget_views_image_view_bitmap_2, R.id.toolbar_panel_fourth_icon, R.id.toolbar_panel_fifth_icon, R.id.toolbar_panel_sixth_icon, R.id.x_space_utils_widget_views_image_view_bitmap_6, R.id.x_space_utils_widget_views_image_view_bitmap_7, R.id.x_space_utils_widget_views_image_view_bitmap_8, R.id.x_space_utils_widget_views_image_view_bitmap_9, R.id.x_space_utils_widget_views_image_view_bitmap_10, R.id.x_space_utils_widget_views_image_view_bitmap_11}[index], iconBmp);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("AppPredictWidget", "Update widget error", e);
                        }
                    }
                    // The four entries after the drawn ones are added to the folder list; the size
                    // check guarantees indexes up to size - 1 exist.
                    for (int offset = 0; offset < 4; offset++) {
                        muiltiAppList.add((String) fullAppList.get(uninstallSize + offset));
                    }
                    // 0 is View.VISIBLE and 8 is View.GONE: shows the app content and hides the
                    // empty-state click target.
                    widgetViews.setViewVisibility(R.id.x_space_utils_widget_views_view_visibility, 0);
                    widgetViews.setViewVisibility(R.id.x_space_utils_empty_views_on_click_pending_intent, 8);
                    Intent folderIntent = new Intent(context, FolderSearchActivity.class);
                    folderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The folder receives both the small and overflow packages and the whole list
                    // shown by this widget.
                    folderIntent.putStringArrayListExtra("folder_package_names", (ArrayList) muiltiAppList);
                    folderIntent.putStringArrayListExtra("current_show_package_list", (ArrayList) fullAppList);
                    folderIntent.putExtra("enter_homepage_way", enterWay);
                    // Request code appWidgetId keeps a separate folder intent, with its own lists,
                    // for each widget.
                    widgetViews.setOnClickPendingIntent(R.id.x_space_utils_widget_views_on_click_pending_intent, PendingIntent.getActivity(context, appWidgetId, folderIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
                }
            }
        }
    }

    public static void removeBlackList(String packageName) {
        // Passes the package as the only selection argument with an empty selection string;
        // matching is up to the provider.
        Application.getInstance().getContentResolver().delete(WidgetBlackListContentProvider.contentUri, "", new String[]{packageName});
    }

    /**
     * XSpace names are stripped and started as user 999, others as the current user; a package
     * without a launch intent is silently ignored.
     */
    public static void launchApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean xspace = isXspacePackage(packageName);
        if (xspace) {
            packageName = stripProcessSuffix(packageName);
        }
        Intent appIntent = pm.getLaunchIntentForPackage(packageName);
        if (appIntent == null) {
            return;
        }
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ReceiverUtils.startActivityAsUser(context, appIntent, UserUtils.getUserHandle(xspace ? 999 : UserUtils.myUserId()));
    }

    public static void requestWidgetUpdate(Context context, int widgetType) {
        Log.d("AppPredictWidget", "start update widget");
        // Moves the rebuild onto WidgetBgHelper's background handler, off the caller's thread.
        WidgetBgHelper.obtain().getBgHandler().post(new AppPredictUpdateTask(widgetType, context));
    }
}
