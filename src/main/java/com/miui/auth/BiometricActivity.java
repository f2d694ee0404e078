/*
 * Runs an authentication screen configured entirely by intent extras. parseIntent reads the auth
 * id, timeout, type, title and subtitle, plus a challenge for callers holding a permission.
 * onCreate then builds controllers that all share one UnlockConfig. Whichever controller
 * UnlockConfig reports as current receives every lifecycle, key, configuration and activity-result
 * callback, so the activity never tracks the visible screen itself. Success returns RESULT_OK with
 * the token. A cancel, a matching cancel broadcast or the dkt-mode setting turning on returns
 * RESULT_CANCELED with an error code, and a Handler-posted runnable enforces the timeout.
 */
package com.miui.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.common.utils.BlurUtils;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.ScreenModeUtils;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.PermissionActionHelper;
import com.miui.permission.support.util.ReflectUtil;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;

import app.display.WallpaperProvider;

import miui.os.Build;

import miuix.appcompat.app.LayoutUiModeHelper;
import miuix.theme.token.MaterialDayNightToken;

import theme.ThemeTokens;

public class BiometricActivity extends BaseActivity implements PasswordAndFingerController2.UnlockListener {
    /**
     * Put under ErrorCode on cancel. onCancelled picks PRIMARY when the current controller is a
     * SideFingerController and SECONDARY in every other case, including no current controller.
     */
    public static int ERROR_CODE_PRIMARY = 1000;
    public static int ERROR_CODE_SECONDARY = 1001;
    private String authoredPackage;
    /**
     * Stays 0 unless the extra is set. Values 1, 2 and 4 each select distinct branches in
     * parseIntent and onCreate, and any other value takes the default path.
     */
    private int authType = 0;
    /**
     * -1 means no id, and while it is -1 the cancel receiver ignores every broadcast.
     */
    private long authId = -1;
    /**
     * Only a positive value schedules a timeout; -1, 0 and negatives leave the screen open
     * indefinitely.
     */
    private long timeoutMillis = -1;
    private boolean cancelWhenLock = false;
    /**
     * Stays -1 unless the caller passes the AUTH_CHALLENGE permission check in parseIntent.
     */
    private long challenge = -1;
    private PasswordAndFingerController2 primaryAuth;
    private SideFingerController secondaryAuth;
    /**
     * Bound to the thread that creates the activity, so the timeout runnable runs there.
     * onTouchEvent clears every message on it, not just the timeout.
     */
    private Handler handler = new Handler();
    private String subtitle = "";
    private String title;
    /**
     * These two background views stay null unless onCreate takes the authType 1 branch, which
     * calls setupBackgroundViews.
     */
    private ImageView backgroundView;
    private ViewGroup backgroundContainer;
    /**
     * Passed to every controller's constructor. Only getCurrent is read here, and every forwarding
     * method null-checks its result except onCancelled.
     */
    private UnlockConfig authStateHolder;
    /**
     * Registered only in the tablet authType 4 branch, yet onDestroy unregisters it
     * unconditionally.
     */
    private final ContentObserver darkModeObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // Only the value 1 cancels; any other value, or a missing setting (default 0), is
            // ignored.
            if (Settings.System.getInt(getContentResolver(), "miui_dkt_mode", 0) == 1) {
                onCancelled();
            }
        }
    };

    /**
     * Both views are appended after any existing children of the content view, so they draw above
     * those, and views added later draw above them.
     */
    private void setupBackgroundViews() {
        ViewGroup contentRoot = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        // create background image view
        backgroundView = new ImageView(mActivity);
        backgroundView.setId(R.id.wallpaper_bg);
        // -1 is MATCH_PARENT for both dimensions, and the same params object is given to both
        // views.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        backgroundView.setLayoutParams(lp);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // create container layered over the image
        backgroundContainer = new LinearLayout(mActivity);
        backgroundContainer.setId(R.id.window_bg);
        backgroundContainer.setLayoutParams(lp);

        // append to content root to show
        contentRoot.addView(backgroundView);
        contentRoot.addView(backgroundContainer);

        // With blur supported, the wallpaper loads off the main thread and the container only gets
        // its blur once applyBackground runs. Otherwise a solid black or white color is applied
        // immediately, based on dark mode.
        if (shouldUseWallpaperBackground()) {
            new BitmapLoadTask(this).execute();
        } else {
            backgroundContainer.setBackgroundColor(ActivityUtils.isDarkMode(this) ? Color.parseColor("#000000") : Color.parseColor("#ffffff"));
        }
    }

    private boolean shouldUseWallpaperBackground() {
        // The same check updateBackgroundColor uses, so both methods agree on whether the
        // container is blurred.
        return BlurUtils.isBlurSupported(this);
    }

    private void registerDarkModeObserver() {
        getContentResolver().registerContentObserver(Settings.System.getUriFor("miui_dkt_mode"), false, darkModeObserver);
    }
    /**
     * Also called from onNewIntent, so every field here can be overwritten after the controllers
     * were built from the first intent.
     */
    private void parseIntent(Intent intent) {
        authId = intent.getLongExtra("hyperos.intent.extra.AUTH_ID", -1);
        timeoutMillis = intent.getLongExtra("hyperos.intent.extra.AUTH_TIMEOUT", -1);
        // Scheduled as soon as the timeout is read, so the countdown starts before any controller
        // exists.
        scheduleTimeout();
        cancelWhenLock = intent.getBooleanExtra("hyperos.intent.extra.AUTH_CANCEL_WHEN_LOCK",
                false);
        authType = intent.getIntExtra("hyperos.intent.extra.AUTH_TYPE", 0);
        // The shortcut name extra doubles as authoredPackage. When it is empty,
        // getCallingPackage() is used, which is null unless the activity was started for a result.
        title = intent.getStringExtra("android.intent.extra.shortcut.NAME");
        authoredPackage = title;
        if (TextUtils.isEmpty(authoredPackage)) {
            authoredPackage = getCallingPackage();
        }
        // Keeps the real package name before authType 1 replaces authoredPackage with
        // "application_lock"; the label lookups below need it.
        String targetPackage = authoredPackage;
        if (authType == 1) {
            authoredPackage = "application_lock";
        }
        subtitle = intent.getStringExtra("hyperos.intent.extra.AUTH_SUBTITLE");
        // Precedence is the explicit subtitle extra, then type-derived text, then
        // top_authenticate_default. For example, authType 2 from com.android.mms formats
        // app_lock_authenticate_for with mms_privacy_apps, while authType 2 from an unlisted
        // package leaves the label empty and falls through to the default.
        if (TextUtils.isEmpty(subtitle)) {
            if (authType == 1) {
                String format = getString(R.string.app_lock_authenticate_for);
                String label = ActivityLauncher.getAppLabel(this, targetPackage);
                subtitle = String.format(format, label);
            } else if (authType == 2) {
                String label = "";
                if ("com.miui.gallery".equals(targetPackage)) {
                    label = getString(R.string.gallery_privacy_apps);
                } else if ("com.android.fileexplorer".equals(targetPackage)
                        || "com.mi.android.globalFileexplorer".equals(targetPackage)) {
                    label = getString(R.string.file_privacy_apps);
                } else if ("com.miui.notes".equals(targetPackage)) {
                    label = getString(R.string.note_privacy_apps);
                } else if ("com.android.mms".equals(targetPackage)) {
                    label = getString(R.string.mms_privacy_apps);
                }
                if (!TextUtils.isEmpty(label)) {
                    String format = getString(R.string.app_lock_authenticate_for);
                    subtitle = String.format(format, label);
                }
            }
        }
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = getString(R.string.top_authenticate_default);
        }
        // Despite its name, this holds a user id. It is derived from the launching uid, read
        // reflectively. Any failure, including a null result failing to unbox, falls back to the
        // current user and is logged.
        int uid = 0;
        try {
            Object launchedFromUidObject = ReflectUtil.callObjectMethod(this, "getLaunchedFromUid", Activity.class,
                    null);
            uid = UserUtils.getUserId((Integer) launchedFromUidObject);
        } catch (Exception e) {
            uid = UserUtils.getCurrentUserId();
            Log.e("BiometricActivity", "getUserId", e);
        }

        String callingPackage = getCallingPackage();
        // The challenge is copied only when the calling package is non-empty and checkPermission
        // returns 0. Otherwise it keeps its previous value: -1 on first launch, or the earlier
        // value after onNewIntent.
        if (!TextUtils.isEmpty(callingPackage)
                && PermissionActionHelper.checkPermission(this,
                "miui.permission.AUTH_CHALLENGE",
                callingPackage, uid) == 0) {
            long extra = intent.getLongExtra("hyperos.intent.extra.AUTH_CHALLENGE", -1);
            challenge = extra;
        }

        setTitle(" ");
    }

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("BiometricActivity", " onReceive : " + intent.getAction());
            // A broadcast without the extra yields -1, which never matches because the authId !=
            // -1 check rejects the unset case first.
            long receivedId = intent.getLongExtra("hyperos.intent.extra.AUTH_ID", -1);
            if (authId != -1 && receivedId == authId) {
                onCancelled();
            }
        }
    };

    private void registerCancelReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.auth.ACTION_AUTH_CANCEL");
        ReceiverUtils.registerReceiver(this, cancelReceiver, filter, 2);
    }

    private void scheduleTimeout() {
        // The -1 test is already covered by the positive check; both together mean only timeouts
        // above zero are posted.
        if (timeoutMillis != -1 && timeoutMillis > 0) {
            handler.postDelayed(new ActivityFinishRunnable(this), timeoutMillis);
        }
    }

    private void updateBackgroundColor() {
        // Only authType 1 reaches here with backgroundContainer set, so this guard also keeps the
        // container from being null. The method is called from onConfigurationChanged to reapply
        // the blend color or solid color after a day/night switch.
        if (authType == 1) {
            boolean dark = ActivityUtils.isDarkMode(this);
            if (BlurUtils.isBlurSupported(mActivity)) {
                MaterialDayNightToken token = new MaterialDayNightToken(ThemeTokens.BACKGROUND_DAY, ThemeTokens.BACKGROUND_NIGHT);
                BlurUtils.setBackgroundBlurRadius(backgroundContainer,100);
                BlurUtils.setBackgroundBlendColors(backgroundContainer,java.util.Collections.singletonList(!dark ? token.day : token.night));
            } else {
                backgroundContainer.setBackgroundColor(dark ? Color.parseColor("#000000") : Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Subclass hook. Returning true makes onCreate hide the navigation bar on every branch, not
     * just the default one.
     */
    protected boolean hasExtraSetup() {
        return false;
    }

    @Override
    public void onPasswordEntered(byte[] token) {
        // The token travels under the GatekeeperHAT key with RESULT_OK, and the activity finishes
        // immediately.
        Intent verificationResult = new Intent();
        verificationResult.putExtra("GatekeeperHAT", token);
        setResult(Activity.RESULT_OK, verificationResult);
        finish();
    }

    public void startSecondaryAuth() {
        // A no-op unless authType is 4. Since onCreate calls it only from the final else branch,
        // the broadcast is sent only for authType 4 when the tablet side-finger branch was not
        // taken.
        if (authType != 4) {
            return;
        }
        secondaryAuth.sendFingerprintVerifyBroadcast();
    }

    @Override
    public void onCancelled() {
        // A null current controller fails instanceof, so a cancel before any controller is active
        // reports ERROR_CODE_SECONDARY.
        boolean isPrimaryAuth = authStateHolder.getCurrent() instanceof SideFingerController;
        Intent data = new Intent();
        int errorCode = isPrimaryAuth ? ERROR_CODE_PRIMARY : ERROR_CODE_SECONDARY;
        data.putExtra("ErrorCode", errorCode);
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseUnlockController current = authStateHolder.getCurrent();
        if (current != null) {
            current.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and may already finish the activity before the
        // controller's onPause is called.
        super.onBackPressed();
        BaseUnlockController current = authStateHolder.getCurrent();
        if (current != null) {
            current.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseUnlockController current = authStateHolder.getCurrent();
        if (current != null) {
            current.onConfigChanged(newConfig);
        }
        updateBackgroundColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
        // Must precede controller creation, because the constructors take the subtitle, challenge,
        // authoredPackage and cancelWhenLock it sets.
        parseIntent(getIntent());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        boolean noNeedShowDefault = hasExtraSetup();
        // Created before any controller, since every constructor receives this shared holder.
        authStateHolder = new UnlockConfig();
        // type 4 falls back to the generic subtype for the password controller
        int subtype = authType == 4 ? 0 : authType;
        primaryAuth = new PasswordAndFingerController2(this, subtype, authoredPackage,
                subtitle, challenge, cancelWhenLock, authStateHolder);
        primaryAuth.setUnlockListener(this);
        secondaryAuth = new SideFingerController(this, authStateHolder);
        // The tablet branch also requires the side fingerprint to be open. primaryAuth becomes the
        // parent of the side-finger screen, and the dkt-mode observer is registered only here.
        if (authType == 4 && Build.IS_TABLET && secondaryAuth.isFingerprintOpen()) {
            registerDarkModeObserver();
            secondaryAuth.setParentScreen(primaryAuth);
            secondaryAuth.activateDefault();
        } else if (authType == 1) {
            setupBackgroundViews();
            FaceAndFingerController compoundController = new FaceAndFingerController(this,
                    authType, authoredPackage, title, subtitle, authStateHolder);
            compoundController.setUnlockListener(this);
            PasswordAndFingerController passwordController = new PasswordAndFingerController(this,
                    subtype, authoredPackage, title, subtitle, challenge, authStateHolder);
            passwordController.setUnlockListener(this);
            // When any face or finger unlock is enabled, the compound screen opens first with the
            // password screen as its parent; otherwise the password screen opens directly.
            if (compoundController.isAnyUnlockEnabled()) {
                compoundController.setParentScreen(passwordController);
                BaseUnlockController defaultController = compoundController;
                defaultController.activateDefault();
            } else {
                BaseUnlockController defaultController = passwordController;
                defaultController.activateDefault();
            }
        } else {
            startSecondaryAuth();
            primaryAuth.activateDefault();
            // Forced true, so this branch always hides the navigation bar, whatever hasExtraSetup
            // returned.
            noNeedShowDefault = true;
        }

        if (noNeedShowDefault) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        // Registered last, so a cancel broadcast can only reach onCancelled after authStateHolder
        // exists.
        registerCancelReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseUnlockController current = authStateHolder.getCurrent();
        if (current != null) {
            current.onDestroy();
        }
        // Runs even when the observer was never registered.
        getContentResolver().unregisterContentObserver(darkModeObserver);
        // The receiver is always registered in onCreate; any exception from unregistering is
        // logged and swallowed so destruction completes.
        try {
            unregisterReceiver(cancelReceiver);
        } catch (Exception e) {
            Log.e("BiometricActivity", "onDestroy", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseUnlockController current = authStateHolder.getCurrent();
        // The current controller gets the first chance at the key, and only an unhandled key
        // reaches the default handling.
        if (current != null && current.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are refreshed; controllers built in onCreate keep the values they were
        // constructed with.
        parseIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseUnlockController current = authStateHolder.getCurrent();
        if (current != null) {
            // Activity onPause maps to the controller's onStop, and activity onStop maps to exit,
            // so pause and stop both notify the controller.
            current.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume, which keeps the window content out of screenshots and non-secure
        // displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        BaseUnlockController current = authStateHolder.getCurrent();
        if (current != null) {
            current.enter();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseUnlockController current = authStateHolder.getCurrent();
        if (current != null) {
            current.exit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch clears pending messages and restarts the full timeout. For example, with a
        // 30000 ms timeout and a touch at 20 s, the runnable fires at 50 s unless another touch
        // comes first.
        handler.removeCallbacksAndMessages(null);
        scheduleTimeout();
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("BiometricActivity", "onWindowFocusChanged hasFocus = " + hasFocus);
        BaseUnlockController current = authStateHolder.getCurrent();
        if (current != null) {
            current.applyTheme(hasFocus);
        }
    }

    /**
     * Holds the activity weakly, so a slow wallpaper load does not keep a finished activity alive.
     */
    private static class BitmapLoadTask extends AsyncTask<Void, Void, Drawable> {
        private WeakReference<BiometricActivity> activityRef;

        public BitmapLoadTask(BiometricActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Drawable doInBackground(Void... voids) {
            BiometricActivity activity = activityRef == null ? null : activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // loads wallpaper
                WallpaperProvider.loadWallpaper();
                com.miui.miwallpaper.MiWallpaper wallpaperApp = WallpaperProvider.getWallpaper();
                if (VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    if (wallpaperApp != null) {
                        // which is 1 on a non-large screen when screen mode is unsupported or
                        // enabled, and 4 in every other case.
                        int which = !com.miui.common.utils.DeviceWindowUtils.isLargeScreen(activity)
                                && (!ScreenModeUtils.isSupported() || ScreenModeUtils.isEnabled(activity)) ?
                                1 : 4;
                        Bitmap bitmap = wallpaperApp.j(which);
                        return new BitmapDrawable(activity.getResources(), bitmap);
                    } else {
                        return WallpaperProvider.getWallpaperDrawable(activity);
                    }
                } else {
                    return WallpaperProvider.getWallpaperDrawable(activity);
                }
            }
            // Returned when the activity is gone or finishing, so no wallpaper is loaded for it.
            return null;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Runs on the main thread. applyBackground rechecks the activity because it may have
            // finished during the load.
            applyBackground(result);
        }

        protected void applyBackground(Drawable drawable) {
            BiometricActivity activity = activityRef == null ? null : activityRef.get();
            // A null drawable leaves both views as they were, with no fallback color on the
            // container.
            if (activity != null && !activity.isFinishing() && drawable != null) {
                activity.backgroundView.setImageDrawable(drawable);
                MaterialDayNightToken token = new MaterialDayNightToken(ThemeTokens.BACKGROUND_DAY, ThemeTokens.BACKGROUND_NIGHT);
                // Despite its name, this only selects the day token when not in dark mode, and the
                // night token otherwise.
                boolean useLightSystemBars = !ActivityUtils.isDarkMode(activity);
                BlurUtils.setBackgroundBlurRadius(activity.backgroundContainer,100);
                BlurUtils.setBackgroundBlendColors(activity.backgroundContainer,java.util.Collections.singletonList(useLightSystemBars ? token.day : token.night));
            }
        }
    }
}
