/*
 * Singleton that coordinates game predownload: it listens for two families of predownload
 * broadcasts, shows a system-level alert dialog or a size notification for them, and keeps
 * per-game state as a JSON array in a system setting. initMonitors watches the cloud-control
 * setting, which registers or unregisters the first receiver, and always registers the second.
 * Completion broadcasts flow through schedulePush to showIncrementPush on the scheduler, while
 * update and notify broadcasts open a dialog only while gameMode is set. getPredownloadList parses
 * the setting, and three update methods rebuild and rewrite the whole array. Listeners hear of
 * changes to the more-games flag.
 */
package app.predownload2;

import melveNo.TaskScheduler;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dialog.CheckboxLinkMovementMethod;
import app.gamecenter.config.GameAward;
import app.settings.AppSettingsPrefs;
import elsalin.GameAwardManager;
import com.miui.common.ui.FoldAwareAlertDialog;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.NotchUtils;
import com.miui.common.utils.PackageUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.soltezo.utils.NotificationHelper;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import collection.CollectionUtils2;
import miui.os.Build;

import miuix.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import predownload.PredownloadV2Helper;

public class PredownloadUtils {

    private static final String TAG = "PreDownloadUtils";

    /**
     * System setting key whose value is a JSON array of objects with pkgName, predownload and,
     * from the award writers, award.
     */
    private static final String PREDOWNLOAD_UI_ENABLE = "predownload_ui_enable";

    /**
     * System setting read as an int; only the value 1 enables the cloud-controlled monitor.
     */
    private static final String PREDOWNLOAD_CLOUD_CONTROL = "predownload_cloud_enable";

    private static PredownloadUtils instance;

    /**
     * Bound to the main looper and passed to cloudObserver, so its onChange runs on the main
     * thread.
     */
    private final Handler handler;
    private final BroadcastReceiver predownloadReceiver;
    private final BroadcastReceiver v2Receiver;
    private final ContentObserver cloudObserver;
    private final PackageManager packageManager;
    /**
     * The most recently built dialog; both dialog methods refuse to open another while this one is
     * showing.
     */
    private AlertDialog changeDialog;
    /**
     * Gates the update and notify dialogs only; completion notifications are shown whatever its
     * value.
     */
    private boolean gameMode;
    /**
     * Copy-on-write, so setMoreGamesFlag can iterate while listeners are added or removed.
     */
    private CopyOnWriteArrayList<PredownloadListener> listeners;
    /**
     * Guards registerMonitor against double registration; unregisterMonitor resets it only after a
     * successful unregister.
     */
    private boolean monitorRegistered;
    /**
     * Guards registerV2Monitor; nothing in this class resets it, so the second receiver is
     * registered once per instance.
     */
    private boolean v2MonitorRegistered;

