/*
 * Shows a settings screen that turns an emergency-location feature on and off and manages its
 * privacy consent. The open button launches a guide activity for a result. On RESULT_OK the
 * feature is switched on, a menu icon is added to the action bar, and the consent agreement is
 * recorded on a thread pool. While the feature is on, a background runnable asks whether the
 * privacy text has changed and posts an update dialog to the main thread through mHandler.
 * Revoking follows a fixed sequence: a network check, then a confirmation dialog whose revoke
 * button stays locked for ten seconds, then a background revoke call; only a result of 1 resets
 * the UI and the stored toggle. Cleanup is split between lifecycle callbacks: onPause drops the
 * dialog and timer, and onDestroy drops the agree task, the pending handler posts and the
 * launcher.
 */
package com.miui.warningcenter.policeassist;

import melveNo.OaidProvider;
import privacy.PrivacyConsentStore;
import app.power.BackgroundExecutor;
import app.device2.NetworkStateUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ViewUtils;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.policeassist.EPSManager;
import com.miui.policeassist.ui.PoliceassistGuideActivity;
import com.miui.securitycenter.Application;
import com.miui.warningcenter.analytics.AnalyticHelper;

import java.lang.ref.WeakReference;
import java.util.Locale;

import miui.os.Build;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.widget.PopupMenu;
import miuix.autodensity.AutoDensityHelper;
import miuix.preference.CommentPreference;
import miuix.preference.PreferenceFragment;

import org.json.JSONObject;
import com.miui.securitycenter.R;

/**
 * Every path that changes the toggle shows exactly one of the two buttons: the close button when
 * the stored toggle is on, the open button when it is off.
 */
public class PaSettingActivity extends BaseActivity {
    private static final String TAG = "PaSettingActivity";

    private Handler mHandler;
    private Button mOpenPoliceAssist;
    private Button mClosePoliceAssist;

    /**
     * These IDs are given to the popup menu items and then compared against the clicked item's ID
     * to decide which action runs.
     */
    private static final int OPTION_MENU_PRIVACY_PRIVACY = 102;
    private static final int OPTION_MENU_USER_NOTICE = 101;
    private static final int OPTION_MENU_REVOKE = 100;

