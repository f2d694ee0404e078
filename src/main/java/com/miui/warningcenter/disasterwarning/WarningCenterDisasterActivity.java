/*
 * Hosts the disaster-warning settings screen and ends at once on international builds. On first
 * creation it attaches WarningCenterDisasterFragment and, when AiGuardSettings reports no support,
 * opens a permission-declaration screen; onActivityResult then records whether the user agreed.
 * The fragment reads push toggles and level bitmasks from Utils, lets the user edit them through
 * checkboxes and multi-choice dialogs, and saves them back before asking Utils to update the
 * subscription. A QueryDataTask fills in the most recent alert when one exists. The lifecycle
 * hooks only forward to ActivityLifecycleDispatcher.
 */
package com.miui.warningcenter.disasterwarning;

import config.DeviceConfig;
import app.power.BackgroundExecutor;
import app.device.PrivacyAgreementHelper;
import melveNo.OaidProvider;
import melveNo.AiGuardSettings;
import privacy.PrivacyConsentStore;
import com.miui.common.base.ActivityLifecycleDispatcher;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.common.base.BaseActivity;
import com.miui.warningcenter.disasterwarning.db.QueryDataTask;
import com.miui.warningcenter.disasterwarning.model.AlertSearchResult;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;
import com.miui.warningcenter.disasterwarning.preference.NearestWarningPreference;
import com.miui.warningcenter.disasterwarning.service.WarningCenterDisasterService;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;
import com.miui.securitycenter.R;

public class WarningCenterDisasterActivity extends BaseActivity {

