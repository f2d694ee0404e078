/*
 * Drives app prediction end to end under Robolectric. The tests install launchable packages into
 * the shadow package manager and start the prediction service or bind the AI service. They feed in
 * unlock broadcasts and foreground changes through the foreground manager's private listener, then
 * ask the 2x4 widget provider to update and inspect the view the shadow widget manager built. The
 * service works on a light pool and a background handler, so drain, waitFor and widgetFilled flush
 * or poll that work before each check. Singletons outlive a test's application, so their state is
 * reset by reflection: the app-info cache before every test, and the prediction singletons in the
 * usage test. Later screens (folder, all apps, black list) are built from the intents that clicks
 * start, as captured by the shadow application.
 */
package com.miui.apppredict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.apppredict.activity.AppClassificationActivity;
import com.miui.apppredict.activity.FolderSearchActivity;
import com.miui.apppredict.activity.WidgetBlackListSettingActivity;
import com.miui.apppredict.activity.WidgetSettingActivity;
import com.miui.apppredict.fragment.WidgetBlackListSettingFragment;
import com.miui.apppredict.fragment.WidgetSettingFragment;
import com.miui.apppredict.service.AiService;
import com.miui.apppredict.service.AppPredictService;
import com.miui.apppredict.utils.PredictAppRecorder;
import com.miui.apppredict.utils.RecentUsageHelper;
import com.miui.apppredict.utils.WidgetBgHelper;
import com.miui.apppredict.utils.XSpaceUtils;
import com.miui.apppredict.widget.AppPredictWidget2x4;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.securitycenter.R;

import app.cache2.AppInfoHelper;
import app.predict.AppPredictManager;
import app.predict.db.PredictAppDbHelper;

import melveNo.AiGuardSettings;
import melveNo.TaskScheduler;

