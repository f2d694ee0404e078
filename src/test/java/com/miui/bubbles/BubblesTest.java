/*
 * Robolectric tests drive the bubbles feature through its real entry points: the settings
 * activities and fragment, the per-app RecyclerView, the queued start-up, BubblesService, and
 * BubbleController fed from the static MiuiFreeFormManager.STACKS list of pinned small windows.
 * Tests share several pieces of process state: the BubblesSettings singleton, which is reset by
 * reflection before each test; the SP_FILE_NAME preferences; Settings.Secure; STACKS, which is
 * cleared after each test; and the bubblesService field, which is destroyed after each test.
 * Asynchronous loading is awaited by loops that idle the main looper and sleep. These loops are
 * capped at 500 rounds of about 10 ms, so a stalled load fails the following assertion instead of
 * hanging.
 */
package com.miui.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.bubbles.services.BubbleRemoteService;
import com.miui.bubbles.services.BubblesNotificationListenerService;
import com.miui.bubbles.services.BubblesService;
import com.miui.bubbles.settings.BubbleAppManageActivity;
import com.miui.bubbles.settings.BubbleSettingsActivity;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.bubbles.settings.BubblesSettingsFragment;

import melveNo.TaskScheduler;

import miuix.slidingwidget.widget.SlidingButton;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miui.bubbles.controller.NotificationController;
import com.miui.bubbles.data.BubbleEntry;
import com.miui.bubbles.utils.BubblesExecutor;

import miui.app.MiuiFreeFormManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Bubbles: the settings screen's switch turns bubble notifications off (stored, shown again) and
 * its row opens the per-app list, each row with its app's icon; the per-app list stores an app's choice; the app's start-up
 * moves stored choices to the system setting and sets up the notification listener, starting no
 * remote service where pinning is unsupported; the bubble service shows the pinned small windows as
 * bubbles, and a tapped bubble's window leaves the pinned state and its bubble goes a moment later;
 * a bubble dragged off the edge goes the same way, or docks back where its window can't leave.
 */
@RunWith(RobolectricTestRunner.class)
public class BubblesTest {
    /**
     * Package name used as the app whose row, choice or bubble is checked; tests install it
     * through the shadow package manager when it must appear in a list.
     */
    private static final String CHAT = "com.example.chat";

