/*
 * Lets the user pick which days of the week a schedule repeats on, keeping the choice in one
 * DaysOfWeek held for the preference's whole life. A tap starts OptionsTask, which loads the
 * option labels off the main thread and then fills and shows a drop-down anchored to the summary
 * view. A chosen option either overwrites the days directly or, for the custom type, opens a
 * Monday-to-Sunday multi-choice dialog. Each change refreshes the shown text and passes that same
 * DaysOfWeek to the change listener. The attached flag, set and cleared by the attach callbacks,
 * keeps menus and dialogs from showing once the preference is detached.
 */
package com.miui.fenrimex.bootshutdown;

import battery.health.RegionUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.popupwidget.widget.DropDownSingleChoiceMenu;
import miuix.preference.TextPreference;
import com.miui.securitycenter.R;

public class RepeatPreference extends TextPreference {
    private DropDownSingleChoiceMenu picker;
    /**
     * Starts with no days set. setDaysOfWeek and the menu fill this instance in place and never
     * reassign it, so getDaysOfWeek always returns the same object.
     */
    private DaysOfWeek repeatDays = new DaysOfWeek(0);
    /**
     * Set on each bind and used only as the drop-down's anchor.
     */
    private TextView summaryView;
    private boolean attached = false;

    private static class OptionsTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Held weakly so a running task does not keep a discarded preference alive; each step
         * returns early once the reference is cleared.
         */
        private WeakReference preferenceRef;

        public OptionsTask(RepeatPreference repeatPreference) {
            this.preferenceRef = new WeakReference(repeatPreference);
        }

        protected String[] doInBackground(Void... params) {
            RepeatPreference repeatPreference = (RepeatPreference) this.preferenceRef.get();
            if (repeatPreference == null) {
                return null;
            }
            // Non-international builds use the abbreviation list, and the append below assumes
            // that list has at least three entries.
            if (!Build.IS_INTERNATIONAL_BUILD) {
                String[] stringArray = repeatPreference.getContext().getResources().getStringArray(R.array.days_of_week_abbreviations);
                // Append the legal-workday label to the third option where supported.
                if (RegionUtils.isLegalWorkdaySupported(repeatPreference.getContext())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(stringArray[2]);
                    sb.append(repeatPreference.getContext().getString(R.string.legal_work_day));
                    stringArray[2] = sb.toString();
                }
                return stringArray;
            }
            // International builds use their own label list with no legal-workday suffix.
            return repeatPreference.getContext().getResources().getStringArray(R.array.days_of_week_for_international);
        }

        @Override
        protected void onPostExecute(String[] options) {
            // onPostExecute runs on the main thread, where the picker can be touched.
            showOptions(options);
        }

