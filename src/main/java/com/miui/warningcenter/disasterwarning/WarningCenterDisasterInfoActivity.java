/*
 * Shows the settings screen for two disaster-warning push channels, "system" and "strong". Each
 * channel has an on/off checkbox and a text preference that lists its chosen alert levels. The
 * activity closes at once on international builds and otherwise hosts the preference fragment. The
 * fragment reads each toggle and level bit mask from Utils when it is created, shows each mask as
 * level labels joined by "、", and writes changes back through Utils. Turning a channel on starts
 * WarningCenterDisasterService with a subscribe action; confirming a level dialog saves the new
 * mask and calls Utils.updateSubscribeLevelService.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;
import com.miui.warningcenter.disasterwarning.service.WarningCenterDisasterService;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

/**
 * Host activity whose only content is the preference fragment; the lifecycle hooks below forward
 * each stage to ActivityLifecycleDispatcher.
 */
public class WarningCenterDisasterInfoActivity extends BaseActivity {
    public WarningCenterDisasterInfoActivity() {
    }

    /**
     * Hands this activity and its saved state to the shared dispatcher.
     */
    public void onActivityCreate(Bundle bundle) {
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    /**
     * Uses the AutoDensityHelper default base width for this activity instead of a fixed width.
     */
    public int getRatioUiBaseWidthDp() {
        return miuix.autodensity.AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On international builds the activity finishes before adding any fragment, so the screen
        // never shows there.
        if (Build.IS_INTERNATIONAL_BUILD) {
            this.finish();
        } else {
            // When the activity is recreated, the fragment manager restores the existing fragment
            // itself; adding another here would stack a duplicate over android.R.id.content.
            if (savedInstanceState == null) {
                this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new WarningCenterDisasterInfoFragment()).commit();
            }

        }
    }

    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    /**
     * Binds the two checkboxes and two level preferences from the XML resource to Utils. The level
     * lists are read as bit masks and rebuilt as text both at creation and after each dialog.
     */
    public static class WarningCenterDisasterInfoFragment extends PreferenceFragment {
        private CheckBoxPreference mStrongCheck;
        private CheckBoxPreference mSystemCheck;
        /**
         * All four level labels, in the order given to the system dialog and its mask loop.
         */
        private CharSequence[] mItems;
        /**
         * The first two entries of mItems only; the strong channel offers just these choices.
         */
        private CharSequence[] mItemsStrong;
        private TextPreference mSystemLevel;
        private TextPreference mStrongLevel;
        /**
         * One change listener serves both checkboxes and tells them apart by identity. Returning
         * true lets the checkbox take the new state.
         */
        private Preference.OnPreferenceChangeListener mPrefChangeListener = new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = (Boolean)newValue;
                Intent intent;
                if (preference == WarningCenterDisasterInfoFragment.this.mSystemCheck) {
                    // The level preference is enabled only while its channel is on, so levels
                    // cannot be picked for a channel that is off.
                    WarningCenterDisasterInfoFragment.this.mSystemLevel.setEnabled(enabled);
                    Utils.setSystemPushToggle(enabled);
                    intent = new Intent(WarningCenterDisasterInfoFragment.this.getContext(), WarningCenterDisasterService.class);
                    // The service is started only when the channel turns on; turning it off saves
                    // the toggle and sends nothing.
                    if (enabled) {
                        intent.setAction("action_subscribe_current_location");
                        WarningCenterDisasterInfoFragment.this.getActivity().startService(intent);
                    }
                } else if (preference == WarningCenterDisasterInfoFragment.this.mStrongCheck) {
                    WarningCenterDisasterInfoFragment.this.mStrongLevel.setEnabled(enabled);
                    Utils.setStrongPushToggle(enabled);
                    intent = new Intent(WarningCenterDisasterInfoFragment.this.getContext(), WarningCenterDisasterService.class);
                    if (enabled) {
                        intent.setAction("action_subscribe_current_location");
                        WarningCenterDisasterInfoFragment.this.getActivity().startService(intent);
                    }
                }