    /**
     * The same Application the code under test reads from, so preferences and Settings.Secure
     * values written here are the ones it sees.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * BubblesSettings is a process singleton and the start-up builds it on the single background
     * pool: let an earlier test's start-up finish, then drop the instance bound to its Application.
     */
    @Before
    public void freshSettings() throws Exception {
        // Draining comes first so that a start-up task still queued from an earlier test cannot
        // rebuild the singleton after it is cleared below.
        drainSinglePool();
        // sInstance is static, so set(null, null) clears it, and the next getInstance(app) builds
        // a fresh instance bound to this test's Application.
        Field instance = BubblesSettings.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Queues a latch countdown behind whatever the single pool already holds; this relies on that
     * pool running tasks in submission order, so the latch opening means earlier tasks have
     * finished. The test fails if this takes more than 10 s.
     */
    private static void drainSinglePool() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskScheduler.getInstance().runSingle(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * The preferences file BubblesSettings itself uses, letting tests seed cloud lists and read
     * stored per-app choices by key.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(BubblesSettings.SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Idling lets the fragment transaction posted during setup run; findFragmentByTag returns null
     * if it was committed under another tag.
     */
    private static BubblesSettingsFragment openSettings(BubbleSettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (BubblesSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("bubbles_settings");
    }

    /**
     * getInt is given a default of 1, so a missing key reads as on; only a stored 0 proves the
     * switch was turned off.
     */
    @Test
    public void switchTurnsBubblesOffAndIsShownOffOnNextStart() {
        BubblesSettingsFragment fragment = openSettings(
                Robolectric.buildActivity(BubbleSettingsActivity.class).setup().get());
        CheckBoxPreference bubbles = fragment.findPreference(app.getString(R.string.pref_key_bubble_settings_switch));
        assertTrue(bubbles.isChecked());

        // performClick toggles the CheckBoxPreference and fires its change listener, which is what
        // writes the setting.
        bubbles.performClick();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), BubblesSettings.SETTINGS_KEY_MIUI_BUBBLES_SWITCH, 1));
        assertFalse(BubblesSettings.getInstance(app).isBubbleNotificationSwitchOpen());

        // A second activity rebuilds the preference from stored state, checking that the off value
        // is read back rather than kept in the old fragment.
        fragment = openSettings(Robolectric.buildActivity(BubbleSettingsActivity.class).setup().get());
        CheckBoxPreference again = fragment.findPreference(app.getString(R.string.pref_key_bubble_settings_switch));
        assertFalse(again.isChecked());
    }

    @Test
    public void manageAppsRowOpensPerAppList() {
        BubbleSettingsActivity activity = Robolectric.buildActivity(BubbleSettingsActivity.class).setup().get();
        Preference manage = openSettings(activity).findPreference(app.getString(R.string.pref_key_bubble_settings_manage_apps));
        manage.performClick();
        // getNextStartedActivity returns null if nothing was started, which would fail the next
        // line with an exception.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BubbleAppManageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(app.getPackageName(), started.getPackage());
    }

    @Test
    public void appRowTurnsAnAppsBubblesOffAndStoresIt() throws Exception {
        // The app list comes from the cloud configuration; only installed apps are listed.
        prefs().edit().putString("cloud_miui_bubbles_apps", "{\"MiuiBubblesApps\":[\"" + CHAT + "\",\"com.example.absent\"]}").commit();
        // nonLocalizedLabel makes the loaded label exactly "Chat" without needing string
        // resources.
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);

        BubbleAppManageActivity activity = Robolectric.buildActivity(BubbleAppManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        // The list loads asynchronously; this polls until the adapter reports an item, giving up
        // after about 5 s.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle lets the RecyclerView lay out the row from the adapter's update, so
        // getChildAt(0) is non-null.
        shadowOf(Looper.getMainLooper()).idle();
        // Only CHAT is installed, so the uninstalled second name in the cloud list must not
        // produce a row.
        assertEquals(1, list.getChildCount());
        assertEquals("Chat", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        SlidingButton allowed = list.getChildAt(0).findViewById(R.id.checkbox);
        assertTrue(allowed.isChecked());

        // Clicking the whole row must flip the switch; the stored entry takes the form
        // package:value, with :0 written for off, under a key for user 0.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(allowed.isChecked());
        assertTrue(prefs().getString("miui_bubble_apps_status_with_userId_0", "").contains(CHAT + ":0"));
        assertFalse(BubblesSettings.getInstance(app).isBubbleNotificationApp(CHAT));
    }

    @Test
    public void recycledRowKeepsItsPreviousAppsChoice() throws Exception {
        // Two installed apps from the cloud list give two rows to play against each other.
        prefs().edit().putString("cloud_miui_bubbles_apps", "{\"MiuiBubblesApps\":[\"com.example.one\",\"com.example.two\"]}").commit();
        install("com.example.one", "One");
        install("com.example.two", "Two");
        RecyclerView list = openAppList();
        View one = list.getChildAt(0);
        View two = list.getChildAt(1);
        // Row order is not assumed; the views are swapped when the first row is not "One".
        if (!"One".equals(((TextView) one.findViewById(R.id.tv_title)).getText().toString())) {
            one = list.getChildAt(1);
            two = list.getChildAt(0);
        }
        // Turns "One" off, so a rebound row that kept its old listener or old checked state would
        // leak that choice to "Two".
        one.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BubblesSettings.getInstance(app).isBubbleNotificationApp("com.example.one"));

        // Scrolling binds the row that showed "Two" to "One".
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(two), list.getChildViewHolder(one).getAdapterPosition());
        // After rebinding, "Two" must still be allowed, and no off entry may be stored for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BubblesSettings.getInstance(app).isBubbleNotificationApp("com.example.two"));
        assertFalse(prefs().getString("miui_bubble_apps_status_with_userId_0", "").contains("com.example.two:0"));
    }