    /**
     * Private so getInstance is the only way in; the receivers and the observer are built once
     * here and reused by every register and unregister call.
     */
    private PredownloadUtils() {
        handler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<>();
        predownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String packageName = intent.getStringExtra("packageName");
                Log.i(TAG, "onReceive: " + action + " " + packageName + " gameMode: " + gameMode);
                switch (action) {
                    case "android.intent.action.joyose.predownload.COMPLETE":
                        // A missing size extra becomes 0, which showIncrementPush drops as under 1
                        // MB.
                        long totalSize = intent.getLongExtra("totalSize", 0L);
                        schedulePush(context, packageName, totalSize);
                        break;
                    case "android.intent.action.joyose.predownload.UPDATE":
                        // Outside game mode the update is dropped, not queued for later.
                        if (gameMode) {
                            showAwardDialog(context, packageName);
                        }
                        break;
                }
            }
        };
        v2Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String packageName = intent.getStringExtra("packageName");
                Log.i(TAG, "onReceive: " + action + " " + packageName + " gameMode: " + gameMode);
                switch (action) {
                    case "com.xiaomi.game.predownload.NOTIFY":
                        if (gameMode) {
                            showNotifyDialog(context, packageName);
                        }
                        break;
                    case "com.xiaomi.game.predownload.COMPLETE":
                        long totalSize = intent.getLongExtra("totalSize", 0L);
                        schedulePush(context, packageName, totalSize);
                        break;
                }
            }
        };
        cloudObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                // Re-reads the setting on every change. registerMonitor ignores repeats through
                // its flag, and unregisterMonitor swallows the failure when nothing is registered.
                if (isCloudEnabled(Application.getAppContext())) {
                    registerMonitor();
                } else {
                    unregisterMonitor();
                }
            }
        };
        // Cached from the application context for the label and launcher lookups below.
        packageManager = Application.getAppContext().getPackageManager();
    }

    private static void openUrl(final Context context, String url) {
        Uri uri = Uri.parse(url);
        TopActivityUtils.openUri(context, uri, null, R.string.predownload_open_url);
    }

    private void markAwardNotified() {
        AppSettingsPrefs.putBoolean("key_game_award_notify", true);
    }

    /**
     * Swaps the first URLSpan of the builder for a ClickableSpan that opens url and dismisses the
     * dialog, and adds a color span over the same range with the same flags. With no URLSpan,
     * indexing the empty array throws out of this method to the caller's catch block.
     */
    private void setClickSpan(final Context context, String url, final AlertDialog alertDialog, SpannableStringBuilder spannableStringBuilder) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUrl(context, url);
                AlertDialog shownDialog = alertDialog;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Underline off, so the link shows only through the color span.
                textPaint.setUnderlineText(false);
            }
        };
        URLSpan[] urlSpans;
        try {
            urlSpans = (URLSpan[]) spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        } catch (Exception e) {
            Log.e(TAG, "setClickSpan error ", e);
            return;
        }
        URLSpan urlSpan = urlSpans[0];
        try {
            int spanStart = spannableStringBuilder.getSpanStart(urlSpan);
            int spanEnd = spannableStringBuilder.getSpanEnd(urlSpan);
            int spanFlags = spannableStringBuilder.getSpanFlags(urlSpan);
            spannableStringBuilder.setSpan(clickableSpan, spanStart, spanEnd, spanFlags);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getColor(R.color.miuix_appcompat_module_status_blue)), spanStart, spanEnd, spanFlags);
            // Removing the URLSpan leaves the ClickableSpan as the only click handler on that
            // range.
            spannableStringBuilder.removeSpan(urlSpan);
        } catch (Exception e) {
            Log.e(TAG, "setClickSpan error ", e);
        }
    }

    /**
     * Saved for the next checkGameCount comparison.
     */
    private void saveLastGameCount(int count) {
        AppSettingsPrefs.putInt("last_pre_download_game_nums", count);
    }

    /**
     * True allows the update dialog; callers pass the negated checkbox, so ticking it turns the
     * dialog off.
     */
    static void saveDialogEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean("key_predownload_dialog", enabled);
    }

    private void schedulePush(Context context, String pkgName, long totalSize) {
        // Moves the label lookup and notification off the broadcast callback onto a light
        // scheduler task.
        TaskScheduler.getInstance().runLight(() -> showNotification(pkgName, totalSize, context));
    }

    /**
     * Converts bytes to MB and picks the MB or GB text. 5,242,880 bytes gives 5.0 MB;
     * 2,147,483,648 bytes gives 2048 MB, which becomes 2.0 GB. Under 1 MB, such as 500,000 bytes,
     * nothing is shown. An unknown package throws from getApplicationInfo and is logged.
     */
    private void showIncrementPush(String pkgName, long increment, Context context) {
        float size = ((increment / 1024.0f) / 1024.0f);
        try {
            int textRes;
            if (size < 1.0f) {
                Log.i(TAG, "increment is too small!");
                return;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            String name = (String) applicationInfo.loadLabel(packageManager);
            if (size >= 1024.0f) {
                size /= 1024.0f;
                textRes = R.string.predownload_notification_text_gb;
            } else {
                textRes = R.string.predownload_notification_text_mb;
            }
            String string = context.getString(textRes, "xliff", Float.valueOf(size));
            NotificationHelper.showPredownloadNotification(context, name, string);
            Log.i(TAG, "show free time download push! increment : " + increment);
        } catch (Exception e) {
            Log.e(TAG, "showPushIfIncrementLargeEnough fail " + e);
        }
    }

    /**
     * Creation happens under the class lock so only one instance is built; the returned field is
     * read after the lock is released.
     */
    public static PredownloadUtils getInstance() {
        synchronized (PredownloadUtils.class) {
            if (instance == null) {
                instance = new PredownloadUtils();
            }
        }
        return instance;
    }

    private int getLastGameCount() {
        // Defaults to 1, so with no saved count the flag rises only once two or more games are
        // found.
        return AppSettingsPrefs.getInt("last_pre_download_game_nums", 1);
    }

    private boolean isAwardNotified() {
        return AppSettingsPrefs.getBoolean("key_game_award_notify", false);
    }

    /**
     * Refreshes the predownload data before registering. Any exception is swallowed and the flag
     * stays false, so the next call tries again.
     */
    private void registerMonitor() {
        try {
            if (monitorRegistered) {
                Log.i(TAG, "It has registed monitor: ");
                return;
            }
            refreshPredownloads();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.joyose.predownload.COMPLETE");
            intentFilter.addAction("android.intent.action.joyose.predownload.UPDATE");
            // Senders must hold the named permission for their broadcasts to arrive.
            ReceiverUtils.registerReceiver(Application.getAppContext(), predownloadReceiver, intentFilter, "com.xiaomi.joyose.permission.predownload", null, 2);
            monitorRegistered = true;
        } catch (Exception unused) {
        }
    }

    private void registerV2Monitor() {
        try {
            if (v2MonitorRegistered) {
                Log.i(TAG, "V2Monitor has registed");
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.xiaomi.game.predownload.COMPLETE");
            intentFilter.addAction("com.xiaomi.game.predownload.NOTIFY");
            // Registered with its own permission; a failure is logged and the flag stays false for
            // a retry.
            ReceiverUtils.registerReceiver(Application.getAppContext(), v2Receiver,
                    intentFilter, "com.xiaomi.game.permission.predownload", null, 2);
            v2MonitorRegistered = true;
        } catch (Exception e) {
            Log.e(TAG, "initializePreloadV2Monitor error: " + e);
        }
    }

    /**
     * The flag is cleared only when unregisterReceiver returns; if the receiver is not registered
     * the call throws, and the flag is left as it was.
     */
    private void unregisterMonitor() {
        try {
            Application.getAppContext().unregisterReceiver(predownloadReceiver);
            monitorRegistered = false;
        } catch (Exception unused) {
        }
    }

    private static boolean isDialogEnabled() {
        // Defaults to true, so the dialog shows until a user ticks its checkbox once.
        return AppSettingsPrefs.getBoolean("key_predownload_dialog", true);
    }

    // Predownload cloud control only applies to non-international builds.
    public static final boolean isCloudEnabled(Context context) {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        // A missing setting reads as 0, and any value but 1 counts as disabled.
        return Settings.System.getInt(context.getContentResolver(), PREDOWNLOAD_CLOUD_CONTROL, 0) == 1;
    }

    /**
     * Compares the count of listed games that have a launcher activity with the last saved count.
     * It can only raise the more-games flag, never clear it, and it always saves the new count.
     * Last 2, now 3, flag off: the flag is set and 3 is saved. Last 3, now 1: only 1 is saved, so
     * a later rise to 2 sets the flag.
     */
    void checkGameCount() {
        int lastGameCount = getLastGameCount();
        boolean moreGamesEnabled = isMoreGamesEnabled();
        int size = getInstance().getInstalledPredownloads(Application.getAppContext()).size();
        if (size > lastGameCount && !moreGamesEnabled) {
            setMoreGamesFlag(true);
        }
        saveLastGameCount(size);
    }

    /**
     * Same negation as the callers of saveDialogEnabled; which is unused.
     */
    static void toggleDialogEnabled(DialogInterface dialogInterface, int which) {
        saveDialogEnabled(!((AlertDialog) dialogInterface).isChecked());
    }

    /**
     * A checked box adds an enablePredownload call first; disablePredownload with false runs in
     * every case.
     */
    static void applyDialogChoice(String pkgName, DialogInterface dialog, int which) {
        if (((AlertDialog) dialog).isChecked()) {
            PredownloadV2Helper.instance.enablePredownload(pkgName, true);
        }
        PredownloadV2Helper.instance.disablePredownload(pkgName, false);
    }

    void showNotification(String pkgName, long increment, Context context) {
        // Null or empty names are logged and dropped before any package lookup.
        if (TextUtils.isEmpty(pkgName)) {
            Log.i(TAG, "showNotification: invalid pkg");
        } else {
            showIncrementPush(pkgName, increment, context);
        }
    }

    public void initMonitors() {
        // The observer is registered first so later cloud toggles are seen; true also reports
        // changes to descendant URIs.
        Application.getAppContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("predownload_cloud_enable"), true, cloudObserver);
        if (isCloudEnabled(Application.getAppContext())) {
            registerMonitor();
        }
        // The second receiver does not depend on the cloud setting.
        registerV2Monitor();
    }

    public void removeListener(PredownloadListener predownloadListener) {
        listeners.remove(predownloadListener);
    }

    public void refreshPredownloads() {
        TaskScheduler.getInstance().runLight(new HelperRunTask(this));
    }

    public void setGameMode(boolean gameMode) {
        this.gameMode = gameMode;
    }

    public void setMoreGamesFlag(boolean moreGames) {
        // Stored before listeners run, so a listener that calls isMoreGamesEnabled sees the new
        // value.
        AppSettingsPrefs.putBoolean("flag_is_more_pre_download_games", moreGames);
        for (PredownloadListener listener : listeners) {
            listener.onMoreGamesChanged(moreGames);
        }
    }

    public void checkPubgAward() {
        // Runs only with cloud control on, before the award has been notified, and with the fixed
        // game package installed; the async refresh answers through one of three callbacks.
        if (isCloudEnabled(Application.getAppContext()) && !isAwardNotified()) {
            Context context = (Context) Application.getAppContext();
            if (PackageUtils.isPackageInstalled(context, "com.tencent.tmgp.pubgmhd")) {

                GameAwardManager.getInstance().refreshAwardsAsync(false, new GameAwardManager.AwardCallback() {
                    @Override
                    public void onReceived(Map map) {
                        // An empty map ends the check; otherwise the entry is looked up by the
                        // game's package name.
                        if (CollectionUtils2.isMapEmpty(map)) {
                            return;
                        }
                        GameAward gameAward = (GameAward) map.get("com.tencent.tmgp.pubgmhd");
                        if (gameAward != null && gameAward.isSupported()) {
                            NotificationHelper.showGameAwardNotification(context);
                            // Setting the flag here makes later calls stop at the first check, so
                            // the notification appears once.
                            markAwardNotified();
                        }
                    }

                    @Override
                    public void onQueried(List list) {
                        if (CollectionUtils2.isListEmpty(list)) {
                            return;
                        }
                        Iterator it = list.iterator();
                        // Scans for the fixed package. A match whose award is null or unsupported
                        // does not stop the loop, and the first supported match notifies and
                        // returns.
                        while (true) {
                            if (it.hasNext()) {
                                GameItem gameItem = (GameItem) it.next();
                                // Entries are matched by package name.
                                if (!TextUtils.equals("com.tencent.tmgp.pubgmhd", gameItem.packageName)) {
                                    continue;
                                } else {
                                    GameAward gameAward = (GameAward) gameItem.award;
                                    if (gameAward != null && gameAward.isSupported()) {
                                        NotificationHelper.showGameAwardNotification(context);
                                        markAwardNotified();
                                        return;
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        }
    }

    /**
     * Skips when a dialog is already showing, the dialog preference is off, or the package name is
     * empty; all three log the same message. Example: language en and country US append
     * ?language=en_US to the info URL. The format resource embeds that URL, and Html.fromHtml then
     * turns it into a URLSpan.
     */
    public void showAwardDialog(Context context, String pkgName) {
        Dialog dialog = changeDialog;
        boolean z = false;
        if (dialog != null && dialog.isShowing()) {
            z = true;
        }
        if (!z && isDialogEnabled() && !TextUtils.isEmpty(pkgName)) {
            try {
                String language = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                String baseUrl = "https://predownload-info.example";
                String url = baseUrl.concat("?language=").concat(language).concat("_").concat(country);
                String format = String.format(context.getString(R.string.predownload_update_text), url);
                Spanned formattedText = Html.fromHtml(format);
                SpannableStringBuilder ssb = new SpannableStringBuilder(formattedText);

                changeDialog = (AlertDialog) new FoldAwareAlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
                        .setTitle(context.getString(R.string.predownload_update_title))
                        .setMessage(ssb)
                        .setCheckBox(false, context.getString(R.string.predownload_dialog_checkbox))
                        .setNegativeButton(R.string.predownload_keep, new DismissClickListener())
                        .setPositiveButton(R.string.permission_manager_update_title_title, new AwardConfirmListener(this, pkgName, context))
                        .create();

                // The window type is set before show so it applies when the window is added.
                changeDialog.getWindow().setType(2003);
                changeDialog.show();
                NotchUtils.setLayoutNotchFlag(changeDialog.getWindow());
                PredownloadTracker.reportWindowExpose(pkgName);
                // Spans are replaced after show, on the same builder that was passed to
                // setMessage.
                setClickSpan(context, url, changeDialog, ssb);

                TextView messageView = changeDialog.findViewById(R.id.message);
                if (messageView != null) {
                    // Setting the text again makes the view show the builder with the swapped
                    // spans.
                    messageView.setText(ssb);
                    // A movement method is needed for taps to reach the ClickableSpan; the
                    // transparent highlight hides the pressed-state box.
                    messageView.setMovementMethod(new CheckboxLinkMovementMethod());
                    messageView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                }
            } catch (Exception e) {
                Log.e(TAG, "showChangeDialog error: " + e);
            }
        } else {
            Log.i(TAG, "showChangeDialog: invalid pkg");
        }
    }

    /**
     * Uses the same URL and spans as showAwardDialog, but it does not read the dialog preference.
     * It also closes on an outside touch and uses ChangeDialogListener for the positive button.
     */
    public void showNotifyDialog(Context context, String pkgName) {
        Dialog dialog = changeDialog;
        boolean z = false;
        if (dialog != null && dialog.isShowing()) {
            z = true;
        }
        if (z || TextUtils.isEmpty(pkgName)) {
            Log.i(TAG, "showChangeDialog: invalid pkg");
            return;
        }
        try {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            String url = "https://predownload-info.example?language=" + language + "_" + country;
            String messageText = String.format(context.getString(R.string.predownload_update_text), url);
            Spanned spannedMessage = Html.fromHtml(messageText);
            SpannableStringBuilder spannedBuilder = new SpannableStringBuilder(spannedMessage);

            FoldAwareAlertDialog.Builder builder = new FoldAwareAlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
            builder.setTitle(context.getString(R.string.predownload_update_title))
                   .setMessage(spannedBuilder)
                   .setCheckBox(false, context.getString(R.string.predownload_dialog_checkbox))
                   .setNegativeButton(R.string.predownload_keep, new PackageClickListener(pkgName))
                   .setPositiveButton(R.string.permission_manager_update_title_title, new ChangeDialogListener(this, pkgName));
            changeDialog = (AlertDialog) builder.create();

            changeDialog.setCanceledOnTouchOutside(true);
            changeDialog.getWindow().setType(2003);
            changeDialog.show();
            NotchUtils.setLayoutNotchFlag(changeDialog.getWindow());
            PredownloadTracker.reportWindowExpose(pkgName);
            setClickSpan(context, url, changeDialog, spannedBuilder);

            TextView messageView = (TextView) changeDialog.findViewById(R.id.message);
            if (messageView != null) {
                messageView.setText(spannedBuilder);
                messageView.setMovementMethod(new CheckboxLinkMovementMethod());
                messageView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            }
        } catch (Exception e) {
            Log.e(TAG, "showChangeDialog error: " + e);
        }
    }
    /**
     * Rewrites the whole array with award set only on the matching entry. getPredownloadList reads
     * no award field, so award values stored for other packages are dropped. An empty or missing
     * list writes nothing, so a new package cannot be added here.
     */
    public void updateAwardStatus(Context context, String pkgName, boolean hasAward) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        try {
            List predownloads = getPredownloadList(context);
            if (CollectionUtils2.isListEmpty(predownloads)) {
                return;
            }
            JSONArray jsonArray = new JSONArray();
            Iterator predownloadIterator = predownloads.iterator();
            while (predownloadIterator.hasNext()) {
                GameItem gameItem = (GameItem) predownloadIterator.next();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pkgName", gameItem.packageName);
                jsonObject.put("predownload", gameItem.selected);
                if (TextUtils.equals(gameItem.packageName, pkgName)) {
                    jsonObject.put("award", hasAward);
                }
                jsonArray.put(jsonObject);
            }
            Settings.System.putString(context.getContentResolver(), "predownload_ui_enable", jsonArray.toString());
        } catch (Exception e) {
            Log.e(TAG, "updatePredownload error: " + e);
        }
    }

    /**
     * Reads the list through the application context but writes through the given one. award is
     * true only where the map holds a GameAward with a non-empty CD key; packages missing from the
     * map get false.
     */
    public void saveAwards(Context context, Map awardMap) {
        List predownloads = getPredownloadList(Application.getAppContext());
        if (CollectionUtils2.isListEmpty(predownloads)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator predownloadIterator = predownloads.iterator();
            while (predownloadIterator.hasNext()) {
                GameItem gameItem = (GameItem) predownloadIterator.next();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pkgName", gameItem.packageName);
                jsonObject.put("predownload", gameItem.selected);
                boolean hasAward = awardMap.get(gameItem.packageName) != null && !TextUtils.isEmpty(((GameAward) awardMap.get(gameItem.packageName)).getCdKey());
                jsonObject.put("award", hasAward);
                jsonArray.put(jsonObject);
            }
            Settings.System.putString(context.getContentResolver(), "predownload_ui_enable", jsonArray.toString());
        } catch (Exception e) {
            Log.e(TAG, "updatePredownload error: " + e);
        }
    }
    /**
     * Calls the helper first, so it is reached even when the stored list is empty and nothing is
     * written. The rewrite copies the item's selected value onto the matching package and omits
     * award for every entry. Stored a:true, b:false with b selected gives a:true, b:true.
     */
    public void updatePredownloadStatus(Context context, GameItem gameItem, boolean isChecked) {
        if (gameItem == null) {
            return;
        }
        try {
            // A checked state goes to disablePredownload and an unchecked one to pausePredownload,
            // both with the item's selected value.
            if (isChecked) {
                PredownloadV2Helper.instance.disablePredownload(gameItem.packageName, gameItem.selected);
            } else {
                PredownloadV2Helper.instance.pausePredownload(gameItem.packageName, gameItem.selected);
            }
            List<GameItem> predownloads = getPredownloadList(context);
            if (CollectionUtils2.isListEmpty(predownloads)) {
                return;
            }

            JSONArray jsonArray = new JSONArray();
            for (GameItem item : predownloads) {
                JSONObject jsonObject = new JSONObject();
                if (TextUtils.equals(item.packageName, gameItem.packageName)) {
                    item.selected = gameItem.selected;
                }
                jsonObject.put("pkgName", item.packageName);
                jsonObject.put("predownload", item.selected);
                jsonArray.put(jsonObject);
            }

            Settings.System.putString(context.getContentResolver(), PREDOWNLOAD_UI_ENABLE, jsonArray.toString());
        } catch (Exception e) {
            Log.e(TAG, "updatePredownload error: " + e);
        }
    }
    public void addListener(PredownloadListener predownloadListener) {
        // Duplicate listeners are ignored.
        if (!listeners.contains(predownloadListener)) {
            listeners.add(predownloadListener);
        }
    }

    /**
     * Parses the stored JSON array into items by package name. A missing, empty
     * or unparsable setting gives an immutable empty list.
     */
    public List getPredownloadList(Context context) {
        List list;
        String string = Settings.System.getString(context.getContentResolver(), PREDOWNLOAD_UI_ENABLE);
        Log.d("PreDownloadUtils", "original predownloads:" + string);
        try {
            if (TextUtils.isEmpty(string)) {
                list = Collections.emptyList();
            } else {
                JSONArray jsonArray = new JSONArray(string);
                ArrayList predownloads = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element gives null here; the resulting exception is caught and
                    // the whole list comes back empty. A missing pkgName becomes an empty string
                    // and a missing predownload becomes false.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String pkgName = jsonObject.optString("pkgName");
                    predownloads.add(new GameItem(pkgName, "", jsonObject.optBoolean("predownload")));
                }
                // The parsed list is a new mutable ArrayList of fresh items, unlike the immutable
                // empty results.
                return predownloads;
            }
        } catch (Exception e) {
            Log.e("PreDownloadUtils", "fetch predownloads error", e);
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * Keeps only listed packages that have a launcher activity, and sets their name
     * to the launcher label. If the label cannot be loaded, the item is kept with no
     * name.
     */
    public List getInstalledPredownloads(Context context) {
        List<GameItem> installedPredownloads;
        List predownloadList = getPredownloadList(context);
        if (CollectionUtils2.isListEmpty(predownloadList)) {
            installedPredownloads = Collections.emptyList();
        } else {
            List installed = new ArrayList();
            Iterator it = predownloadList.iterator();
            while (it.hasNext()) {
                GameItem gameItem = (GameItem) it.next();
                ResolveInfo resolveInfo = ActivityLauncher.queryLauncherActivity(context, gameItem.packageName, packageManager);
                // A null result means no launcher activity, and that package is left out.
                if (resolveInfo != null) {
                    try {
                        gameItem.name = (String) resolveInfo.loadLabel(packageManager);
                    } catch (Exception ignored) {
                    }
                    installed.add(gameItem);
                }
            }

            installedPredownloads = installed;
        }
        return installedPredownloads;
    }

    public boolean isMoreGamesEnabled() {
        return AppSettingsPrefs.getBoolean("flag_is_more_pre_download_games", false);
    }

    /**
     * Callback fired by setMoreGamesFlag on every call, including when the value is unchanged.
     */
    public interface PredownloadListener {
        void onMoreGamesChanged(boolean moreGames);
    }
}