    /**
     * Adds the default locale's toString after a "?lang=" suffix, so a base URL becomes
     * "<url>?lang=en_US" under an English US locale. The suffix is added as is, so the base must
     * not already carry a query string.
     */
    private String buildUrl(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?lang=");
        sb.append(Locale.getDefault());
        return sb.toString();
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        return miuix.autodensity.AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    /**
     * Each onActivity* hook passes this activity to the matching ActivityLifecycleDispatcher call
     * and does nothing else.
     */
    @Override
    public void onActivityCreate(Bundle bundle) {
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 300 is the request code used for the permission-declaration screen started in
        // onCreate. A result of -3 or RESULT_CANCELED (0) records refusal and closes the screen. A
        // result of 1 records agreement and stores the consent key. Any other code leaves the
        // stored agreement unchanged.
        if (requestCode == 300) {
            if (resultCode == -3 || resultCode == RESULT_CANCELED) {
                PrivacyAgreementHelper.setAgreed(getApplicationContext(), false);
                finish();
            } else if (resultCode == 1) {
                PrivacyAgreementHelper.setAgreed(getApplicationContext(), true);
                // The consent write, including the OaidProvider key lookup, goes to
                // BackgroundExecutor instead of running inline in the result callback.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PrivacyConsentStore.write(getApplicationContext(), PrivacyAgreementHelper.PRIVACY_KEY, OaidProvider.getKey(getApplicationContext()));
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        setEndActionMenuEnabled(true);
        super.onCreate(bundle);
        // On international builds the activity finishes before any fragment or declaration screen
        // is created, so nothing below runs.
        if (Build.IS_INTERNATIONAL_BUILD) {
            finish();
            return;
        }
        // A null bundle means first creation. After a recreation the fragment manager restores the
        // fragment itself, and skipping this block also keeps the declaration screen from opening
        // a second time.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new WarningCenterDisasterFragment()).commit();
            // The declaration screen is only requested when AiGuardSettings reports no
            // support. Its result arrives in onActivityResult with code 300.
            if (!AiGuardSettings.isSupported()) {
                Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE");
                StringBuilder sb = new StringBuilder();
                Resources resources = getResources();
                // The purpose text shown on the declaration screen switches to the second string
                // when DeviceConfig.useAlternatePurpose is set.
                int purposeResId = R.string.electric_protect_phone_purpose_res;
                if (DeviceConfig.useAlternatePurpose) {
                    purposeResId = R.string.electric_protect_phone_purpose_res_2;
                }
                sb.append(resources.getString(purposeResId));
                intent.putExtra("all_purpose", sb.toString());
                intent.putExtra("app_name", getString(R.string.manager_intercept_helper_builder_label));
                intent.putExtra("agree_desc", getResources().getString(R.string.electric_protect_phone_agree_desc));
                intent.putExtra("privacy_policy", PrivacyAgreementHelper.getPrivacyPolicy());
                // The permission is not mandatory. runtime_perm and runtime_perm_desc are parallel
                // arrays, so the single location group lines up with the single description.
                intent.putExtra("mandatory_permission", false);
                intent.putExtra("runtime_perm", new String[]{"android.permission-group.LOCATION"});
                intent.putExtra("runtime_perm_desc", new String[]{getResources().getString(R.string.electric_protect_phone_permission_desc)});
                startActivityForResult(intent, 300);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.warning_center_disaster_create_options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // Only the info item is handled here; every other menu item goes to the base class.
        if (menuItem.getItemId() != R.id.warning_center_disaster_if) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Opens the disaster-warning page in a VIEW intent, with the current locale added by
        // buildUrl.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(buildUrl(getString(R.string.warning_center_disaster_url)))));
        return true;
    }

    @SuppressLint({"ValidFragment"})
    public static class WarningCenterDisasterFragment extends PreferenceFragment {
        private Preference mAllPreference;
        private TextPreference mAreaPreference;
        // Four level labels. Their index order fixes both the Utils.LEVEL mask each label is
        // checked against and the bit weight used when a choice is saved.
        private CharSequence[] mItems;
        // The first two labels of mItems, used as the strong channel's only choices.
        private CharSequence[] mItemsStrong;
        // For either checkbox this enables or disables the matching level row and saves the
        // toggle. Turning a channel on also starts WarningCenterDisasterService with the
        // subscribe-current-location action. Returning true lets the checkbox keep its new state.
        private Preference.OnPreferenceChangeListener mPrefChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean isChecked = ((Boolean) newValue).booleanValue();
                if (preference == mSystemCheck) {
                    mSystemLevel.setEnabled(isChecked);
                    Utils.setSystemPushToggle(isChecked);
                    Intent intent = new Intent(getContext(), WarningCenterDisasterService.class);
                    if (isChecked) {
                        intent.setAction("action_subscribe_current_location");
                        getActivity().startService(intent);
                    }
                } else if (preference == mStrongCheck) {
                    mStrongLevel.setEnabled(isChecked);
                    Utils.setStrongPushToggle(isChecked);
                    Intent intent = new Intent(getContext(), WarningCenterDisasterService.class);
                    if (isChecked) {
                        intent.setAction("action_subscribe_current_location");
                        getActivity().startService(intent);
                    }
                }
                return true;
            }
        };
        // Routes clicks to three activities or two level dialogs. It returns false, so each click
        // stays marked as unhandled by this listener.
        private Preference.OnPreferenceClickListener mPrefClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference == mSettings) {
                    WarningCenterDisasterFragment.this.startActivity(new Intent(getContext(), WarningCenterDisasterInfoActivity.class));
                } else if (preference == mAllPreference) {
                    WarningCenterDisasterFragment.this.startActivity(new Intent(getContext(), WarningCenterDisasterListActivity.class));
                } else if (preference == mSystemLevel) {
                    showSystemChooseDialog();
                } else if (preference == mStrongLevel) {
                    showStrongChooseDialog();
                } else if (preference == mAreaPreference) {
                    WarningCenterDisasterFragment.this.startActivity(new Intent(getContext(), WarningCenterDisasterSubscribeAreaActivity.class));
                }
                return false;
            }
        };
        private PreferenceCategory mRecentCategory;
        private NearestWarningPreference mRecentPreference;
        private Preference mSettings;
        private CheckBoxPreference mStrongCheck;
        private TextPreference mStrongLevel;
        private CheckBoxPreference mSystemCheck;
        private TextPreference mSystemLevel;

        // Holds the fragment weakly so a query still running does not keep it alive. If the
        // fragment has been collected, the result is dropped.
        private static class MyCallBack implements QueryDataTask.CallBack {
            private final WeakReference<WarningCenterDisasterFragment> mFragmentRef;

            private MyCallBack(WarningCenterDisasterFragment fragment) {
                this.mFragmentRef = new WeakReference<>(fragment);
            }

            @Override
            public void onSuccess(AlertSearchResult alertSearchResult) {
                WarningCenterDisasterFragment fragment = this.mFragmentRef.get();
                if (fragment != null) {
                    List<DisasterAlertModel> searchResults = alertSearchResult.getSearchResults();
                    // Only the first result is shown, and the recent category is made visible only
                    // then. With a null or empty list the category keeps its state from the XML.
                    if (searchResults != null && searchResults.size() > 0) {
                        fragment.mRecentCategory.setVisible(true);
                        fragment.mRecentPreference.setModel(searchResults.get(0));
                    }
                }
            }
        }