    /**
     * Set up in onCreate and unregistered in onDestroy; its results are passed to
     * handleActivityResult.
     */
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Cancelled and nulled by the revoke dialog's dismiss listener and again in onPause, so a
     * non-null value means a countdown may still be running.
     */
    private CountDownTimer mCountdownTimer;
    /**
     * Kept in a field only so onPause can dismiss it.
     */
    private AlertDialog mRevokeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_setting_activity);

        // The early return skips creating the handler, the launcher and the listeners, so
        // onDestroy's null checks are what keep cleanup from failing on this path.
        if (Build.IS_INTERNATIONAL_BUILD){
            finish();
            return;
        }

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, SettingsFragment.class, null, null).commit();
        }
        mHandler = new Handler();
        // Registration happens here, during creation, so the launcher is ready before
        // openPoliceassistPrivacy can call launch.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleActivityResult(result));
        mOpenPoliceAssist = findViewById(R.id.open_items_policeassist);
        mClosePoliceAssist = findViewById(R.id.close_items_policeassist);

        ViewUtils.adjustFontScale(mOpenPoliceAssist, 1.0f);
        ViewUtils.adjustFontScale(mClosePoliceAssist, 1.0f);

        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            actionBar.registerCoordinatedScrollView(findViewById(R.id.container));
        }
        // When the feature is already on at start, the privacy-update check runs and the menu icon
        // is attached; neither happens while it is off.
        if (PaUtils.getPoliceAssistToggle(this)) {
            mClosePoliceAssist.setVisibility(View.VISIBLE);
            mOpenPoliceAssist.setVisibility(View.GONE);
            checkPrivacyUpdate();
            onCustomizeActionBar(actionBar, true);
        } else {
            mClosePoliceAssist.setVisibility(View.GONE);
            mOpenPoliceAssist.setVisibility(View.VISIBLE);
        }

        mOpenPoliceAssist.setOnClickListener(v -> openPoliceassistPrivacy());

        mClosePoliceAssist.setOnClickListener(v -> closePoliceAssist());

        AnalyticHelper.trackMainModuleShow("warningcenter_pa");
        adapterNavigation();
    }

    /**
     * Any result other than RESULT_OK, such as backing out of the guide, leaves the feature off
     * and the buttons unchanged.
     */
    private void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            openPoliceAssist();
        }
    }

    /**
     * The UI and stored toggle change at once, before the agreement task finishes. The task's
     * result is only logged, so a failed agreement does not roll anything back.
     */
    private void openPoliceAssist() {
        mClosePoliceAssist.setVisibility(View.VISIBLE);
        mOpenPoliceAssist.setVisibility(View.GONE);
        PaUtils.setPoliceAssistToggle(this, true);
        onCustomizeActionBar(getAppCompatActionBar(), true);

        // Stored in a field so onDestroy can cancel it.
        privacyAgreeTask = new PrivacyAgreeTask();
        privacyAgreeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only the local toggle, buttons and menu change here. No consent is revoked on the server;
     * that happens only through the revoke menu item.
     */
    private void closePoliceAssist() {
        mClosePoliceAssist.setVisibility(View.GONE);
        mOpenPoliceAssist.setVisibility(View.VISIBLE);
        PaUtils.setPoliceAssistToggle(this, false);
        onCustomizeActionBar(getAppCompatActionBar(), false);
    }

    private void openPoliceassistPrivacy() {
        Intent intent = new Intent(this, PoliceassistGuideActivity.class);
        resultLauncher.launch(intent);
    }

    /**
     * The runnable holds only a weak reference, so queued work does not keep a finished activity
     * alive.
     */
    private void checkPrivacyUpdate() {
        BackgroundExecutor.execute(new PrivacyUpdateRunnable(this));
    }

    /**
     * Each button's bottom margin becomes the navigation-bar inset plus pa_margin_max. For
     * example, a 48 px inset and a 40 px dimension give an 88 px margin. The insets are returned
     * unconsumed, so other views still receive them.
     */
    private WindowInsetsCompat applyInsets(View v, WindowInsetsCompat windowInsets) {
        if(mClosePoliceAssist != null) {
            androidx.core.graphics.Insets insets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) mClosePoliceAssist.getLayoutParams();
            mlp.bottomMargin = insets.bottom + getResources().getDimensionPixelSize(R.dimen.pa_margin_max);
            mClosePoliceAssist.setLayoutParams(mlp);
        }
        if(mOpenPoliceAssist != null) {
            androidx.core.graphics.Insets insets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) mOpenPoliceAssist.getLayoutParams();
            mlp.bottomMargin = insets.bottom + getResources().getDimensionPixelSize(R.dimen.pa_margin_max);
            mOpenPoliceAssist.setLayoutParams(mlp);
        }
        return windowInsets;
    }

    /**
     * Margins are recomputed each time the root view receives new insets, for example after a
     * change in navigation mode.
     */
    private void adapterNavigation() {
        View rootLayout = findViewById(R.id.root_view);
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> applyInsets(v, insets));
    }

    /**
     * When toggle is true, a tappable menu icon is set as the action bar's end view; when false,
     * the end view is cleared.
     */
    protected void onCustomizeActionBar(ActionBar actionBar, boolean toggle) {
        if (toggle) {
            ((androidx.appcompat.app.ActionBar) actionBar).setDisplayOptions(16, 16);
            ImageView view = new ImageView(this);
            view.setContentDescription(getString(R.string.policeassist_option_more));
            view.setImageResource(R.drawable.ic_titlebar_menu);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view);
                }
            });
            actionBar.setEndView(view);
        } else {
            actionBar.setEndView(null);
        }
    }

    /**
     * Each item has its own group and an order of 0, 1 or 2, which fixes the sequence: user
     * notice, privacy manual, then revoke. The localized "privacy" string is passed on as the text
     * substituted into the revoke message.
     */
    private void showPopupMenu(View view) {
        PopupMenu popMenu = new PopupMenu(this, view);
        String title = getResources().getString(miuix.miuixbasewidget.R.string.privacy);

        popMenu.getMenu().add(0, OPTION_MENU_USER_NOTICE, 0,
                getResources().getString(R.string.user_notice)).setShowAsAction(2);
        popMenu.getMenu().add(1, OPTION_MENU_PRIVACY_PRIVACY, 1,
                getResources().getString(com.miui.warningcenter.miuix.R.string.privacy_manual))
                .setShowAsAction(2);
        popMenu.getMenu().add(2, OPTION_MENU_REVOKE, 2,
                getResources().getString(R.string.policeassist_revoke_menu)).setShowAsAction(2);

        // Language and country are read when the menu is built. For example, "en" and "US" give
        // the suffix "en_US" on both addresses, and a locale with an empty country gives a
        // trailing underscore.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String privacyUrl = "https://privacy.vendor.example/emergency_location/" + language + "_" + country;
        String agreementUrl = "https://terms.vendor.example/doc/alarmassistance.html?lang=" + language + "_" + country;
        popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == OPTION_MENU_REVOKE) {
                    revokePrivacy(PaSettingActivity.this, title, "emergency_location");
                } else if (menuItem.getItemId() == OPTION_MENU_PRIVACY_PRIVACY) {
                    startWebPage(privacyUrl);
                } else if (menuItem.getItemId() == OPTION_MENU_USER_NOTICE) {
                    startWebPage(agreementUrl);
                }
                return true;
            }
        });
        popMenu.show();
    }

    /**
     * Opens the address through an implicit VIEW intent, so whichever app handles the URI shows
     * the page.
     */
    private void startWebPage(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        startActivity(intent);
    }

    /**
     * Network availability is checked only here, before the dialog opens; by the time the revoke
     * task runs after the countdown, the connection may have dropped.
     */
    private void revokePrivacy(final Context context, String revokeTips, final String prefix) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            showNoNetDialog(context);
        } else {
            showRevokeDialog(context, revokeTips, prefix);
        }
    }

    private void showNoNetDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.pa_no_network_title)
                .setMessage(R.string.pa_revoke_failed_msg)
                .setPositiveButton(com.miui.warningcenter.miuix.R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * This is reached from onPostExecute, which can run after the activity has started finishing,
     * and showing a dialog on a dead window would fail, so the state is checked first.
     */
    private void showRevokeFailedDialog() {
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.pa_revoke_failed)
                    .setMessage(R.string.pa_revoke_failed_msg_data)
                    .setPositiveButton(com.miui.warningcenter.miuix.R.string.btn_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
            builder.create().show();
        }
    }

    private void showRevokeDialog(Context context, String revokeTips, final String prefix) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The same tip text fills all three placeholders of the message resource.
        String content = context.getResources().getString(R.string.policeassist_revoke_dialog_message, new Object[]{revokeTips, revokeTips, revokeTips});
        builder.setTitle(R.string.policeassist_revoke_title)
                .setMessage(content)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (mCountdownTimer != null) {
                            mCountdownTimer.cancel();
                            mCountdownTimer = null;
                        }
                    }
                })
                .setPositiveButton(R.string.policeassist_cancel, null)
                .setButtonForceVertical(true)
                .setNegativeButton(R.string.policeassist_revoke, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        handleRevoke(prefix);
                    }
                });
        mRevokeDialog = builder.create();
        mRevokeDialog.show();
        // getButton returns the button only after show() has built the dialog's views, which is
        // why it is fetched after show.
        final Button button = mRevokeDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // The revoke button stays disabled until the countdown finishes
        button.setEnabled(false);
        // The timer runs for 10 s and ticks every second; onTick receives the remaining
        // milliseconds. Integer division gives the label, so 10000 shows 10 and 9980 shows 9.
        // onFinish then restores the plain label and enables the button.
        mCountdownTimer = new CountDownTimer(10000L, 1000) {
            public void onTick(long time) {
                int second = (int) (time / 1000);
                button.setText(getResources().getString(R.string.policeassist_revoke_second, second));
                // The plural resource uses second as the quantity, so screen readers hear a
                // correctly inflected count.
                button.setContentDescription(getResources().getQuantityString(R.plurals.pa_revoke_second, second, second));
            }

            public void onFinish() {
                button.setEnabled(true);
                button.setText(getResources().getString(R.string.policeassist_revoke));
                button.setContentDescription(getResources().getString(R.string.policeassist_revoke));
                // The accessibility event is sent only when a screen reader is focused on the
                // button, so it learns that the label has changed.
                if (button.isAccessibilityFocused()) {
                    button.sendAccessibilityEvent(128);
                }
            }
        }.start();
    }

    /**
     * This task is not kept in a field, so onDestroy does not cancel it; it relies on
     * onPostExecute running while the activity is still usable.
     */
    private void handleRevoke(String prefix) {
        new PrivacyRevokeTask(prefix).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Assigned in openPoliceAssist and cancelled in onDestroy.
     */
    private PrivacyAgreeTask privacyAgreeTask;

    /**
     * Being static, the task holds no activity reference; it uses the application context, and its
     * return value is only logged because there is no onPostExecute.
     */
    private static class PrivacyAgreeTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            int privacyResult;
            privacyResult = PrivacyConsentStore.agreePrivacy(Application.getInstance(),
                "emergency_location",
                OaidProvider.getKey(Application.getInstance()));
            Log.w(TAG, "pa open agree = " + privacyResult);
            return privacyResult;
        }
    }

    /**
     * The activity state is checked twice: before the slow query on the background thread, and
     * again on the main thread just before the dialog, since the activity may have finished
     * between the two.
     */
    private static class PrivacyUpdateRunnable implements Runnable {
        private WeakReference<PaSettingActivity> mActivityRef;

        PrivacyUpdateRunnable(PaSettingActivity paSettingActivity) {
            mActivityRef = new WeakReference<>(paSettingActivity);
        }

        public void run() {
            final PaSettingActivity activity = mActivityRef.get();
            if (activity != null
                    && !activity.isFinishing()
                    && !activity.isDestroyed()) {
                String cloudParam = PrivacyConsentStore.queryPrivacyUpdate(activity,
                        "emergency_location",
                        OaidProvider.getKey(activity));
                // The check for "{" screens out non-JSON replies before parsing; any parse error
                // that still occurs is caught below.
                if (!TextUtils.isEmpty(cloudParam) && cloudParam.contains("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(cloudParam);
                        JSONObject translationObj = jsonObject.optJSONObject("translation");
                        if (translationObj != null) {
                            String language = Locale.getDefault().getLanguage();
                            String country = Locale.getDefault().getCountry();
                            // The key is language_country, for example "en_US". optString returns
                            // an empty string when that key is missing, so the dialog can show
                            // blank text instead of throwing.
                            String content = translationObj.optString(language + "_" + country);
                            final String updateInfo = content.replaceAll("\n", "<br>");
                            // mHandler was created on the main thread in onCreate, so the posted
                            // runnable runs on the UI thread. Once onDestroy sets the handler to
                            // null, no new post is made.
                            if (activity.mHandler != null) {
                                activity.mHandler.post(new Runnable() {
                                    public void run() {
                                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                                            String title = activity.getResources().getString(miuix.miuixbasewidget.R.string.privacy);
                                            String language = Locale.getDefault().getLanguage();
                                            String country = Locale.getDefault().getCountry();
                                            String privacyUrl = "https://privacy.vendor.example/emergency_location/" + language + "_" + country;
                                            Utils.showPrivacyUpdateDialog(activity, updateInfo, "emergency_location", title, privacyUrl,
                                                    new Utils.Listener() {
                                                        // Agreeing to the changed terms switches the feature
                                                        // on through EPSManager; refusing closes this
                                                        // screen.
                                                        public void onAgreePrivacyChange() {
                                                            EPSManager.setEPSPoliceAssistToggle(activity, true);
                                                        }

                                                        public void onRefusePrivacyChange() {
                                                            activity.finish();
                                                        }
                                                    });
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "checkPrivacyUpdate error", e);
                    }
                }
            }
        }
    }

    /**
     * This is an inner class so onPostExecute can update the activity's buttons and action bar;
     * the revoke call itself uses the application context.
     */
    private class PrivacyRevokeTask extends AsyncTask<Void, Void, Integer> {
        private String policeName;
        private Context context;

        /**
         * createFrom is the consent key from the menu handler, and it is sent as the privacy item
         * to revoke.
         */
        public PrivacyRevokeTask(String createFrom) {
            this.context = Application.getInstance();
            this.policeName = createFrom;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // A cancelled task or a missing context yields null instead of making the revoke call.
            if (!isCancelled() && this.context != null) {
                return PrivacyConsentStore.revokePrivacy(this.context,
                        policeName,
                        OaidProvider.getKey(this.context));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only 1 counts as success, and it resets the UI and stored toggle the same way
            // closePoliceAssist does; every other result shows the failure dialog.
            if (result == 1) {
                mClosePoliceAssist.setVisibility(View.GONE);
                mOpenPoliceAssist.setVisibility(View.VISIBLE);
                PaUtils.setPoliceAssistToggle(PaSettingActivity.this, false);
                ActionBar actionBar = getAppCompatActionBar();
                onCustomizeActionBar(actionBar, false);
            } else {
                showRevokeFailedDialog();
            }
        }
    }

    /**
     * Supplies the default base width used by the auto-density scaling for this screen.
     */
    @Override
    public int getRatioUiBaseWidthDp() {
        return AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    /**
     * This and the five methods below each forward one lifecycle event to
     * ActivityLifecycleDispatcher with this activity.
     */
    public void onActivityCreate(Bundle bundle) {
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    /**
     * Cancelling the agree task, clearing pending handler posts and unregistering the launcher
     * stop callbacks from reaching this destroyed activity; clearing the posts ensures a
     * privacy-update dialog queued by the background check is never shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (privacyAgreeTask != null) {
            privacyAgreeTask.cancel(true);
            privacyAgreeTask = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (resultLauncher != null) {
            resultLauncher.unregister();
            resultLauncher = null;
        }
    }

    /**
     * Leaving the screen throws away the confirmation dialog and its countdown, so the user must
     * reopen the menu and wait the full ten seconds again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mRevokeDialog != null) {
            mRevokeDialog.dismiss();
            mRevokeDialog = null;
        }
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
    }

    /**
     * Loads the preference list from XML. The "comment" entry, when present, is made non-clickable
     * so it acts as static text.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
            setPreferencesFromResource(R.xml.pa_setting_preferences, rootKey);

            CommentPreference comment = findPreference("comment");
            if (comment != null) {
                comment.setClickable(false);
            }
        }
    }
}