    @Test
    public void startUpMovesStoredChoicesToSettingsAndSetsUpListener() throws Exception {
        // Choices stored by the per-app list before; the start-up is still queued on the main looper.
        prefs().edit().putString("miui_bubble_apps_status_with_userId_0", CHAT + ":0").commit();
        // The legacy key holds the same choice with a trailing comma; the checks below expect the
        // new key to get "chat:0" without it and the legacy key to be emptied.
        Settings.Secure.putString(app.getContentResolver(), BubblesSettings.SETTINGS_KEY_MIUI_BUBBLES_APP, CHAT + ":0,");

        // Running the main looper lets the queued start-up run and hand its work to the single
        // pool; draining then waits for that work to finish.
        shadowOf(Looper.getMainLooper()).idle();
        drainSinglePool();

        assertEquals(CHAT + ":0", Settings.Secure.getString(app.getContentResolver(), "miui_bubble_app_settings"));
        // The preference is expected to be set to an empty string, not removed; with a null
        // default, a removed key would read as null and fail.
        assertEquals("", prefs().getString("miui_bubble_apps_status_with_userId_0", null));
        assertEquals("", Settings.Secure.getString(app.getContentResolver(), BubblesSettings.SETTINGS_KEY_MIUI_BUBBLES_APP));
        // Without pinned small windows bubbles are unsupported: the listener is turned off and the
        // remote service is not started.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BubblesNotificationListenerService.class)));
        Intent started;
        // Consumes every recorded service start, checking that none carries the remote service's
        // action.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertFalse(BubbleRemoteService.ACTION_BUBBLE_REMOTE_SERVICE.equals(started.getAction()));
        }
        assertNull(started);
    }

    /** The per-app bubbles screen's list, laid out once its two apps are loaded. */
    private static RecyclerView openAppList() throws InterruptedException {
        BubbleAppManageActivity activity = Robolectric.buildActivity(BubbleAppManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        // Waits for both apps to reach the adapter, up to about 500 rounds.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric gives the list no size of its own; an explicit 1080x1920 measure and layout
        // creates both row views so getChildAt works.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Registers a package with an ApplicationInfo and plain label so the list can both find it and
     * show its name.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * With no cloud list stored, the list falls back to a set of known chat packages; the two
     * installed ones each appear once. A set is used so row order does not matter.
     */
    @Test
    public void withoutCloudListTheInstalledChatAppsAreListedOneRowEach() throws Exception {
        install("com.tencent.mm", "Chat one");
        install("com.whatsapp", "Chat two");
        RecyclerView list = openAppList();
        assertEquals(2, list.getChildCount());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Chat one", "Chat two")), titles);
    }

    @Test
    public void bubbleServiceStartsWhenTheRemoteServiceBindsIt() {
        // The intent carries the service's own action and package, the same shape a binding client
        // would send.
        Intent bind = new Intent(BubblesService.ACTION_BUBBLES_SERVICE).setPackage(app.getPackageName());
        ServiceController<BubblesService> service = Robolectric.buildService(BubblesService.class, bind).create();
        // asInterface returns null for a null binder, so this checks that onBind returned a binder
        // for this action.
        assertNotNull(IUiProcessBinder.Stub.asInterface(service.get().onBind(bind)));
        service.destroy();
    }

    @Test
    public void stackViewRemovesItsInsetsListenerWhenDetached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A real BubbleController and empty BubbleData are passed, with the stack attached to an
        // ordinary activity's content view.
        BubbleStackView stack = new BubbleStackView(activity, BubbleController.create(activity), new BubbleData());
        content.addView(stack);
        // The observer is captured while attached, because once detached getViewTreeObserver would
        // return the view's own separate observer.
        ViewTreeObserver observer = stack.getViewTreeObserver();
        content.removeView(stack);
        // hasComputeInternalInsetsListeners is not public API, so reflection is needed to see
        // whether the stack's listener is still registered.
        Method has = ViewTreeObserver.class.getDeclaredMethod("hasComputeInternalInsetsListeners");
        has.setAccessible(true);
        assertFalse((Boolean) has.invoke(observer));
    }

    private ServiceController<BubblesService> bubblesService;

    @After
    public void noSmallWindows() {
        // STACKS is static and read by the code under test, so windows left over would show up as
        // pinned in later tests.
        MiuiFreeFormManager.STACKS.clear();
        if (bubblesService != null) {
            bubblesService.destroy();
        }
    }

    /**
     * Window bounds, small-window bounds and a 150-px square docked at the left edge starting at y
     * = top. Passing 400 and 800 keeps two bubbles apart.
     */
    private static MiuiFreeFormManager.MiuiFreeFormStackInfo pinnedWindow(String pkg, int stackId, int top) {
        MiuiFreeFormManager.MiuiFreeFormStackInfo info = new MiuiFreeFormManager.MiuiFreeFormStackInfo();
        info.packageName = pkg;
        info.stackId = stackId;
        info.inPinMode = true;
        info.bounds.set(100, 300, 700, 1500);
        info.smallWindowBounds.set(100, 300, 400, 900);
        info.pinFloatingWindowPos.set(0, top, 150, top + 150);
        return info;
    }

    private BubbleController startBubblesShowing(String... pkgs) throws Exception {
        Intent bind = new Intent(BubblesService.ACTION_BUBBLES_SERVICE).setPackage(app.getPackageName());
        // Creating the service is what starts the controller reading STACKS and building bubbles.
        bubblesService = Robolectric.buildService(BubblesService.class, bind).create();
        // The controller is private to the NotificationController singleton, so reflection fetches
        // the instance the service actually drives.
        Field field = NotificationController.class.getDeclaredField("mBubbleController");
        field.setAccessible(true);
        BubbleController controller = (BubbleController) field.get(NotificationController.getInstance(app));
        for (String pkg : pkgs) {
            // idleFor advances the looper clock by 10 ms per round so delayed posts run; each
            // package is given up to about 500 rounds.
            for (int i = 0; i < 500 && controller.getBubblesWithPackageAndUserId(pkg, 0) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            assertNotNull(controller.getBubblesWithPackageAndUserId(pkg, 0));
        }
        return controller;
    }

    /** A slow drag of the bubble's icon by dx, over a second and a half. */
    private static void drag(View icon, float dx) {
        // Touches start 50 px inside the icon, measured from its current translation.
        float x = icon.getTranslationX() + 50;
        float y = icon.getTranslationY() + 50;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Traced for dx = 400: DOWN at +0, MOVE at +200, MOVE at +400, and UP at +400, because
            // min(3, 2) caps the last step.
            float step = Math.min(i, 2) * dx / 2;
            // Events are spaced 500 ms apart, so the gesture lasts 1.5 s and ends with almost no
            // fling speed.
            MotionEvent ev = MotionEvent.obtain(down, down + 500L * i, actions[i], x + step, y, 0);
            icon.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /**
     * The qualifiers fix the screen at 400x800 dp, which is 800x1600 px at the 2x xhdpi density.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void bubbleDraggedOffTheEdgeGoesOrDocksBackWhereItsWindowStays() throws Exception {
        install(CHAT, "Chat");
        install("com.example.mail", "Mail");
        MiuiFreeFormManager.MiuiFreeFormStackInfo chat = pinnedWindow(CHAT, 7, 400);
        MiuiFreeFormManager.MiuiFreeFormStackInfo mail = pinnedWindow("com.example.mail", 8, 800);
        MiuiFreeFormManager.STACKS.add(chat);
        MiuiFreeFormManager.STACKS.add(mail);
        BubbleController controller = startBubblesShowing(CHAT, "com.example.mail");
        // The mail window stays pinned whatever is asked of it.
        mail.inPinMode = false;

        View chatIcon = controller.getBubblesWithPackageAndUserId(CHAT, 0).getIconView();
        drag(chatIcon, 400);
        drag(controller.getBubblesWithPackageAndUserId("com.example.mail", 0).getIconView(), 400);
        // 20 rounds of 100 ms give two seconds of looper time for animations and delayed removals
        // to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The chat window left pin mode, its icon was detached, and its bubble is no longer
        // tracked.
        assertFalse(chat.inPinMode);
        assertNull(chatIcon.getParent());
        assertNull(controller.getBubblesWithPackageAndUserId(CHAT, 0));
        // The mail bubble is back at the edge, pinned again, and still there.
        assertNotNull(controller.getBubblesWithPackageAndUserId("com.example.mail", 0));
    }

    @Test
    public void tappedBubbleUnpinsItsWindowAndGoesAMomentLater() throws Exception {
        install(CHAT, "Chat");
        install("com.example.mail", "Mail");
        MiuiFreeFormManager.MiuiFreeFormStackInfo chat = pinnedWindow(CHAT, 7, 400);
        MiuiFreeFormManager.STACKS.add(chat);
        MiuiFreeFormManager.STACKS.add(pinnedWindow("com.example.mail", 8, 800));
        BubbleController controller = startBubblesShowing(CHAT, "com.example.mail");
        Bubble bubble = controller.getBubblesWithPackageAndUserId(CHAT, 0);
        assertTrue(bubble.getIconView().isAttachedToWindow());

        // performClick runs the bubble's click handling synchronously on this thread.
        bubble.getIconView().performClick();
        // The window leaves pin mode at once, but the bubble is still tracked until a delayed
        // removal runs.
        assertFalse(chat.inPinMode);
        assertTrue(controller.hasBubbles());
        assertNotNull(controller.getBubblesWithPackageAndUserId(CHAT, 0));

        // Half a second of looper time runs that delayed removal; the untouched mail bubble must
        // remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(controller.getBubblesWithPackageAndUserId(CHAT, 0));
        assertNotNull(controller.getBubblesWithPackageAndUserId("com.example.mail", 0));
    }

    /** A stack the window manager refused once is shown when the bubble's views are ready. */
    @Test
    public void stackRefusedOnceByTheWindowManagerIsShownOnTheNextUpdate() throws Exception {
        install(CHAT, "Chat");
        MiuiFreeFormManager.MiuiFreeFormStackInfo chat = pinnedWindow(CHAT, 7, 400);
        MiuiFreeFormManager.STACKS.add(chat);
        // The real window manager is looked up before the proxy exists; every call except the
        // refused one is forwarded to it.
        WindowManager real = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // An array so the lambda can decrement it; with a postfix check against 1, exactly the
        // first addView is refused.
        int[] refusals = {1};
        List<View> shown = new ArrayList<>();
        WindowManager refusingOnce = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView") && refusals[0]-- > 0) {
                        throw new WindowManager.BadTokenException("refused");
                    }
                    try {
                        // Calls made through reflection wrap thrown exceptions, so the cause is
                        // rethrown to give callers the original exception.
                        Object result = method.invoke(real, args);
                        if (method.getName().equals("addView")) {
                            // Only adds that succeeded are recorded, so the refused attempt is not
                            // counted.
                            shown.add((View) args[0]);
                        }
                        return result;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        // The wrapper makes any window-manager lookup made through the context return the refusing
        // proxy too.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusingOnce : super.getSystemService(name);
            }
        };
        // The controller is built directly, with an executor on the main looper, so its posts run
        // when the looper is idled here.
        BubbleController controller = new BubbleController(context, new BubbleData(),
                new BubblePositioner(context, refusingOnce), new BubblesExecutor(new Handler(Looper.getMainLooper())));

        controller.asBubbles().onPinnedAppAdded(BubbleEntry.createByFreeformStackInfo(chat, 9));
        // Polls until the controller reports a bubble, giving a retry after the refusal time to
        // run.
        for (int i = 0; i < 500 && !controller.hasBubbles(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(controller.hasBubbles());
        // Exactly one successful add: the bubble was shown once after the refusal and not added
        // twice.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isAttachedToWindow());
    }

    /** When the screen goes off, every bubble whose window is no longer a small window goes. */
    @Test
    public void stateRefreshDropsEveryBubbleWhoseWindowLeft() throws Exception {
        install(CHAT, "Chat");
        install("com.example.mail", "Mail");
        MiuiFreeFormManager.STACKS.add(pinnedWindow(CHAT, 7, 400));
        MiuiFreeFormManager.STACKS.add(pinnedWindow("com.example.mail", 8, 800));
        BubbleController controller = startBubblesShowing(CHAT, "com.example.mail");

        // Emptying STACKS means no window is a small window any more.
        MiuiFreeFormManager.STACKS.clear();
        // The refresh is called directly; it must drop both bubbles in one pass.
        controller.updateBubblesState();
        assertFalse(controller.hasBubbles());
    }

    private void installWithIcon(String pkg, String label, int color) {
        install(pkg, label);
        // A 48x48 bitmap filled with one color, so any pixel identifies which app's icon a row
        // shows.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), icon));
    }

    /**
     * Reads the center pixel of the row's icon; it returns TRANSPARENT while the drawable is
     * missing or not yet a bitmap, which the polling loop below treats as not loaded.
     */
    private static int iconColor(View row) {
        Drawable icon = ((ImageView) row.findViewById(R.id.icon)).getDrawable();
        if (!(icon instanceof BitmapDrawable)) {
            return Color.TRANSPARENT;
        }
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void manageAppsListShowsEachAppsOwnIcon() throws Exception {
        prefs().edit().putString("cloud_miui_bubbles_apps", "{\"MiuiBubblesApps\":[\"com.example.talk\",\"com.example.meet\"]}").commit();
        installWithIcon("com.example.talk", "Chat one", Color.RED);
        installWithIcon("com.example.meet", "Chat two", Color.BLUE);
        BubbleSettingsActivity settings = Robolectric.buildActivity(BubbleSettingsActivity.class).setup().get();
        // The per-app activity is then built from the intent the settings row actually started, so
        // any extras it carries reach the list.
        openSettings(settings).findPreference(app.getString(R.string.pref_key_bubble_settings_manage_apps)).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        BubbleAppManageActivity activity = Robolectric.buildActivity(BubbleAppManageActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        // Loops until there are two rows and both icons are bitmaps, re-laying out the list each
        // round because rows and icons arrive after later adapter updates.
        for (int i = 0; i < 500 && (list.getChildCount() < 2
                || iconColor(list.getChildAt(0)) == Color.TRANSPARENT || iconColor(list.getChildAt(1)) == Color.TRANSPARENT); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            Thread.sleep(10);
        }
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            // "Chat one" was installed with red and the other app with blue, so each row's icon
            // color must match its title.
            assertEquals(title.equals("Chat one") ? Color.RED : Color.BLUE, iconColor(row));
        }
    }
}