        private void showOptions(String[] options) {
            RepeatPreference repeatPreference = (RepeatPreference) this.preferenceRef.get();
            if (repeatPreference == null) {
                return;
            }
            // The preference may have been detached while the labels loaded, and no menu is shown
            // in that case.
            if (!RepeatPreference.isAttached(repeatPreference)) {
                return;
            }

            // Null only when the preference was already gone during doInBackground.
            if (options != null) {
                // Maps each option position to a repeat type. It must line up with the label array
                // chosen for the same build, since one position indexes both.
                final int[] repeatTypes;
                if (Build.IS_INTERNATIONAL_BUILD) {
                    repeatTypes = repeatPreference.getContext().getResources().getIntArray(R.array.repeat_type_list_for_international);
                } else {
                    repeatTypes = repeatPreference.getContext().getResources().getIntArray(R.array.repeat_type_list);
                }
                int i = 0;
                int selectedIndex = -1;
                int repeatType = repeatPreference.getRepeatType();
                // Linear search for the first position whose type matches the current one. For
                // example, a days value of 127 gives type 1, so the position holding 1 is
                // preselected. With no match, selectedIndex stays -1 and nothing is preselected.
                while (true) {
                    if (i >= repeatTypes.length) {
                        break;
                    } else if (repeatType == repeatTypes[i]) {
                        selectedIndex = i;
                        break;
                    } else {
                        i++;
                    }
                }
                RepeatPreference.getPicker(repeatPreference).setAnchorView(RepeatPreference.getSummaryView(repeatPreference));
                RepeatPreference.getPicker(repeatPreference).setItems(options);
                if (selectedIndex != -1) {
                    RepeatPreference.getPicker(repeatPreference).setSelectedItem(selectedIndex);
                }
                // The listener is set again on every show because the picker is reused across taps
                // and this listener captures the repeatTypes loaded for this show.
                RepeatPreference.getPicker(repeatPreference).setOnMenuListener(new DropDownSingleChoiceMenu.OnMenuListener() {
                    public void onShow() {
                    }

                    public void onDismiss() {
                    }

                    public void onItemSelected(DropDownSingleChoiceMenu picker, int index) {
                        // Types 0, 1 and 3 copy fixed bit values: none, all seven low bits, and
                        // the five low bits. Type 2 only sets the legal-workday flag. Each of
                        // these is followed by a summary refresh. Type 4 defers to the dialog,
                        // which refreshes only on OK.
                        switch (repeatTypes[index]) {
                            case 0:
                                RepeatPreference.peekRepeatDays(repeatPreference).copyFrom(new DaysOfWeek(0));
                                RepeatPreference.invokeUpdateSummary(repeatPreference);
                                return;
                            case 1:
                                RepeatPreference.peekRepeatDays(repeatPreference).copyFrom(new DaysOfWeek(127));
                                RepeatPreference.invokeUpdateSummary(repeatPreference);
                                return;
                            case 2:
                                RepeatPreference.peekRepeatDays(repeatPreference).setLegalWorkDay(true);
                                RepeatPreference.invokeUpdateSummary(repeatPreference);
                                return;
                            case 3:
                                RepeatPreference.peekRepeatDays(repeatPreference).copyFrom(new DaysOfWeek(31));
                                RepeatPreference.invokeUpdateSummary(repeatPreference);
                                return;
                            case 4:
                                RepeatPreference.invokeShowDialog(repeatPreference);
                                return;
                            default:
                                return;
                        }
                    }
                });
                RepeatPreference.getPicker(repeatPreference).show();
            }
        }
    }

    public RepeatPreference(Context context, AttributeSet preferenceList) {
        super(context, preferenceList);
        this.picker = new DropDownSingleChoiceMenu(getContext());
    }

    /**
     * These static accessors give the nested task and the anonymous listeners access to private
     * state.
     */
    static boolean isAttached(RepeatPreference repeatPreference) {
        return repeatPreference.attached;
    }

    static DaysOfWeek peekRepeatDays(RepeatPreference repeatPreference) {
        return repeatPreference.repeatDays;
    }

    static DropDownSingleChoiceMenu getPicker(RepeatPreference repeatPreference) {
        return repeatPreference.picker;
    }

    static TextView getSummaryView(RepeatPreference repeatPreference) {
        return repeatPreference.summaryView;
    }

    static void invokeShowDialog(RepeatPreference repeatPreference) {
        repeatPreference.showDialog();
    }

    static void invokeUpdateSummary(RepeatPreference repeatPreference) {
        repeatPreference.updateSummary();
    }

    private void showDialog() {
        // Dialog items run from Monday through Sunday.
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        String monday = weekdays[2];
        String tuesday = weekdays[3];
        String wednesday = weekdays[4];
        String thursday = weekdays[5];
        String friday = weekdays[6];
        String saturday = weekdays[7];
        String sunday = weekdays[1];
        // Edits go to this copy, so Cancel, which has no listener, leaves repeatDays unchanged.
        final DaysOfWeek tempDays = new DaysOfWeek(0);
        tempDays.copyFrom(repeatDays);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        OnMultiChoiceClickListener multiChoiceListener = new OnMultiChoiceClickListener() {

            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The item position is passed to setDay unchanged, so position 0 is the Monday
                // entry.
                tempDays.setDay(which, isChecked);
            }
        };
        builder.setMultiChoiceItems(new String[]{monday, tuesday, wednesday, thursday, friday, saturday, sunday}, repeatDays.toBooleanArray(), multiChoiceListener);
        builder.setPositiveButton(android.R.string.ok, new OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                RepeatPreference.peekRepeatDays(RepeatPreference.this).copyFrom(tempDays);
                RepeatPreference.this.updateSummary();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        // The builder is fully set up first, but the dialog is shown only while the preference is
        // attached.
        if (!this.attached) {
            return;
        }
        builder.show();
    }

    private void updateSummary() {
        // The return value of callChangeListener is ignored, so the new days stay in place even if
        // the listener rejects them.
        setText(repeatDays.toDisplayString(getContext(), true));
        callChangeListener(repeatDays);
    }

    public void onAttached() {
        super.onAttached();
        this.attached = true;
    }

    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        this.summaryView = (TextView) preferenceViewHolder.itemView.findViewById(R.id.summary);
    }

    protected void onClick() {
        // Every tap starts a fresh task, but each one fills the single picker made in the
        // constructor.
        new OptionsTask(this).execute(new Void[0]);
    }

    public void onDetached() {
        super.onDetached();
        this.attached = false;
    }

    public int getRepeatType() {
        // Reverses the menu handler: 0, 127 and 31 map to types 0, 1 and 3, and 128 maps to type
        // 2. Any other value counts as custom type 4; a value of 3, for example, falls to the
        // default and returns 4.
        switch (this.repeatDays.getDaysValue()) {
            case 0:
                return 0;
            case 31:
                return 3;
            case 127:
                return 1;
            case 128:
                return 2;
            default:
                return 4;
        }
    }

    public DaysOfWeek getDaysOfWeek() {
        return this.repeatDays;
    }

    public void setDaysOfWeek(DaysOfWeek daysOfWeek) {
        // Fills the existing instance through copyFrom instead of storing the caller's reference.
        this.repeatDays.copyFrom(daysOfWeek);
    }
}