                return true;
            }
        };
        /**
         * Opens the matching level dialog for whichever level preference was clicked.
         */
        private Preference.OnPreferenceClickListener mPrefClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (preference == WarningCenterDisasterInfoFragment.this.mSystemLevel) {
                    WarningCenterDisasterInfoFragment.this.showSystemChooseDialog();
                } else if (preference == WarningCenterDisasterInfoFragment.this.mStrongLevel) {
                    WarningCenterDisasterInfoFragment.this.showStrongChooseDialog();
                }

                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs.
                return false;
            }
        };

        public WarningCenterDisasterInfoFragment() {
        }

        /**
         * Order matters here: preferences must be inflated before findPreference can return them,
         * and the label arrays must exist before the level text is built.
         */
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            this.addPreferencesFromResource(R.xml.warning_center_setting_disaster_warning);
            String minorItem = this.getResources().getString(R.string.sys_push_pref_minor_item);
            String mediumItem = this.getResources().getString(R.string.sys_push_pref_medium_item);
            String seriousItem = this.getResources().getString(R.string.sys_push_pref_serious_item);
            String dangerItem = this.getResources().getString(R.string.sys_push_pref_danger_item);
            this.mItems = new CharSequence[]{minorItem, mediumItem, seriousItem, dangerItem};
            // Copies the first two labels, index 0 and 1, into the strong list.
            this.mItemsStrong = new CharSequence[2];
            System.arraycopy(this.mItems, 0, this.mItemsStrong, 0, 2);
            this.mSystemCheck = (CheckBoxPreference)this.findPreference("preference_key_system_receive");
            this.mStrongCheck = (CheckBoxPreference)this.findPreference("preference_key_strong_receive");
            this.mStrongLevel = (TextPreference)this.findPreference("preference_key_strong_receive_level");
            this.mSystemLevel = (TextPreference)this.findPreference("preference_key_system_receive_level");
            // The listeners are attached before the saved state is restored. setChecked does not
            // go through the change listener, so restoring state here starts no service.
            this.mSystemCheck.setOnPreferenceChangeListener(this.mPrefChangeListener);
            this.mStrongCheck.setOnPreferenceChangeListener(this.mPrefChangeListener);
            this.mSystemLevel.setOnPreferenceClickListener(this.mPrefClickListener);
            this.mStrongLevel.setOnPreferenceClickListener(this.mPrefClickListener);
            this.mStrongCheck.setChecked(Utils.getStrongPushToggle());
            this.mSystemCheck.setChecked(Utils.getSystemPushToggle());
            this.mStrongLevel.setEnabled(Utils.getStrongPushToggle());
            this.mSystemLevel.setEnabled(Utils.getSystemPushToggle());
            // Rebuilds both summaries from the saved masks so the screen matches stored state when
            // it opens.
            this.buildStrongLevelText();
            this.buildSystemLevelText();
        }

        /**
         * Converts the saved strong mask to a label list. A label is included when every bit of
         * Utils.LEVEL at its index is set in the mask.
         */
        private void buildStrongLevelText() {
            int level = Utils.getStrongPushLevel();
            boolean[] checked = new boolean[this.mItemsStrong.length];

            for(int i = 0; i < this.mItemsStrong.length; ++i) {
                int mask = Utils.LEVEL[i];
                checked[i] = (level & mask) == mask;
            }

            String text = "";

            // Appends each selected label followed by "、"; for example, labels A and B give "A、B、"
            // before trimming.
            for(int j = 0; j < this.mItemsStrong.length; ++j) {
                if (checked[j]) {
                    CharSequence item = this.mItemsStrong[j];
                    StringBuilder builder = new StringBuilder();
                    builder.append(text);
                    builder.append(item);
                    builder.append("、");
                    String appended = builder.toString();
                    text = appended;
                }
            }

            // Drop the trailing separator
            if (text.length() > 0) {
                // If no label matched, setText is skipped and the preference keeps its previous
                // text.
                String trimmed = text.substring(0, text.length() - 1);
                this.mStrongLevel.setText(trimmed);
            }

        }

        /**
         * Same as buildStrongLevelText, but checks all four labels against the saved system mask.
         */
        private void buildSystemLevelText() {
            int level = Utils.getSystemPushLevel();
            boolean[] checked = new boolean[this.mItems.length];

            for(int i = 0; i < this.mItems.length; ++i) {
                int mask = Utils.LEVEL[i];
                checked[i] = (level & mask) == mask;
            }

            String text = "";

            for(int j = 0; j < this.mItems.length; ++j) {
                if (checked[j]) {
                    CharSequence item = this.mItems[j];
                    StringBuilder builder = new StringBuilder();
                    builder.append(text);
                    builder.append(item);
                    builder.append("、");
                    String appended = builder.toString();
                    text = appended;
                }
            }

            // Drop the trailing separator
            if (text.length() > 0) {
                String trimmed = text.substring(0, text.length() - 1);
                this.mSystemLevel.setText(trimmed);
            }

        }

        /**
         * Lets the user pick strong levels. Ticks are kept in a fresh array, so Cancel throws them
         * away and the saved mask stays as it was.
         */
        private void showStrongChooseDialog() {
            int level = Utils.getStrongPushLevel();
            // Sized for four levels although the list shows two; the mask loop fills all four
            // slots from Utils.LEVEL.
            final boolean[] checkedItems = new boolean[4];

            for(int i = 0; i < 4; ++i) {
                int mask = Utils.LEVEL[i];
                checkedItems[i] = (level & mask) == mask;
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getContext());
            // The multi-choice listener writes into the same array the dialog was built with, and
            // the OK handler reads that array later.
            dialogBuilder.setTitle(R.string.pref_key_sys_push_level_text).setMultiChoiceItems(this.mItemsStrong, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checkedItems[which] = isChecked;
                }
            }).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                // Builds the label text and a new mask from the ticked items and then saves both.
                // For example, ticking items 0 and 1 gives 8 + 4 = 12.
                public void onClick(DialogInterface dialog, int which) {
                    String text = "";
                    int newLevel = 0;

                    for(int i = 0; i < WarningCenterDisasterInfoFragment.this.mItemsStrong.length; ++i) {
                        if (checkedItems[i]) {
                            CharSequence item = WarningCenterDisasterInfoFragment.this.mItemsStrong[i];
                            StringBuilder builder = new StringBuilder();
                            builder.append(text);
                            builder.append(item);
                            builder.append("、");
                            String appended = builder.toString();
                            // Item i maps to bit 2^(3 - i)
                            newLevel = (int)((double)newLevel + Math.pow(2.0D, (double)(3 - i)));
                            text = appended;
                        }
                    }

                    // With nothing ticked the text is cleared and a mask of 0 is saved.
                    // setText("") is needed here because the text may still show earlier labels.
                    if (text.length() > 0) {
                        String trimmed = text.substring(0, text.length() - 1);
                        WarningCenterDisasterInfoFragment.this.mStrongLevel.setText(trimmed);
                    } else {
                        WarningCenterDisasterInfoFragment.this.mStrongLevel.setText("");
                    }

                    // The mask is saved before the service update, so the update reads the new
                    // level.
                    Utils.setStrongPushLevel(newLevel);
                    Utils.updateSubscribeLevelService(WarningCenterDisasterInfoFragment.this.getContext());
                }
            }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                // Cancel only closes the dialog; the saved level and the summary text are
                // unchanged.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }

        /**
         * The system counterpart of showStrongChooseDialog, offering all four labels.
         */
        private void showSystemChooseDialog() {
            int level = Utils.getSystemPushLevel();
            final boolean[] checkedItems = new boolean[4];

            for(int i = 0; i < 4; ++i) {
                int mask = Utils.LEVEL[i];
                checkedItems[i] = (level & mask) == mask;
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getContext());
            // The dialog title uses the same string resource as the strong dialog.
            dialogBuilder.setTitle(R.string.pref_key_sys_push_level_text).setMultiChoiceItems(this.mItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checkedItems[which] = isChecked;
                }
            }).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                // Same mask arithmetic over four items. For example, ticking items 0 and 2 gives
                // 2^3 + 2^1 = 10, and the text becomes the two labels joined by "、".
                public void onClick(DialogInterface dialog, int which) {
                    String text = "";
                    int newLevel = 0;

                    for(int i = 0; i < WarningCenterDisasterInfoFragment.this.mItems.length; ++i) {
                        if (checkedItems[i]) {
                            CharSequence item = WarningCenterDisasterInfoFragment.this.mItems[i];
                            StringBuilder builder = new StringBuilder();
                            builder.append(text);
                            builder.append(item);
                            builder.append("、");
                            String appended = builder.toString();
                            // Item i maps to bit 2^(3 - i)
                            newLevel = (int)((double)newLevel + Math.pow(2.0D, (double)(3 - i)));
                            text = appended;
                        }
                    }

                    // The final "、" is removed by cutting one character, since the separator is a
                    // single char.
                    if (text.length() > 0) {
                        String trimmed = text.substring(0, text.length() - 1);
                        WarningCenterDisasterInfoFragment.this.mSystemLevel.setText(trimmed);
                    } else {
                        WarningCenterDisasterInfoFragment.this.mSystemLevel.setText("");
                    }

                    // Saves the system mask and then asks the service to refresh the subscribed
                    // levels.
                    Utils.setSystemPushLevel(newLevel);
                    Utils.updateSubscribeLevelService(WarningCenterDisasterInfoFragment.this.getContext());
                }
            }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }
}