        // Rebuilds the strong level summary from the stored bitmask. A label counts as selected
        // when every bit of Utils.LEVEL at its index is set. Selected labels are joined with "、",
        // and the trailing separator is cut off, so selecting labels A and B gives "A、B" and
        // selecting none gives "".
        private void buildStrongLevelText() {
            int strongPushLevel = Utils.getStrongPushLevel();
            int i = 0;
            boolean[] selected = new boolean[this.mItemsStrong.length];
            for (int i2 = 0; i2 < this.mItemsStrong.length; i2++) {
                // These masks must match the weights 8, 4, 2, 1 that the dialogs save for indexes
                // 0 to 3, or the summary will disagree with what was chosen.
                int levelMask = Utils.LEVEL[i2];
                boolean isSelected = true;
                if ((strongPushLevel & levelMask) != levelMask) {
                    isSelected = false;
                }
                selected[i2] = isSelected;
            }
            String text = "";
            while (i < this.mItemsStrong.length) {
                if (selected[i]) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(text);
                    sb.append(this.mItemsStrong[i]);
                    sb.append("、");
                    text = sb.toString();
                }
                i++;
            }
            if (text.length() > 0) {
                this.mStrongLevel.setText(text.substring(0, text.length() - 1));
            } else {
                this.mStrongLevel.setText("");
            }
        }

        // Same summary logic as the strong channel, but over all four labels and the system level.
        private void buildSystemLevelText() {
            int systemPushLevel = Utils.getSystemPushLevel();
            int i = 0;
            boolean[] selected = new boolean[this.mItems.length];
            for (int i2 = 0; i2 < this.mItems.length; i2++) {
                int levelMask = Utils.LEVEL[i2];
                boolean isSelected = true;
                if ((systemPushLevel & levelMask) != levelMask) {
                    isSelected = false;
                }
                selected[i2] = isSelected;
            }
            String text = "";
            while (i < this.mItems.length) {
                if (selected[i]) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(text);
                    sb.append(this.mItems[i]);
                    sb.append("、");
                    text = sb.toString();
                }
                i++;
            }
            if (text.length() > 0) {
                this.mSystemLevel.setText(text.substring(0, text.length() - 1));
            } else {
                this.mSystemLevel.setText("");
            }
        }

        // Runs a QueryDataTask with no string arguments. MyCallBack receives its result and
        // updates the recent-warning preference.
        private void getData() {
            QueryDataTask queryDataTask = new QueryDataTask(getContext(), true);
            queryDataTask.setCallBack(new MyCallBack(this));
            queryDataTask.execute(new String[0]);
        }

        // Opens a two-choice dialog for the strong channel, pre-checked from the stored bitmask.
        // checkedItems has length 2 to match mItemsStrong, because setMultiChoiceItems expects one
        // flag for each item.
        private void showStrongChooseDialog() {
            int strongPushLevel = Utils.getStrongPushLevel();
            final boolean[] checkedItems = new boolean[2];
            for (int i = 0; i < 2; i++) {
                int levelMask = Utils.LEVEL[i];
                boolean isChecked = true;
                if ((strongPushLevel & levelMask) != levelMask) {
                    isChecked = false;
                }
                checkedItems[i] = isChecked;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.warning_center_disaster_builder_title).setMultiChoiceItems(this.mItemsStrong, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                    // Ticks only change the local array. Nothing is saved unless OK is pressed.
                    checkedItems[which] = isChecked;
                }
            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Builds the summary text and the new bitmask together, adding 2^(3-index) for
                    // each checked label. For the strong channel index 0 adds 8 and index 1 adds
                    // 4, so both checked gives 12 and none gives 0.
                    String text = "";
                    int index = 0;
                    int level = 0;
                    while (index < WarningCenterDisasterFragment.this.mItemsStrong.length) {
                        if (checkedItems[index]) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(text);
                            sb.append(WarningCenterDisasterFragment.this.mItemsStrong[index]);
                            sb.append("、");
                            text = sb.toString();
                            // Math.pow works in double; the cast back to int is exact for these
                            // small powers of two.
                            level = (int) (((double) level) + Math.pow(2.0d, (double) (3 - index)));
                        }
                        index++;
                    }
                    if (text.length() > 0) {
                        mStrongLevel.setText(text.substring(0, text.length() - 1));
                    } else {
                        mStrongLevel.setText("");
                    }
                    // The level is saved before the subscription update, so the update sees the
                    // new level.
                    Utils.setStrongPushLevel(level);
                    Utils.updateSubscribeLevelService(getContext());
                }
            }).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }

        // Four-choice version for the system channel, with checkedItems sized to match the four
        // mItems labels.
        private void showSystemChooseDialog() {
            int systemPushLevel = Utils.getSystemPushLevel();
            final boolean[] checkedItems = new boolean[4];
            for (int i = 0; i < 4; i++) {
                int levelMask = Utils.LEVEL[i];
                boolean isChecked = true;
                if ((systemPushLevel & levelMask) != levelMask) {
                    isChecked = false;
                }
                checkedItems[i] = isChecked;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.warning_center_disaster_builder_title).setMultiChoiceItems(this.mItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                    checkedItems[which] = isChecked;
                }
            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    String text = "";
                    int index = 0;
                    int level = 0;
                    while (index < WarningCenterDisasterFragment.this.mItems.length) {
                        if (checkedItems[index]) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(text);
                            sb.append(WarningCenterDisasterFragment.this.mItems[index]);
                            sb.append("、");
                            text = sb.toString();
                            // Index 0 to 3 adds 8, 4, 2, 1. For example, checking indexes 0 and 2
                            // saves 10, and checking all four saves 15.
                            level = (int) (((double) level) + Math.pow(2.0d, (double) (3 - index)));
                        }
                        index++;
                    }
                    if (text.length() > 0) {
                        mSystemLevel.setText(text.substring(0, text.length() - 1));
                    } else {
                        mSystemLevel.setText("");
                    }
                    Utils.setSystemPushLevel(level);
                    Utils.updateSubscribeLevelService(getContext());
                }
            }).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }

        // Inflates the XML, builds the labels, looks up each preference by key and attaches the
        // listeners, then starts the recent-alert query. The casts assume the XML declares those
        // exact preference types under those keys; a different type would throw
        // ClassCastException.
        public void onCreatePreferences(Bundle bundle, String rootKey) {
            addPreferencesFromResource(R.xml.warning_center_disaster_preferences_from_resource);
            this.mItems = new CharSequence[]{getResources().getString(R.string.warning_center_disaster_list_levels_str_2), getResources().getString(R.string.warning_center_disaster_list_levels_str), getResources().getString(R.string.warning_center_disaster_items_3), getResources().getString(R.string.warning_center_disaster_items_4)};
            this.mItemsStrong = new CharSequence[2];
            // The strong channel reuses the first two level labels, in the same order as mItems.
            for (int i = 0; i < 2; i++) {
                this.mItemsStrong[i] = this.mItems[i];
            }
            this.mRecentPreference = (NearestWarningPreference) findPreference("preference_key_recent");
            this.mSettings = findPreference("preference_key_settings");
            this.mAllPreference = findPreference("preference_key_all");
            this.mSystemCheck = (CheckBoxPreference) findPreference("preference_key_system_receive");
            this.mSystemLevel = (TextPreference) findPreference("preference_key_system_receive_level");
            this.mStrongCheck = (CheckBoxPreference) findPreference("preference_key_strong_receive");
            this.mStrongLevel = (TextPreference) findPreference("preference_key_strong_receive_level");
            this.mAreaPreference = (TextPreference) findPreference("preference_key_place_subscribe");
            this.mRecentCategory = (PreferenceCategory) findPreference("category_key_recent");
            this.mSettings.setOnPreferenceClickListener(this.mPrefClickListener);
            this.mAllPreference.setOnPreferenceClickListener(this.mPrefClickListener);
            this.mSystemLevel.setOnPreferenceClickListener(this.mPrefClickListener);
            this.mStrongLevel.setOnPreferenceClickListener(this.mPrefClickListener);
            this.mAreaPreference.setOnPreferenceClickListener(this.mPrefClickListener);
            this.mSystemCheck.setOnPreferenceChangeListener(this.mPrefChangeListener);
            this.mStrongCheck.setOnPreferenceChangeListener(this.mPrefChangeListener);
            // The query runs once each time the preferences are created, not on every resume.
            getData();
        }

        // Re-reads both toggles and both levels from Utils each time the screen resumes, so
        // checkboxes, enabled states and summaries match the stored values after the dialogs or
        // other screens change them.
        @Override
        public void onResume() {
            super.onResume();
            this.mStrongCheck.setChecked(Utils.getStrongPushToggle());
            this.mStrongLevel.setEnabled(Utils.getStrongPushToggle());
            this.mSystemCheck.setChecked(Utils.getSystemPushToggle());
            this.mSystemLevel.setEnabled(Utils.getSystemPushToggle());
            buildStrongLevelText();
            buildSystemLevelText();
        }
    }
}