import miui.process.ForegroundInfo;
import miui.process.IForegroundInfoListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * App predict: the widget on the home screen shows the apps its models pick from the apps the
 * user opened, and its folder lists the rest; the widget's empty entry opens all apps; the black
 * list keeps apps off the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPredictTest {
    /**
     * The application of the running test; JUnit makes a new test instance per test method, so
     * this field is read afresh for each one.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The app-info cache is a singleton that keeps the installed list of earlier tests. */
    @Before
    public void clearAppInfoCache() throws Exception {
        // The static field is private, so it is opened and set to null; the helper then has to be
        // built again and sees only this test's packages.
        Field instance = AppInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Installs a package that a launcher query finds: a PackageInfo with a label, a blue icon, and
     * a Main activity with a MAIN/LAUNCHER filter. The label is "App " plus the text after the
     * last dot, so com.example.app5 is labelled "App app5", the form the assertions match on.
     */
    private void installLaunchable(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "App " + pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Both the activity and its filter are registered; without the LAUNCHER category, queries
        // for launchable activities would not return the package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Reports a foreground change the way the process manager does, through the manager's system listener. */
    private static void open(String pkg) throws Exception {
        // The field is private, so it is opened with setAccessible; only the foreground package
        // name is filled in on the ForegroundInfo that is passed.
        Field field = ForegroundInfoManager.class.getDeclaredField("systemListener");
        field.setAccessible(true);
        ForegroundInfo info = new ForegroundInfo();
        info.mForegroundPackageName = pkg;
        ((IForegroundInfoListener) field.get(ForegroundInfoManager.getInstance())).onForegroundInfoChanged(info);
    }

    /** Lets the light pool and the widget's background handler finish what is queued. */
    private static void drain() throws InterruptedException {
        // Three rounds, since work run in one round may queue more work on the other executor;
        // each round also idles the main looper, so main-thread follow-ups run as well.
        for (int i = 0; i < 3; i++) {
            // Counts down twice, once from the light pool task and once from the background
            // handler message; the await fails the test if both have not run within ten seconds.
            CountDownLatch done = new CountDownLatch(2);
            TaskScheduler.getInstance().runLight(done::countDown);
            // Handler messages run in order, so once this one runs, everything posted to that
            // handler before it without delay has run too.
            WidgetBgHelper.obtain().getBgHandler().post(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // time so posted results can land; it never fails by itself, and callers assert after it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle, so main-thread work that followed the change runs even when the condition
        // held on the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // Measures and lays out at 1080x1920 exactly; a RecyclerView creates its rows only during
        // layout, so getChildCount and text() see nothing without this.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(View view) {
        // Flattens a view tree's text: a TextView gives its own text, a group gives its children's
        // texts one per line, and any other view gives an empty string. Assertions can then look
        // for a label anywhere in a list.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return sb.toString();
    }

    /** The launcher asks the widget to update, as it does when the widget is placed or redrawn. */
    private View widgetShown(ShadowAppWidgetManager widgets, int widgetId) throws InterruptedException {
        // Addressed to the provider class with only this widget's id, so only this provider
        // receives the update, and only for this one widget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, AppPredictWidget2x4.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        // The broadcast is delivered on the main looper; the widget's work then goes on in the
        // background handler and the light pool, which drain flushes.
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        // getViewFor gives the view built from the RemoteViews last applied to this widget id.
        return widgets.getViewFor(widgetId);
    }

    /** Updates the widget until it shows its predicted apps, for five seconds at most. */
    private View widgetFilled(ShadowAppWidgetManager widgets, int widgetId) throws InterruptedException {
        View shown = null;
        // Up to 100 updates, each followed by a drain and a 50 ms pause, stopping once the
        // predicted-apps container is visible. If it never is, the last view is returned and the
        // caller's assertions fail.
        for (int i = 0; i < 100; i++) {
            shown = widgetShown(widgets, widgetId);
            if (shown.findViewById(R.id.x_space_utils_widget_views_view_visibility).getVisibility() == View.VISIBLE) {
                break;
            }
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    public void widgetShowsTheAppsPredictedFromTheAppsOpenedAndItsFolderTheRest() throws Exception {
        // Sixteen apps: seven fill the widget's slots and eight go to the folder, so the
        // assertions need fifteen distinct apps placed between the two.
        for (int i = 0; i < 16; i++) {
            installLaunchable("com.example.app" + i);
        }
        AiGuardSettings.setPrivacyAgreed(true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates this layout as the widget's first view and returns the new widget
        // id.
        int widgetId = widgets.createWidget(AppPredictWidget2x4.class, R.layout.x_space_utils_empty_views_2);
        Intent start = new Intent(app, AppPredictService.class);

        // Creates and starts the service on the test thread; startCommand(0, 1) passes no flags
        // and start id 1.
        Robolectric.buildService(AppPredictService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 16; i++) {
            // One PACKAGE_ADDED per app, with the package in a package: URI as the intent's data.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app" + i)));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The user unlocks the phone and opens an app, again and again; the service predicts on
        // each unlock from the apps opened before.
        for (int round = 0; round < 3; round++) {
            // Three rounds over all sixteen apps give 48 unlock-then-open pairs; the 30 ms sleep
            // puts real time between each unlock and the open after it.
            for (int i = 0; i < 16; i++) {
                app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
                open("com.example.app" + i);
            }
        }
        View shown = widgetFilled(widgets, widgetId);
        // The predicted-apps container is shown and the empty entry is hidden.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.x_space_utils_widget_views_view_visibility).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.x_space_utils_empty_views_on_click_pending_intent).getVisibility());
        int[] slots = {R.id.x_space_utils_item_icon_ids_0, R.id.x_space_utils_item_icon_ids_1, R.id.x_space_utils_item_icon_ids_2,
                R.id.x_space_utils_item_icon_ids_3, R.id.x_space_utils_item_icon_ids_4, R.id.x_space_utils_item_icon_ids_5,
                R.id.x_space_utils_item_icon_ids_6};
        Set<String> labels = new HashSet<>();
        for (int slot : slots) {
            CharSequence label = shown.findViewById(slot).getContentDescription();
            // Every slot's content description must be a label from installLaunchable; the message
            // shows the label when it is not.
            assertTrue(String.valueOf(label), label != null && label.toString().startsWith("App app"));
            labels.add(label.toString());
        }
        // Seven distinct labels, so no app fills two slots.
        assertEquals(7, labels.size());

        // The folder opens the folder screen with the eight apps that don't fit in the slots.
        shown.findViewById(R.id.x_space_utils_widget_views_on_click_pending_intent).performClick();
        // The folder's click starts the folder screen; the shadow application records the intent
        // instead of launching it.
        Intent folder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FolderSearchActivity.class.getName(), folder.getComponent().getClassName());
        // The folder's packages travel as a string list extra; copying them into a set lets the
        // size check catch duplicates.
        Set<String> folderApps = new HashSet<>(folder.getStringArrayListExtra("folder_package_names"));
        assertEquals(8, folderApps.size());
        for (String pkg : folderApps) {
            // substring(12) drops "com.example." (12 characters), so com.example.app9 maps to "App
            // app9"; no folder app may also be a slot's label.
            assertTrue(pkg, pkg.startsWith("com.example.app") && !labels.contains("App " + pkg.substring(12)));
        }
        // Built from the very intent the click started, so the screen gets the same package list.
        FolderSearchActivity screen = Robolectric.buildActivity(FolderSearchActivity.class, folder).setup().get();
        int[] folderSlots = {R.id.app_icon_0, R.id.app_icon_1, R.id.app_icon_2, R.id.app_icon_3,
                R.id.app_icon_4, R.id.app_icon_5, R.id.app_icon_6, R.id.app_icon_7};
        Set<String> shownInFolder = new HashSet<>();
        for (int slot : folderSlots) {
            View item = screen.findViewById(slot);
            assertEquals(View.VISIBLE, item.getVisibility());
            // Collects the name shown in each of the eight tiles, each of which must be visible.
            shownInFolder.add(((TextView) item.findViewById(R.id.app_name)).getText().toString());
        }
        Set<String> expected = new HashSet<>();
        for (String pkg : folderApps) {
            expected.add("App " + pkg.substring(12));
        }
        // The tiles show exactly the folder apps' labels, in any order.
        assertEquals(expected, shownInFolder);
    }

    /**
     * Opens a private field for reading and writing; the callers pass a null target, as the fields
     * they touch are static.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void widgetLeadsWithTheAppThatFollowedTheLastTwoInTheWeeksUsage() throws Exception {
        // A new process: nothing that earlier cases started or recorded is left.
        field(AppPredictManager.class, "sInstance").set(null, null);
        // Nulls each helper's static instance, so the service built below starts with no records
        // or usage data from earlier tests.
        for (Class<?> type : new Class<?>[]{PredictAppRecorder.class, PredictAppDbHelper.class, RecentUsageHelper.class}) {
            field(type, "instance").set(null, null);
        }
        ((List<?>) field(ForegroundInfoManager.class, "listeners").get(ForegroundInfoManager.getInstance())).clear();
        // This week the user opened app0 to app16 in turn; the service has no records of its own yet.
        long now = System.currentTimeMillis();
        // now comes from the real clock and bounds the stats window, from one hour before now up
        // to now; used comes from Robolectric's ShadowSystem clock and sets each app's last use.
        long used = ShadowSystem.currentTimeMillis();
        for (int i = 0; i < 17; i++) {
            installLaunchable("com.example.app" + i);
            // Each app gets weekly stats with one minute in the foreground and a last use at used
            // + i. The weekly order is therefore app0, app1, ... app16, with app16 the most
            // recent.
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_WEEKLY,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.app" + i)
                            .setFirstTimeStamp(now - 3600000).setLastTimeStamp(now).setLastTimeUsed(used + i).setTotalTimeInForeground(60000).build());
        }
        AiGuardSettings.setPrivacyAgreed(true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(AppPredictWidget2x4.class, R.layout.x_space_utils_empty_views_2);
        Robolectric.buildService(AppPredictService.class, new Intent(app, AppPredictService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 17; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app" + i)));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Now the user opens app0, app1 and app2 again and unlocks the phone.
        for (int i = 0; i < 3; i++) {
            // Opens app0, app1 and app2 in that order, 30 ms apart, before the single unlock
            // below.
            open("com.example.app" + i);
            Thread.sleep(30);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        View shown = widgetFilled(widgets, widgetId);
        // Worked example: in the weekly order app0 ... app16, the pair app1, app2 is followed by
        // app3, so the first slot must carry the label "App app3".
        assertEquals("App app3", String.valueOf(shown.findViewById(R.id.x_space_utils_item_icon_ids_0).getContentDescription()));
    }

    @Test
    public void emptyWidgetOpensAllAppsWhichListsTheLaunchableApps() throws Exception {
        // Only two apps, and this test starts no prediction service, so the widget's empty entry
        // is what gets shown.
        installLaunchable("com.example.alpha");
        installLaunchable("com.example.beta");
        AiGuardSettings.setPrivacyAgreed(true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(AppPredictWidget2x4.class, R.layout.x_space_utils_empty_views_2);
        // A single update suffices, unlike widgetFilled, since the empty state is what is checked.
        View shown = widgetShown(widgets, widgetId);
        View empty = shown.findViewById(R.id.x_space_utils_empty_views_on_click_pending_intent);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        // The empty entry's click starts the all-apps screen.
        Intent all = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppClassificationActivity.class.getName(), all.getComponent().getClassName());

        AppClassificationActivity screen = Robolectric.buildActivity(AppClassificationActivity.class, all).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_all_app);
        // The list fills asynchronously; the test waits for at least two rows before laying it
        // out.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);
        String listed = text(list);
        assertTrue(listed, listed.contains("App alpha"));
        assertTrue(listed, listed.contains("App beta"));
    }

    @Test
    public void blackListStoresTheAppChosenInSearchAndShowsIt() throws Exception {
        installLaunchable("com.example.alpha");
        installLaunchable("com.example.beta");
        WidgetSettingActivity settings = Robolectric.buildActivity(WidgetSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings fragment sits in android.R.id.content.
        WidgetSettingFragment fragment = (WidgetSettingFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The black-list row is looked up by its preference key.
        Preference blackList = fragment.findPreference("widget_black_list");
        blackList.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetBlackListSettingActivity.class.getName(), open.getComponent().getClassName());

        WidgetBlackListSettingActivity screen = Robolectric.buildActivity(WidgetBlackListSettingActivity.class, open).setup().get();
        TextView hint = screen.findViewById(android.R.id.input);
        // The hint is filled in asynchronously; the wait ends once it is no longer null.
        waitFor(() -> hint.getHint() != null);
        // Only checks that "2", the number of apps installed above, appears in the hint.
        assertTrue(String.valueOf(hint.getHint()), hint.getHint().toString().contains("2"));

        // Tapping the search box brings up a text field with no id used here; findEditText takes
        // the first EditText in the window.
        screen.findViewById(R.id.search_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = findEditText(screen.getWindow().getDecorView());
        // Typing "beta" narrows the list to a single row.
        input.setText("beta");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.app_list_view);
        layout(list);
        assertEquals(1, list.getChildCount());
        // Tapping the only row must put com.example.beta in the stored black list.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(XSpaceUtils.getBlackList().contains("com.example.beta"));
        // After a fresh layout the list still shows one row, the chosen app.
        layout(list);
        assertEquals(1, list.getChildCount());
        assertTrue(text(list), text(list).contains("App beta"));
    }

    @Test
    public void blackListScreenRecreatedShowsOneList() {
        // setup runs create, start and resume; recreate then destroys and rebuilds the activity,
        // as a configuration change does, and restores its saved fragments.
        ActivityController<WidgetBlackListSettingActivity> screen = Robolectric.buildActivity(WidgetBlackListSettingActivity.class).setup();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        // Counts every black-list fragment in the manager; a screen that added its fragment again
        // on recreation, beside the restored one, would count two.
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WidgetBlackListSettingFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }

    @Test
    public void clientThatReportsItsLaunchGetsPredictions() throws Exception {
        // onBind returns the service's binder, and asInterface wraps it in the IAppPredict API,
        // all in this process.
        IAppPredict predict = IAppPredict.Stub.asInterface(Robolectric.buildService(AiService.class).create().get().onBind(new Intent()));
        // The launch is reported under the same label that is then asked for.
        predict.reportAppLaunch("label_client");
        // A one-element array, so the anonymous callback can store the reply that the test thread
        // reads.
        String[] reply = {null};
        predict.requestPrediction("label_client", new IAppPredictCallBack.Stub() {
            @Override
            public void onResult(String result) {
                reply[0] = result;
            }
        });
        // The reply may arrive from another thread; waitFor polls for about five seconds at most.
        waitFor(() -> reply[0] != null);
        assertNotNull(reply[0]);
    }

    private static EditText findEditText(View view) {
        // Depth-first search from view that returns the first EditText met, or null if the tree
        // has none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
