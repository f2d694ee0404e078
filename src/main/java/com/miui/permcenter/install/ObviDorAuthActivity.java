/*
 * Shows a warning about an app package whose file path is read from a secure setting, and lets the
 * user accept the risk. onCreate reads the path, loads the archive's icon, label and version, and
 * decides between the content views and the empty view. Ticking the checkbox enables the confirm
 * button. Confirming may first ask the device account to re-enter credentials, then runs
 * ObviDorAuthTask. The task appends a JSON record to a stored list, clears the path setting and
 * swaps the warning and action views for the result view.
 */
package com.miui.permcenter.install;

import app.settings.AppSettingsPrefs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import app.account2.AccountUtil;
import com.miui.optimizecenter.storage.view.EmptyView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import app.onetrack.helper.OneTrackHelper;
import com.miui.securitycenter.R;

public class ObviDorAuthActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ObviDorAuthActivity";

    /**
     * View references are filled once in initView, which must run before any other method here
     * touches them.
     */
    private LinearLayout mContentLayout;
    private LinearLayout mWarningLayout;
    private LinearLayout mActionLayout;
    private LinearLayout mResultLayout;
    private Button mConfirmButton;
    private CheckBox mAgreeCheckBox;
    private TextView mResultText;
    private ImageView mHistoryIcon;
    private EmptyView mEmptyView;
    /**
     * Name, package and version start empty and keep those values if the archive cannot be read,
     * so such a record stores empty strings.
     */
    private String mAppName = "";
    private String mPackageName = "";

    /**
     * Replaced with a new task on every confirm, because an AsyncTask may only be executed once;
     * onDestroy cancels whichever task is current.
     */
    private ObviDorAuthTask mAuthTask;
    private String mAppVersion = "";

    // Records the authorization off the main thread, then shows the result views.
    private static class ObviDorAuthTask extends AsyncTask<Void, Void, Void> {
        /**
         * A weak reference lets a destroyed activity be collected while the task is still pending;
         * both callbacks skip their work once it is gone.
         */
        private final WeakReference<ObviDorAuthActivity> activityRef;

        private ObviDorAuthTask(ObviDorAuthActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ObviDorAuthActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.recordObviDor();
                // Clearing the path means the next launch takes the empty branch of onCreate
                // instead of showing the same package again.
                Settings.Secure.putString(activity.getContentResolver(), "intent_auth_risk_pkg_path", "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ObviDorAuthActivity activity = this.activityRef.get();
            if (activity != null) {
                // The result text is formatted with the app label, or with an empty string if no
                // label was found.
                activity.mWarningLayout.setVisibility(View.GONE);
                activity.mActionLayout.setVisibility(View.GONE);
                activity.mResultLayout.setVisibility(View.VISIBLE);
                activity.mResultText.setText(activity.getResources().getString(R.string.risk_app_auth_result, activity.mAppName));
            }
        }
    }

    /**
     * Reads the whole stored list, appends one entry and writes the list back. Confirming twice
     * therefore adds two entries with different times. On any exception nothing is written and
     * only a log line remains.
     */
    private void recordObviDor() {
        try {
            ArrayList<String> riskList = AppSettingsPrefs.getList("risk_app_install_list", new ArrayList<String>());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("risk_app_name", this.mAppName);
            jsonObject.put("risk_app_version", this.mAppVersion);
            jsonObject.put("risk_pkg_name", this.mPackageName);
            // The auth time is stored in epoch milliseconds.
            jsonObject.put("risk_app_auth_time", System.currentTimeMillis());
            riskList.add(jsonObject.toString());
            AppSettingsPrefs.putList("risk_app_install_list", riskList);
        } catch (Exception e) {
            Log.e(TAG, "authCurrentObviDor error: ", e);
        }
    }

    private void addHistoryButton() {
        // Without an action bar no icon is created and mHistoryIcon stays null, so the history
        // branch of onClick can never match.
        if (getAppCompatActionBar() != null) {
            ImageView imageView = new ImageView(this);
            this.mHistoryIcon = imageView;
            imageView.setContentDescription(getString(R.string.risk_app_auth_history));
            this.mHistoryIcon.setBackgroundResource(R.drawable.history);
            this.mHistoryIcon.setOnClickListener(this);
            getAppCompatActionBar().setEndView(this.mHistoryIcon);
        }
    }

    /**
     * If the archive cannot be parsed, the fields and views stay unchanged. If the label is empty,
     * mAppName keeps its previous value.
     */
    private void showPackageInfo(String path) {
        PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(path, 1);
        if (packageInfo != null) {
            this.mPackageName = packageInfo.packageName;
            this.mAppVersion = packageInfo.versionName;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null) {
                // Point the archive's info at the file so icon and label can be loaded.
                applicationInfo.sourceDir = path;
                applicationInfo.publicSourceDir = path;
                Drawable icon = getPackageManager().getApplicationIcon(applicationInfo);
                CharSequence label = getPackageManager().getApplicationLabel(applicationInfo);
                this.mAppName = TextUtils.isEmpty(label) ? this.mAppName : label.toString();
                ((ImageView) findViewById(R.id.app_icon)).setImageDrawable(icon);
                ((TextView) findViewById(R.id.app_name)).setText(this.mAppName);
                ((TextView) findViewById(R.id.app_version)).setText(getResources().getString(R.string.app_version, new Object[]{this.mAppVersion}));
            }
        }
    }

    /**
     * The empty view is always the opposite of the three content layouts. The result layout is not
     * touched here; only the task reveals it.
     */
    private void setViewsVisible(boolean isVisible) {
        this.mEmptyView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        this.mContentLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        this.mWarningLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        this.mActionLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * With no account signed in, the task runs at once with no check. Otherwise it runs only when
     * the credential check reports booleanResult true. A cancelled or failed check is logged and
     * leaves the screen unchanged, so the user can confirm again.
     */
    private void verifyAccount() {
        Account account = AccountUtil.getAccount(this);
        this.mAuthTask = new ObviDorAuthTask(this);
        if (account == null) {
            this.mAuthTask.execute(new Void[0]);
            return;
        }
        AccountManager.get(this).confirmCredentials(account, null, this, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    if (future.getResult().getBoolean("booleanResult")) {
                        ObviDorAuthActivity.this.mAuthTask.execute(new Void[0]);
                        OneTrackHelper.trackClick("verify_success", null);
                    }
                } catch (Exception e) {
                    Log.e(ObviDorAuthActivity.TAG, "verifyAccount error: ", e);
                }
            }
        }, null);
        // This tracking call happens as soon as the credential prompt is requested, before any
        // result arrives.
        OneTrackHelper.trackExposeTip("privacy_risk_auth_verify");
    }

    private void initView() {
        this.mEmptyView = findViewById(R.id.empty_view);
        this.mEmptyView.setHintView(R.string.risk_app_auth_empty_view_hint);
        if (DeviceWindowUtils.needsViewOffset()) {
            this.mEmptyView.setTranslationY((float) getResources().getInteger(R.integer.miuix_appcompat_empty_view_translation_y));
        }
        // The empty view starts visible. When the path setting is empty, onCreate never calls
        // setViewsVisible, so this initial state remains.
        this.mEmptyView.setVisibility(View.VISIBLE);
        this.mContentLayout = findViewById(R.id.content_layout);
        this.mWarningLayout = findViewById(R.id.warning_layout);
        this.mActionLayout = findViewById(R.id.action_layout);
        this.mResultText = findViewById(R.id.result_title);
        this.mAgreeCheckBox = findViewById(R.id.agree_checkbox);
        this.mAgreeCheckBox.setOnClickListener(this);
        this.mConfirmButton = findViewById(R.id.confirm_button);
        this.mConfirmButton.setOnClickListener(this);
        // Confirming is blocked until the agree checkbox is ticked. onClick keeps the button's
        // enabled state equal to the checkbox state.
        this.mConfirmButton.setEnabled(false);
        this.mResultLayout = findViewById(R.id.result_layout);
        addHistoryButton();
    }

    @Override
    public void onClick(View v) {
        if (v == this.mAgreeCheckBox) {
            this.mConfirmButton.setEnabled(this.mAgreeCheckBox.isChecked());
        } else if (v == this.mConfirmButton) {
            verifyAccount();
            OneTrackHelper.trackClick("accept_risk", null);
        } else if (v == this.mHistoryIcon) {
            startActivity(new Intent(this, ObviDorAuthHistoryActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_app_auth);
        initView();
        String path = Settings.Secure.getString(getContentResolver(), "intent_auth_risk_pkg_path");
        if (!TextUtils.isEmpty(path)) {
            Log.i(TAG, "path: " + path);
            // A path that is set but points to a missing file hides the content and shows the
            // empty view, and is tracked like the unset case.
            if (new File(path).exists()) {
                showPackageInfo(path);
                setViewsVisible(true);
                OneTrackHelper.trackExposeTip("privacy_risk_auth");
                return;
            }
            setViewsVisible(false);
            OneTrackHelper.trackExposeTip("privacy_risk_auth_empty");
            return;
        }
        OneTrackHelper.trackExposeTip("privacy_risk_auth_empty");
    }

    @Override
    protected void onDestroy() {
        ObviDorAuthTask obviDorAuthTask = this.mAuthTask;
        if (obviDorAuthTask != null) {
            // Cancelling stops onPostExecute from touching views of a destroyed activity. A record
            // may already have been written if the background work had started.
            obviDorAuthTask.cancel(true);
            this.mAuthTask = null;
        }
        super.onDestroy();
    }
}
