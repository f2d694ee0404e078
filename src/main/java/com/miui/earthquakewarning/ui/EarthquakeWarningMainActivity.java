/*
 * Hosts the earthquake warning main screen. onCreate inflates the layout, wires the demo button,
 * may start a background privacy-update lookup and installs a window-insets listener. Only when
 * the CTA step lets it continue and there is no saved state does it place
 * EarthquakeWarningMainFragment into R.id.container via navigateTo. PrivacyUpdateRunnable does the
 * lookup off the main thread, holds the activity only weakly, picks the translation for the
 * current locale from the returned JSON and posts it back to the UI thread. The onActivity* hooks
 * pass each lifecycle event to ActivityLifecycleDispatcher.
 */
package com.miui.earthquakewarning.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseAcquireCtaActivity;
import com.miui.earthquakewarning.Constants;
import com.miui.earthquakewarning.utils.Utils;

import privacy.PrivacyConsentStore;
import melveNo.OaidProvider;
import app.power.BackgroundExecutor;

import java.lang.ref.WeakReference;
import java.util.Locale;

import miui.os.Build;

import miuix.autodensity.AutoDensityHelper;

import org.json.JSONObject;
import com.miui.securitycenter.R;

public class EarthquakeWarningMainActivity extends BaseAcquireCtaActivity implements View.OnClickListener {
    private static final String TAG = "EarthquakeWarningMain";

    private Button mViewDemoButton;

    /**
     * Uses replace rather than add, so whatever fragment is in R.id.container is removed and a
     * second call swaps in a fresh instance. commit() throws if it runs after the activity has
     * saved its state.
     */
    static void navigateTo(@NonNull FragmentActivity activity, @NonNull Class<? extends Fragment> fragmentClass) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragmentClass, null, "EarthquakeWarningMain");
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miui_earthquake_warning_main_activity);
        ActionBar actionBar = getAppCompatActionBar();
        // The title is changed only on international builds, and only when an action bar exists;
        // otherwise the default title stays.
        if (Build.IS_INTERNATIONAL_BUILD && actionBar != null) {
            actionBar.setTitle(R.string.app_title_earthquake_warning);
        }
        mViewDemoButton = findViewById(R.id.view_demo);
        mViewDemoButton.setOnClickListener(this);
        // The privacy lookup starts only when the warning feature is already on, and it starts
        // before the CTA check, so that check's result does not gate it.
        if (Utils.isEarthquakeWarningOpen()) {
            checkPrivacyUpdate();
        }
        adapterNavigation();
        // When the CTA step does not let the activity continue, onCreate stops here and this call
        // places no fragment.
        if (!acquireCTAPermissionsForResult()) {
            return;
        }
        // With saved state the fragment manager restores the previous fragment, so a new one is
        // placed only on a fresh start.
        if (savedInstanceState == null) {
            navigateTo(this, EarthquakeWarningMainFragment.class);
        }
    }

    private void adapterNavigation() {
        View constraintLayout = findViewById(R.id.cly_main);
        // Insets dispatched to cly_main go through WindowInsetsListener, which is given this
        // activity.
        ViewCompat.setOnApplyWindowInsetsListener(constraintLayout, new WindowInsetsListener(this));
    }

    // Keeps the demo button above the navigation bar.
    WindowInsetsCompat applyBottomInsetsToDemoButton(View view, WindowInsetsCompat windowInsets) {
        if (mViewDemoButton != null) {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            // The margin is the navigation-bar bottom inset plus the dimen, e.g. a 48px bar and a
            // 60px dimen give 108px. The cast needs the button's parent to be a ConstraintLayout.
            // The insets are returned unchanged, so they are not consumed.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mViewDemoButton.getLayoutParams();
            layoutParams.bottomMargin = insets.bottom + getResources().getDimensionPixelSize(R.dimen.miui_earthquake_warning_open_button_margin_bottom);
            mViewDemoButton.setLayoutParams(layoutParams);
        }
        return windowInsets;
    }


    private void checkPrivacyUpdate() {
        // The lookup runs on BackgroundExecutor, and any result is posted back with runOnUiThread.
        BackgroundExecutor.execute(new PrivacyUpdateRunnable(this));
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        return AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mViewDemoButton) {
            startActivity(new Intent(this, EarthquakeWarningGuideSampleActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The action bar's up button acts like back.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returned from the guide with a normal finish
        if (requestCode == 300 && resultCode == 1) {
            if (!Utils.isEarthquakeWarningOpen()) {
                navigateTo(this, EarthquakeWarningMainFragment.class);
            }
        }
    }

    /**
     * The WeakReference keeps a queued or running lookup from holding a closed activity in memory.
     */
    static class PrivacyUpdateRunnable implements Runnable {
        private final WeakReference<EarthquakeWarningMainActivity> mActivityRef;

        public PrivacyUpdateRunnable(EarthquakeWarningMainActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        /**
         * Returns early when the activity is finishing or destroyed, because a dialog cannot be
         * shown on it. The privacy link is the base URL constant plus the default locale's
         * language_country, e.g. en_US.
         */
        static void showPrivacyUpdate(EarthquakeWarningMainActivity activity, String privacyUpdateContent) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            String privacyTitle = activity.getResources().getString(R.string.privacy_update_title_earthquake_warning);
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            Utils.showPrivacyUpdateDialog(activity,
                    privacyUpdateContent,
                    "earthquake",
                    privacyTitle,
                    Constants.URL_EARTHQUAKE_WARNING_PRIVACY + language + "_" + country,
                    new PrivacyUpdateCallback(activity));
        }

        @Override
        public void run() {
            // By the time the executor runs this, the reference may be cleared or the activity
            // closing.
            EarthquakeWarningMainActivity activity = mActivityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            String result = PrivacyConsentStore.getPrivacyUpdate(activity, "earthquake", OaidProvider.getKey(activity));
            // Checking for '{' skips responses that cannot hold a JSON object before trying to
            // parse them.
            if (!TextUtils.isEmpty(result) && result.contains("{")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject translationObject = jsonObject.optJSONObject("translation");
                    if (translationObject != null) {
                        String language = Locale.getDefault().getLanguage();
                        String country = Locale.getDefault().getCountry();
                        // The key is language_country, e.g. en_US. optString gives an empty string
                        // when that key is missing, and the check below drops it.
                        String localStr = translationObject.optString(language + "_" + country).replaceAll("\n", "<br>");
                        if (!TextUtils.isEmpty(localStr)) {
                            // The text is posted to the main thread, where the dialog work has to
                            // happen.
                            activity.runOnUiThread(new ShowTranslationRunnable(activity, localStr));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "checkPrivacyUpdate error", e);
                }
            }
        }
    }

    /**
     * Each of these hooks only forwards the event, along with this activity, to
     * ActivityLifecycleDispatcher.
     */
    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        ActivityLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }
}
