/*
 * Builds the modal dialogs that edit automation task items and writes the user's answer back into
 * the item. dispatchConditionAction and dispatchResultAction pick a dialog by the item's key. For
 * on/off and list items they make a scratch copy of the item, let the row-tap listener change only
 * that copy, and on OK copy the chosen value into the real item. The row is then refreshed through
 * an ItemIndexListener for conditions or through the RecyclerView adapter for results. Slider,
 * font and volume dialogs instead pass int arrays or text to a callback when OK is pressed, and
 * the matching apply method stores them; the Cancel buttons carry no listener, so dismissing
 * leaves the item unchanged.
 */
package app.autotask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.MiuiConfiguration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import battery.health.BatteryUtils;
import flags.DebugFlags;
import com.miui.common.AppContextHolder;
import com.miui.autotask.taskitem.AbsorbedConditionItem;
import com.miui.autotask.taskitem.AbsorbedResultItem;
import com.miui.autotask.taskitem.AdjustVolumeResultItem;
import com.miui.autotask.taskitem.AirplaneResultItem;
import com.miui.autotask.taskitem.AutoBrightnessResultItem;
import com.miui.autotask.taskitem.BatteryConditionItem;
import com.miui.autotask.taskitem.BluetoothConditionItem;
import com.miui.autotask.taskitem.BluetoothResultItem;
import com.miui.autotask.taskitem.ChargeConditionItem;
import com.miui.autotask.taskitem.DarkResultItem;
import com.miui.autotask.taskitem.DialToneResultItem;
import com.miui.autotask.taskitem.DisturbResultItem;
import com.miui.autotask.taskitem.DriveResultItem;
import com.miui.autotask.taskitem.EyeCareResultItem;
import com.miui.autotask.taskitem.HeadsetConditionItem;
import com.miui.autotask.taskitem.HotspotConditionItem;
import com.miui.autotask.taskitem.HotspotResultItem;
import com.miui.autotask.taskitem.InCallConditionItem;
import com.miui.autotask.taskitem.LocationConditionItem;
import com.miui.autotask.taskitem.LocationResultItem;
import com.miui.autotask.taskitem.LockScreenConditionItem;
import com.miui.autotask.taskitem.LockScreenResultItem;
import com.miui.autotask.taskitem.MuteConditionItem;
import com.miui.autotask.taskitem.MuteResultItem;
import com.miui.autotask.taskitem.NetworkResultItem;
import com.miui.autotask.taskitem.NfcResultItem;
import com.miui.autotask.taskitem.RotateOffResultItem;
import com.miui.autotask.taskitem.SaveBatteryResultItem;
import com.miui.autotask.taskitem.ScreenBrightnessResultItem;
import com.miui.autotask.taskitem.ScreenDisplayResultItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.autotask.taskitem.TouchResultItem;
import com.miui.autotask.taskitem.TwinkleResultItem;
import com.miui.autotask.taskitem.TypefaceResultItem;
import com.miui.autotask.taskitem.WlanConditionItem;
import com.miui.autotask.taskitem.WlanResultItem;
import com.miui.autotask.view.FontSizeCustomView;
import com.miui.autotask.view.FontWeightAdjustView;
import com.miui.autotask.view.RecyclerViewPreference;
import com.miui.securitycenter.Application;

import miuix.androidbasewidget.widget.SeekBar;
import miuix.appcompat.app.AlertDialog;
import miuix.pickerwidget.widget.NumberPicker;
import com.miui.securitycenter.R;

/**
 * Abstract and holding only static members, so callers use it purely through its static methods;
 * the nested types and the apply/set helpers exist to be wired into dialog listeners built here.
 */
public abstract class AutoTaskDialogs {

    /**
     * Adapter for the platform seek bar listener with empty touch-start and touch-stop handlers,
     * so each anonymous subclass below only has to supply onProgressChanged.
     */
    private static abstract class SimpleSeekBarListener implements OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        }
    }

    /** Tells accessibility users which option is now selected and the range of its slider. */
    private static class FirstOptionSelectedTask implements Runnable {
        /**
         * The title and both labels are read when run() executes, not when the task is built, so
         * the spoken text reflects whatever the labels show once the 200 ms delay has passed.
         */
        private final TextView title;
        private final TextView minLabel;
        private final TextView maxLabel;
        /**
         * The panel that was tapped; the task is posted on it and it is also the view that speaks
         * the announcement.
         */
        private final View clickedView;

        FirstOptionSelectedTask(TextView title, TextView minLabel, TextView maxLabel, View clickedView) {
            this.title = title;
            this.minLabel = minLabel;
            this.maxLabel = maxLabel;
            this.clickedView = clickedView;
        }

        @Override
        public void run() {
            // By the time this runs the min label has been overwritten with the slider's current
            // value, so the text reads title, current value, a dash, then the max label. For
            // example, a first panel at progress 20 yields the title followed by the formatted 20,
            // " - ", and the formatted 100.
            clickedView.announceForAccessibility(title.getText() + " " + minLabel.getText() + " - " + maxLabel.getText());
        }
    }

    /**
     * Adds no behaviour of its own; applySecondOptionState hands it the second panel's title and
     * labels, so the inherited announcement covers the second option too.
     */
    private static class SecondOptionSelectedTask extends FirstOptionSelectedTask {
        SecondOptionSelectedTask(TextView title, TextView minLabel, TextView maxLabel, View clickedView) {
            super(title, minLabel, maxLabel, clickedView);
        }
    }

    /**
     * Array layouts by dialog: showBrightnessSliders sends {selected option 0 or 1, first
     * progress, second progress}, showFontSettingsDialog sends {ui mode value, weight progress},
     * showVolumeDialog sends {ring, alarm, music}. The report methods invoke it only from the OK
     * button and skip the call when the callback is null.
     */
    public interface IntArrayCallback {
        void onValuesPicked(int[] values);
    }

    /**
     * Used by showBrightnessDialog, which sends the slider progress as a decimal string that
     * applyBrightnessValue parses back to an int.
     */
    public interface TextCallback {
        void onTextPicked(String text);
    }

    /**
     * OK handler for the absorbed condition: the scratch copy already holds the tapped row's
     * on/off state, which is copied into the real item before the listener is told which position
     * changed.
     */
    static void applyAbsorbedCondition(AbsorbedConditionItem item, AbsorbedConditionItem selection, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        listener.onItemIndex(position);
    }

    /**
     * OK handler of the custom-duration number picker; it copies only the focus time from the
     * scratch copy and leaves the item's focus-time index as it was.
     */
    static void applyAbsorbedResult(AbsorbedResultItem item, AbsorbedResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setFocusTime(selection.getFocusTime());
        adapter.notifyItemChanged(position);
    }

    // Option index 3 is the custom duration, which is applied from the number picker instead
    static void applyAbsorbedResultIfSet(AbsorbedResultItem selection, AbsorbedResultItem item, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        // confirmAbsorbedResult never stores 3 in the scratch index, so the index can only be 3
        // here when the item already had it; pressing OK then changes nothing and does not refresh
        // the row.
        if (selection.getFocusTimeIndex() != 3) {
            item.setFocusTimeIndex(selection.getFocusTimeIndex());
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Runs on every picker value change; confirmAbsorbedResult passes the scratch copy as item, so
     * the real item only changes when the picker's OK runs applyAbsorbedResult. The picker and old
     * value are not read.
     */
    static void applyAbsorbedResultValue(AbsorbedResultItem item, NumberPicker numberPicker, int oldValue, int newValue) {
        item.setFocusTime(newValue);
    }

    /**
     * OK handler for key_airplan_result_item: copies the on/off value chosen in the scratch copy
     * into the real item, then asks the adapter to rebind that row so the list shows the new
     * state.
     */
    static void applyAirplaneResult(AirplaneResultItem item, AirplaneResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the auto-brightness result opened by showAutoBrightnessDialog; it performs
     * the same copy-then-notifyItemChanged step as the other switch results.
     */
    static void applyAutoBrightnessResult(AutoBrightnessResultItem item, AutoBrightnessResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * Receives the three-value array from reportSelectedVolume as is; no scratch copy is needed
     * because the array is only built when OK is pressed.
     */
    static void applyBatteryCondition(BatteryConditionItem item, RecyclerViewPreference.ItemIndexListener listener, int position, int[] values) {
        item.setValues(values);
        listener.onItemIndex(position);
    }

    /**
     * OK handler for the Bluetooth condition from showNetworkChoiceDialog; copies the scratch
     * on/off value and reports the position to the listener instead of the adapter.
     */
    static void applyBluetoothCondition(BluetoothConditionItem item, BluetoothConditionItem selection, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        listener.onItemIndex(position);
    }

    /**
     * OK handler for the Bluetooth result; it shares showNetworkChoiceDialog with the Bluetooth
     * condition but refreshes the row through the adapter.
     */
    static void applyBluetoothResult(BluetoothResultItem item, BluetoothResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * The string always comes from String.valueOf on a seek bar progress bounded 0 to 100, so
     * parseInt sees plain decimal digits; for example "75" becomes brightness 75.
     */
    private static void applyBrightnessValue(ScreenBrightnessResultItem item, RecyclerView.Adapter<?> adapter, int position, String value) {
        item.setBrightness(Integer.parseInt(value));
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the charge condition; modeSupported is the value captured when the dialog
     * opened, so both listeners interpret the rows the same way.
     */
    static void applyChargeCondition(ChargeConditionItem item, ChargeConditionItem selection, boolean modeSupported, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        // Without charge modes the scratch state was never set from the item, so copying it would
        // overwrite the item's state with whatever the new scratch object holds.
        if (modeSupported) {
            item.setState(selection.getState());
        }
        listener.onItemIndex(position);
    }

    /**
     * OK handler for the dark result from showSyncChoiceDialog; same copy-then-notify step as the
     * other switch results.
     */
    static void applyDarkResult(DarkResultItem item, DarkResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the dial-tone result from showHotspotChoiceDialog.
     */
    static void applyDialToneResult(DialToneResultItem item, DialToneResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the disturb result from showNotifyChoiceDialog.
     */
    static void applyDisturbResult(DisturbResultItem item, DisturbResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the drive result from showRotateChoiceDialog.
     */
    static void applyDriveResult(DriveResultItem item, DriveResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the eye-care result from showTouchChoiceDialog.
     */
    static void applyEyeCareResult(EyeCareResultItem item, EyeCareResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * Click handler of the first slider panel: it marks the first panel selected and the second
     * unselected, so exactly one slider is visible and reportSelectedVolume will report option 0.
     */
    private static void applyFirstOptionState(ConstraintLayout firstLayout, TextView firstTitle, Group firstGroup, SeekBar firstSeekBar, ConstraintLayout secondLayout, TextView secondTitle, Group secondGroup, SeekBar secondSeekBar, TextView minLabel, TextView maxLabel, View clickedView) {
        updateSelectionState(true, firstLayout, firstTitle, firstGroup, firstSeekBar);
        updateSelectionState(false, secondLayout, secondTitle, secondGroup, secondSeekBar);
        // Posting with a 200 ms delay means the announcement is made after this click handler
        // returns and after the visibility and colour changes above are in place.
        clickedView.postDelayed(new FirstOptionSelectedTask(firstTitle, minLabel, maxLabel, clickedView), 200L);
    }

    /**
     * OK handler for the headset condition from showDataChoiceDialog; copies the scratch on/off
     * value and notifies the listener.
     */
    static void applyHeadsetCondition(HeadsetConditionItem item, HeadsetConditionItem selection, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        listener.onItemIndex(position);
    }

    /**
     * OK handler for the hotspot condition from showSilenceChoiceDialog.
     */
    static void applyHotspotCondition(HotspotConditionItem item, HotspotConditionItem selection, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        listener.onItemIndex(position);
    }

    /**
     * OK handler for the hotspot result; it shares showSilenceChoiceDialog with the hotspot
     * condition.
     */
    static void applyHotspotResult(HotspotResultItem item, HotspotResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the in-call condition: the scratch type holds the tapped row index from
     * setInCallConditionValue, which is copied verbatim as the in-call type.
     */
    static void applyInCallCondition(InCallConditionItem item, InCallConditionItem selection, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setInCallType(selection.getInCallType());
        listener.onItemIndex(position);
    }

    /**
     * Row-tap listener of the lock-screen condition dialog: stores the tapped row index (0 to 4
     * for the five rows of showMinuteChoiceDialog) in the scratch copy only.
     */
    static void applyLockScreenCondition(LockScreenConditionItem item, DialogInterface dialog, int which) {
        item.setLockScreenIndex(which);
    }

    /**
     * OK handler that moves the scratch lock-screen index into the real item; row 2, for example,
     * becomes index 2, the row built from the quantity 10.
     */
    static void commitLockScreenCondition(LockScreenConditionItem item, LockScreenConditionItem selection, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setLockScreenIndex(selection.getLockScreenIndex());
        listener.onItemIndex(position);
    }

    /**
     * OK handler for the lock-screen result; the index came from setLockScreenResultState via
     * showSecondChoiceDialog.
     */
    static void applyLockScreenResult(LockScreenResultItem item, LockScreenResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setLockScreenIndex(selection.getLockScreenIndex());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the location condition from showTimeChoiceDialog.
     */
    static void applyLocationCondition(LocationConditionItem item, LocationConditionItem selection, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        listener.onItemIndex(position);
    }

    /**
     * OK handler for the location result, which uses the same showTimeChoiceDialog as the location
     * condition.
     */
    static void applyLocationResult(LocationResultItem item, LocationResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the mute condition from showDisplayChoiceDialog.
     */
    static void applyMuteCondition(MuteConditionItem item, MuteConditionItem selection, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        listener.onItemIndex(position);
    }

    /**
     * OK handler for the mute result from showSoundChoiceDialog.
     */
    static void applyMuteResult(MuteResultItem item, MuteResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the NFC result from showNfcChoiceDialog.
     */
    static void applyNfcResult(NfcResultItem item, NfcResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the network result, opened through showAbsorbedChoiceDialog.
     */
    static void applyNetworkResult(NetworkResultItem item, NetworkResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the rotate-off result, opened through showWlanChoiceDialog.
     */
    static void applyRotateOffResult(RotateOffResultItem item, RotateOffResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the save-battery result from showSaveBatteryChoiceDialog.
     */
    static void applySaveBatteryResult(SaveBatteryResultItem item, SaveBatteryResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the screen-display result from showWakeChoiceDialog.
     */
    static void applyScreenDisplayResult(ScreenDisplayResultItem item, ScreenDisplayResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * Mirror of applyFirstOptionState: selects the second panel, so firstLayout.isSelected()
     * becomes false and the dialog reports option 1.
     */
    private static void applySecondOptionState(ConstraintLayout firstLayout, TextView firstTitle, Group firstGroup, SeekBar firstSeekBar, ConstraintLayout secondLayout, TextView secondTitle, Group secondGroup, SeekBar secondSeekBar, TextView minLabel, TextView maxLabel, View clickedView) {
        updateSelectionState(false, firstLayout, firstTitle, firstGroup, firstSeekBar);
        updateSelectionState(true, secondLayout, secondTitle, secondGroup, secondSeekBar);
        clickedView.postDelayed(new SecondOptionSelectedTask(secondTitle, minLabel, maxLabel, clickedView), 200L);
    }

    /**
     * OK handler for the touch result from showModeChoiceDialog.
     */
    static void applyTouchResult(TouchResultItem item, TouchResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the twinkle result from showModeSelectDialog.
     */
    static void applyTwinkleResult(TwinkleResultItem item, TwinkleResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    /**
     * Stores the {ui mode value, weight progress} pair built by reportFontSettings and refreshes
     * the row.
     */
    static void applyTypefaceResult(TypefaceResultItem item, RecyclerView.Adapter<?> adapter, int position, int[] values) {
        item.setDefineValues(values);
        adapter.notifyItemChanged(position);
    }

    /**
     * Stores the {ring, alarm, music} volumes built by reportVolumeSliders and refreshes the row.
     */
    static void applyVolumeResult(AdjustVolumeResultItem item, RecyclerView.Adapter<?> adapter, int position, int[] values) {
        item.setDefineVoice(values);
        adapter.notifyItemChanged(position);
    }

    /**
     * OK handler for the WLAN condition from showSoundModeDialog.
     */
    static void applyWlanCondition(WlanConditionItem item, WlanConditionItem selection, RecyclerViewPreference.ItemIndexListener listener, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        listener.onItemIndex(position);
    }

    /**
     * OK handler for the WLAN result, which shares showSoundModeDialog with the WLAN condition.
     */
    static void applyWlanResult(WlanResultItem item, WlanResultItem selection, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        item.setSwitchValue(selection.isSwitchOn());
        adapter.notifyItemChanged(position);
    }

    // Choice 3 opens a number picker for a custom duration
    static void confirmAbsorbedResult(Context context, AbsorbedResultItem selection, AbsorbedResultItem item, RecyclerView.Adapter<?> adapter, int position, DialogInterface dialog, int which) {
        // This is the row-tap listener, so choosing the custom row acts immediately instead of
        // waiting for OK.
        if (which == 3) {
            // Dismissing the choice dialog first means its own OK handler,
            // applyAbsorbedResultIfSet, cannot run on this path; only the picker's OK can commit a
            // value.
            dialog.dismiss();
            // The picker starts from the scratch copy's focus time. Value changes go into the
            // scratch copy, and the picker's OK copies that time into the real item and refreshes
            // the row.
            showNumberPickerDialog(context, selection.getFocusTime(), (picker, oldValue, newValue) -> applyAbsorbedResultValue(selection, picker, oldValue, newValue), (pickerDialog, button) -> applyAbsorbedResult(item, selection, adapter, position, pickerDialog, button));
            return;
        }
        // Rows 0 to 2 only move the scratch index; the item changes when the choice dialog's OK is
        // pressed.
        selection.setFocusTimeIndex(which);
    }

    /**
     * Opens the editor for a condition item and commits through listener.onItemIndex(position) on
     * OK. Each case casts by key, so a key paired with an item of another class throws
     * ClassCastException at the cast.
     */
    public static void dispatchConditionAction(Context context, TaskItem taskItem, RecyclerViewPreference.ItemIndexListener listener, int position) {
        // A null context, item or listener makes the call a no-op, with no dialog shown.
        if (context == null || taskItem == null || listener == null) {
            return;
        }
        switch (taskItem.getKey()) {
            case "key_lock_screen_condition_item": {
                LockScreenConditionItem item = (LockScreenConditionItem) taskItem;
                // The dialog works on this fresh copy so that row taps followed by Cancel leave
                // the real item untouched.
                LockScreenConditionItem selection = new LockScreenConditionItem();
                selection.setLockScreenIndex(item.getLockScreenIndex());
                // Preselects the item's current index among the five rows; the row listener edits
                // the copy and OK commits it.
                showMinuteChoiceDialog(context, item.getLockScreenIndex(), (dialog, which) -> applyLockScreenCondition(selection, dialog, which), (dialog, which) -> commitLockScreenCondition(item, selection, listener, position, dialog, which));
                break;
            }
            case "key_charge_condition_item": {
                // Read once and captured by both lambdas, so the row listener and the OK handler
                // agree on whether the list has four rows or two.
                boolean modeSupported = BatteryUtils.isChargeModeSupported();
                ChargeConditionItem item = (ChargeConditionItem) taskItem;
                ChargeConditionItem selection = new ChargeConditionItem();
                if (modeSupported) {
                    selection.setState(item.getState());
                }
                selection.setSwitchValue(item.isSwitchOn());
                // With charge modes the last of the four choices (index 3) means disabled
                int checkedItem = 3;
                // With modes, an enabled item preselects its state and a disabled one keeps row 3;
                // for example switch on with state 1 selects row 1, switch off selects row 3. The
                // four-row list is built by showSoundPickerDialog only when its own support check
                // is true.
                if (modeSupported) {
                    if (item.isSwitchOn()) {
                        checkedItem = item.getState();
                    }
                } else {
                    // Without modes the two-row list is used and the preselected row comes from
                    // getOppositeSwitchValue, matching setChargeConditionValues where row 0 means
                    // on.
                    checkedItem = item.getOppositeSwitchValue();
                }
                showSoundPickerDialog(context, checkedItem, (dialog, which) -> setChargeConditionValues(modeSupported, selection, dialog, which), (dialog, which) -> applyChargeCondition(item, selection, modeSupported, listener, position, dialog, which));
                break;
            }
            case "key_incall_condition_item": {
                InCallConditionItem item = (InCallConditionItem) taskItem;
                InCallConditionItem selection = new InCallConditionItem();
                selection.setInCallType(item.getInCallType());
                // The in-call type is used directly as the preselected row index of the two-row
                // call dialog.
                showCallChoiceDialog(context, item.getInCallType(), (dialog, which) -> setInCallConditionValue(selection, dialog, which), (dialog, which) -> applyInCallCondition(item, selection, listener, position, dialog, which));
                break;
            }
            case "key_headset_condition_item": {
                HeadsetConditionItem item = (HeadsetConditionItem) taskItem;
                HeadsetConditionItem selection = new HeadsetConditionItem();
                selection.setSwitchValue(item.isSwitchOn());
                // Preselects the row given by getOppositeSwitchValue; the row listener maps row 0
                // to on and any other row to off, and the same pattern repeats for the switch
                // cases below.
                showDataChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setHeadsetConditionEnabled(selection, dialog, which), (dialog, which) -> applyHeadsetCondition(item, selection, listener, position, dialog, which));
                break;
            }
            case "key_location_condition_item": {
                LocationConditionItem item = (LocationConditionItem) taskItem;
                LocationConditionItem selection = new LocationConditionItem();
                selection.setSwitchValue(item.isSwitchOn());
                showTimeChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setLocationConditionEnabled(selection, dialog, which), (dialog, which) -> applyLocationCondition(item, selection, listener, position, dialog, which));
                break;
            }
            case "key_mute_condition_item": {
                MuteConditionItem item = (MuteConditionItem) taskItem;
                MuteConditionItem selection = new MuteConditionItem();
                selection.setSwitchValue(item.isSwitchOn());
                showDisplayChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setMuteConditionEnabled(selection, dialog, which), (dialog, which) -> applyMuteCondition(item, selection, listener, position, dialog, which));
                break;
            }
            case "key_bluetooth_condition_item": {
                BluetoothConditionItem item = (BluetoothConditionItem) taskItem;
                BluetoothConditionItem selection = new BluetoothConditionItem();
                selection.setSwitchValue(item.isSwitchOn());
                showNetworkChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setBluetoothConditionEnabled(selection, dialog, which), (dialog, which) -> applyBluetoothCondition(item, selection, listener, position, dialog, which));
                break;
            }
            case "key_wlan_condition_item": {
                WlanConditionItem item = (WlanConditionItem) taskItem;
                WlanConditionItem selection = new WlanConditionItem();
                selection.setSwitchValue(item.isSwitchOn());
                showSoundModeDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setWlanConditionEnabled(selection, dialog, which), (dialog, which) -> applyWlanCondition(item, selection, listener, position, dialog, which));
                break;
            }
            case "key_battery_condition_item": {
                BatteryConditionItem item = (BatteryConditionItem) taskItem;
                // The slider dialog returns a fresh array on OK, so no scratch copy is built; a
                // null or short saved array falls back to defaults inside showBrightnessSliders.
                showBrightnessSliders(context, item.getValues(), values -> applyBatteryCondition(item, listener, position, values));
                break;
            }
            case "key_absorbed_condition_item": {
                AbsorbedConditionItem item = (AbsorbedConditionItem) taskItem;
                AbsorbedConditionItem selection = new AbsorbedConditionItem();
                selection.setSwitchValue(item.isSwitchOn());
                showPickerChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setAbsorbedConditionEnabled(selection, dialog, which), (dialog, which) -> applyAbsorbedCondition(item, selection, listener, position, dialog, which));
                break;
            }
            case "key_hotspot_condition_item": {
                HotspotConditionItem item = (HotspotConditionItem) taskItem;
                HotspotConditionItem selection = new HotspotConditionItem();
                selection.setSwitchValue(item.isSwitchOn());
                showSilenceChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setHotspotConditionEnabled(selection, dialog, which), (dialog, which) -> applyHotspotCondition(item, selection, listener, position, dialog, which));
                break;
            }
            // Keys not listed here are ignored without showing anything.
            default:
                break;
        }
    }

    /**
     * Opens the editor for a result item and commits through adapter.notifyItemChanged(position);
     * the cast-by-key rule of dispatchConditionAction applies here too.
     */
    public static void dispatchResultAction(Context context, TaskItem taskItem, RecyclerView.Adapter<?> adapter, int position) {
        // Only the item and adapter are checked; the context is passed straight to the dialog
        // builders.
        if (taskItem == null || adapter == null) {
            return;
        }
        switch (taskItem.getKey()) {
            case "key_adjust_volume_result_item": {
                AdjustVolumeResultItem item = (AdjustVolumeResultItem) taskItem;
                // The saved volumes seed the three sliders; on OK the new {ring, alarm, music}
                // array replaces them.
                showVolumeDialog(context, item.getDefineVoice(), values -> applyVolumeResult(item, adapter, position, values));
                break;
            }
            case "key_location_result_item": {
                LocationResultItem item = (LocationResultItem) taskItem;
                LocationResultItem selection = new LocationResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showTimeChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setLocationResultEnabled(selection, dialog, which), (dialog, which) -> applyLocationResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_drive_result_item": {
                DriveResultItem item = (DriveResultItem) taskItem;
                DriveResultItem selection = new DriveResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showRotateChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setDriveResultEnabled(selection, dialog, which), (dialog, which) -> applyDriveResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_eye_care_result_item": {
                EyeCareResultItem item = (EyeCareResultItem) taskItem;
                EyeCareResultItem selection = new EyeCareResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showTouchChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setEyeCareEnabled(selection, dialog, which), (dialog, which) -> applyEyeCareResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_hotspot_result_item": {
                HotspotResultItem item = (HotspotResultItem) taskItem;
                HotspotResultItem selection = new HotspotResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showSilenceChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setHotspotResultEnabled(selection, dialog, which), (dialog, which) -> applyHotspotResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_airplan_result_item": {
                AirplaneResultItem item = (AirplaneResultItem) taskItem;
                AirplaneResultItem selection = new AirplaneResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                // The key is matched exactly as spelled here, so it must equal the key string the
                // airplane item reports.
                showWakeChoiceDialog2(context, item.getOppositeSwitchValue(), (dialog, which) -> setAirplaneResultEnabled(selection, dialog, which), (dialog, which) -> applyAirplaneResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_save_battery_result_item": {
                SaveBatteryResultItem item = (SaveBatteryResultItem) taskItem;
                SaveBatteryResultItem selection = new SaveBatteryResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showSaveBatteryChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setSaveBatteryEnabled(selection, dialog, which), (dialog, which) -> applySaveBatteryResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_nfc_result_item": {
                NfcResultItem item = (NfcResultItem) taskItem;
                NfcResultItem selection = new NfcResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showNfcChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setNfcResultEnabled(selection, dialog, which), (dialog, which) -> applyNfcResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_typeface_result_item": {
                TypefaceResultItem item = (TypefaceResultItem) taskItem;
                // Saved {ui mode, weight} values seed the font dialog; absent or short arrays fall
                // back to system defaults there.
                showFontSettingsDialog(context, item.getDefineValues(), values -> applyTypefaceResult(item, adapter, position, values));
                break;
            }
            case "key_dark_result_item": {
                DarkResultItem item = (DarkResultItem) taskItem;
                DarkResultItem selection = new DarkResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showSyncChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setDarkResultEnabled(selection, dialog, which), (dialog, which) -> applyDarkResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_bluetooth_result_item": {
                BluetoothResultItem item = (BluetoothResultItem) taskItem;
                BluetoothResultItem selection = new BluetoothResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showNetworkChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setBluetoothResultEnabled(selection, dialog, which), (dialog, which) -> applyBluetoothResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_lock_screen_result_item": {
                LockScreenResultItem item = (LockScreenResultItem) taskItem;
                LockScreenResultItem selection = new LockScreenResultItem();
                selection.setLockScreenIndex(item.getLockScreenIndex());
                // Uses the five-row dialog built from a different plurals resource than the
                // lock-screen condition; the index semantics (row 0 first, rows 1 to 4 for 5, 10,
                // 15, 30) are the same.
                showSecondChoiceDialog(context, item.getLockScreenIndex(), (dialog, which) -> setLockScreenResultState(selection, dialog, which), (dialog, which) -> applyLockScreenResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_mute_result_item": {
                MuteResultItem item = (MuteResultItem) taskItem;
                MuteResultItem selection = new MuteResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showSoundChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setMuteResultEnabled(selection, dialog, which), (dialog, which) -> applyMuteResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_disturb_result_item": {
                DisturbResultItem item = (DisturbResultItem) taskItem;
                DisturbResultItem selection = new DisturbResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showNotifyChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setDisturbResultEnabled(selection, dialog, which), (dialog, which) -> applyDisturbResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_auto_brightness_result_item": {
                AutoBrightnessResultItem item = (AutoBrightnessResultItem) taskItem;
                AutoBrightnessResultItem selection = new AutoBrightnessResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showAutoBrightnessDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setAutoBrightnessEnabled(selection, dialog, which), (dialog, which) -> applyAutoBrightnessResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_rotate_off_result_item": {
                RotateOffResultItem item = (RotateOffResultItem) taskItem;
                RotateOffResultItem selection = new RotateOffResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showWlanChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setRotateOffEnabled(selection, dialog, which), (dialog, which) -> applyRotateOffResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_touch_result_item": {
                TouchResultItem item = (TouchResultItem) taskItem;
                TouchResultItem selection = new TouchResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showModeChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setTouchResultEnabled(selection, dialog, which), (dialog, which) -> applyTouchResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_twinkle_result_item": {
                TwinkleResultItem item = (TwinkleResultItem) taskItem;
                TwinkleResultItem selection = new TwinkleResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showModeSelectDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setTwinkleEnabled(selection, dialog, which), (dialog, which) -> applyTwinkleResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_network_result_item": {
                NetworkResultItem item = (NetworkResultItem) taskItem;
                NetworkResultItem selection = new NetworkResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showAbsorbedChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setNetworkResultEnabled(selection, dialog, which), (dialog, which) -> applyNetworkResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_screen_brightness_result_item": {
                ScreenBrightnessResultItem item = (ScreenBrightnessResultItem) taskItem;
                // Brightness travels through the text callback and is parsed back to an int by
                // applyBrightnessValue.
                showBrightnessDialog(context, item.getBrightness(), value -> applyBrightnessValue(item, adapter, position, value));
                break;
            }
            case "key_wlan_result_item": {
                WlanResultItem item = (WlanResultItem) taskItem;
                WlanResultItem selection = new WlanResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showSoundModeDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setWlanResultEnabled(selection, dialog, which), (dialog, which) -> applyWlanResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_screen_display_result_item": {
                ScreenDisplayResultItem item = (ScreenDisplayResultItem) taskItem;
                ScreenDisplayResultItem selection = new ScreenDisplayResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showWakeChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setScreenDisplayEnabled(selection, dialog, which), (dialog, which) -> applyScreenDisplayResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_dial_tone_result_item": {
                DialToneResultItem item = (DialToneResultItem) taskItem;
                DialToneResultItem selection = new DialToneResultItem();
                selection.setSwitchValue(item.isSwitchOn());
                showHotspotChoiceDialog(context, item.getOppositeSwitchValue(), (dialog, which) -> setDialToneEnabled(selection, dialog, which), (dialog, which) -> applyDialToneResult(item, selection, adapter, position, dialog, which));
                break;
            }
            case "key_absorbed_result_item": {
                AbsorbedResultItem item = (AbsorbedResultItem) taskItem;
                AbsorbedResultItem selection = new AbsorbedResultItem();
                // Both the index and the custom time are copied, so the custom picker starts from
                // the saved time and OK on an unchanged preset row writes back the same index.
                selection.setFocusTimeIndex(item.getFocusTimeIndex());
                selection.setFocusTime(item.getFocusTime());
                // Row taps go to confirmAbsorbedResult, which may switch to the number picker,
                // while OK goes to applyAbsorbedResultIfSet, which ignores the custom row.
                showBrightnessChoiceDialog(context, item.getFocusTimeIndex(), (dialog, which) -> confirmAbsorbedResult(context, selection, item, adapter, position, dialog, which), (dialog, which) -> applyAbsorbedResultIfSet(selection, item, adapter, position, dialog, which));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets the start compound drawable of a label, used by the volume dialog to swap icons; a
     * resource that resolves to null leaves the label's current drawable in place.
     */
    private static void loadCompoundDrawable(TextView textView, int drawableId) {
        Drawable drawable = ResourcesCompat.getDrawable(AppContextHolder.getResources(), drawableId, null);
        if (drawable == null) {
            return;
        }
        // setCompoundDrawablesRelative does not size drawables itself, so bounds are set from the
        // drawable's minimum size; without this the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablesRelative(drawable, null, null, null);
    }

    /**
     * Converts a font-size slider position to the stored ui mode value; it is the inverse of
     * mapFontIndexToPosition for positions 1 to 5, e.g. position 3 gives 14 and 14 maps back to
     * position 3.
     */
    public static int mapUiModeType(int index) {
        switch (index) {
            case 1:
                return 12;
            case 2:
                return 1;
            case 3:
                return 14;
            case 4:
                return 15;
            case 5:
                return 11;
            default:
                try {
                    // Position 0 and any unknown position read the value reflectively from the
                    // named static field, so this compiles against a platform class without that
                    // field.
                    return MiuiConfiguration.class.getField("UI_MODE_TYPE_SCALE_EXTRAL_SMALL").getInt(MiuiConfiguration.class);
                } catch (Exception e) {
                    // Any reflection failure, such as the field being absent or inaccessible,
                    // falls back to 10.
                    return 10;
                }
        }
    }

    /**
     * Maps a stored ui mode to a slider position: 12 to 1, 1 to 2, 14 to 3, 15 to 4, 11 to 5, and
     * any other value to 0; this is why showFontSettingsDialog rewrites 13 to 1 before calling it.
     */
    private static int mapFontIndexToPosition(int uiMode) {
        if (uiMode != 1) {
            if (uiMode != 11) {
                if (uiMode != 12) {
                    if (uiMode != 14) {
                        return uiMode != 15 ? 0 : 4;
                    }
                    return 3;
                }
                return 1;
            }
            return 5;
        }
        return 2;
    }

    /**
     * Picks the plural form for the quantity and also substitutes the quantity into it, so the
     * same number drives both grammar and text.
     */
    private static String getQuantityText(int pluralsId, int quantity) {
        return Application.getInstance().getResources().getQuantityString(pluralsId, quantity, Integer.valueOf(quantity));
    }

    /**
     * Runs on the font dialog's OK; it converts the slider position back to a ui mode value and
     * pairs it with the weight progress as {uiMode, weight}.
     */
    static void reportFontSettings(FontSizeCustomView fontSizeCustomView, FontWeightAdjustView fontWeightAdjustView, IntArrayCallback callback, DialogInterface dialog, int which) {
        // A position of 0 goes through the reflective default in mapUiModeType, so the stored
        // value for the first position depends on the platform field.
        int uiMode = mapUiModeType(fontSizeCustomView.getCurrentIndex());
        int progress = fontWeightAdjustView.getProgress();
        if (callback != null) {
            callback.onValuesPicked(new int[]{uiMode, progress});
        }
    }

    /**
     * Builds {selected option, first progress, second progress}, the same layout
     * showBrightnessSliders reads from its values argument, so a saved array round-trips
     * unchanged.
     */
    static void reportSelectedVolume(IntArrayCallback callback, ConstraintLayout firstLayout, SeekBar firstSeekBar, SeekBar secondSeekBar, DialogInterface dialog, int which) {
        if (callback != null) {
            // Selection state comes from the panel's selected flag set by updateSelectionState: 0
            // when the first panel is selected, 1 otherwise.
            int selectedOption = !firstLayout.isSelected() ? 1 : 0;
            int progress = firstSeekBar.getProgress();
            int progress2 = secondSeekBar.getProgress();
            callback.onValuesPicked(new int[]{selectedOption, progress, progress2});
        }
    }

    /**
     * Reports the slider progress as a decimal string; the callback is skipped when null, and the
     * dialog still closes.
     */
    static void reportTextValue(TextCallback callback, SeekBar seekBar, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onTextPicked(String.valueOf(seekBar.getProgress()));
        }
    }

    /**
     * The progress values are read before the null check, but only delivered, as {ring, alarm,
     * music}, when a callback exists.
     */
    static void reportVolumeSliders(SeekBar ringSeekBar, SeekBar alarmSeekBar, SeekBar musicSeekBar, IntArrayCallback callback, DialogInterface dialog, int which) {
        int progress = ringSeekBar.getProgress();
        int progress2 = alarmSeekBar.getProgress();
        int progress3 = musicSeekBar.getProgress();
        if (callback != null) {
            callback.onValuesPicked(new int[]{progress, progress2, progress3});
        }
    }

    /**
     * Row-tap listener of the absorbed condition: row 0 turns the scratch copy on and row 1 off;
     * nothing reaches the real item until OK.
     */
    static void setAbsorbedConditionEnabled(AbsorbedConditionItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the airplane result; row 0 means on.
     */
    static void setAirplaneResultEnabled(AirplaneResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the auto-brightness result; row 0 means on.
     */
    static void setAutoBrightnessEnabled(AutoBrightnessResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the Bluetooth condition; row 0 means on.
     */
    static void setBluetoothConditionEnabled(BluetoothConditionItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the Bluetooth result; row 0 means on.
     */
    static void setBluetoothResultEnabled(BluetoothResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * With modes, row 3 disables and rows 0 to 2 enable with that row as the state; for example
     * which 2 gives switch on with state 2, and which 3 gives switch off with state 0. Without
     * modes, row 0 means on.
     */
    static void setChargeConditionValues(boolean modeSupported, ChargeConditionItem item, DialogInterface dialog, int which) {
        if (modeSupported) {
            item.setSwitchValue(which != 3);
            int modeIndex = which;
            if (which == 3) {
                // Row 3 has no mode of its own, so the stored state is reset to 0 while the switch
                // is off.
                modeIndex = 0;
            }
            item.setState(modeIndex);
        } else {
            item.setSwitchValue(which == 0);
        }
    }

    /**
     * Row-tap listener for the dark result; row 0 means on.
     */
    static void setDarkResultEnabled(DarkResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the dial-tone result; row 0 means on.
     */
    static void setDialToneEnabled(DialToneResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the disturb result; row 0 means on.
     */
    static void setDisturbResultEnabled(DisturbResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the drive result; row 0 means on.
     */
    static void setDriveResultEnabled(DriveResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the eye-care result; row 0 means on.
     */
    static void setEyeCareEnabled(EyeCareResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the headset condition; row 0 means on.
     */
    static void setHeadsetConditionEnabled(HeadsetConditionItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the hotspot condition; row 0 means on.
     */
    static void setHotspotConditionEnabled(HotspotConditionItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the hotspot result; row 0 means on.
     */
    static void setHotspotResultEnabled(HotspotResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Stores the tapped row (0 or 1 in the two-row call dialog) as the in-call type of the scratch
     * copy.
     */
    static void setInCallConditionValue(InCallConditionItem item, DialogInterface dialog, int which) {
        item.setInCallType(which);
    }

    /**
     * Stores the tapped row (0 to 4) as the lock-screen index of the scratch copy.
     */
    static void setLockScreenResultState(LockScreenResultItem item, DialogInterface dialog, int which) {
        item.setLockScreenIndex(which);
    }

    /**
     * Row-tap listener for the location condition; row 0 means on.
     */
    static void setLocationConditionEnabled(LocationConditionItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the location result; row 0 means on.
     */
    static void setLocationResultEnabled(LocationResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the mute condition; row 0 means on.
     */
    static void setMuteConditionEnabled(MuteConditionItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the mute result; row 0 means on.
     */
    static void setMuteResultEnabled(MuteResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the network result; row 0 means on.
     */
    static void setNetworkResultEnabled(NetworkResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the NFC result; row 0 means on.
     */
    static void setNfcResultEnabled(NfcResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the rotate-off result; row 0 means on.
     */
    static void setRotateOffEnabled(RotateOffResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the save-battery result; row 0 means on.
     */
    static void setSaveBatteryEnabled(SaveBatteryResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the screen-display result; row 0 means on.
     */
    static void setScreenDisplayEnabled(ScreenDisplayResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the touch result; row 0 means on.
     */
    static void setTouchResultEnabled(TouchResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the twinkle result; row 0 means on.
     */
    static void setTwinkleEnabled(TwinkleResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the WLAN condition; row 0 means on.
     */
    static void setWlanConditionEnabled(WlanConditionItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Row-tap listener for the WLAN result; row 0 means on.
     */
    static void setWlanResultEnabled(WlanResultItem item, DialogInterface dialog, int which) {
        item.setSwitchValue(which == 0);
    }

    /**
     * Two-row single-choice dialog pattern shared by most show*Dialog methods: checkedItem
     * preselects a row, the choice listener gets the tapped row index, the OK button runs the
     * confirm listener, and the negative button has no listener so it only closes.
     */
    public static void showAbsorbedChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_15);
        String second = getStringValue(R.string.auto_task_dialogs_second_15);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_absorbed_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the auto-brightness result.
     */
    public static void showAutoBrightnessDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_4);
        String second = getStringValue(R.string.auto_task_dialogs_second_5);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_auto_brightness_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Four rows: three preset durations built from quantities 30, 60 and 90, and a custom row at
     * index 3 that confirmAbsorbedResult turns into a number picker.
     */
    public static void showBrightnessChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String quantityString = getQuantityText(R.plurals.auto_task_dialogs_quantity_string_2, 30);
        String quantityString2 = getQuantityText(R.plurals.auto_task_dialogs_quantity_string_2, 60);
        String quantityString3 = getQuantityText(R.plurals.auto_task_dialogs_quantity_string_2, 90);
        // The custom row's text is formatted with 30 as its argument.
        String custom = getFormattedString(R.string.auto_task_dialogs_custom, 30);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_brightness_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{quantityString, quantityString2, quantityString3, custom}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Single-slider dialog for screen brightness: the slider spans 0 to 100, the max label shows
     * 100, and the min label is reused to show the current value.
     */
    public static void showBrightnessDialog(Context context, int brightness, TextCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.auto_task_dialogs_brightness_dialog, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.auto_task_dialogs_seek_bar);
        seekBar.setMax(100);
        TextView minLabel = (TextView) view.findViewById(R.id.auto_task_dialogs_min_label);
        TextView maxLabel = (TextView) view.findViewById(R.id.auto_task_dialogs_max_label);
        // The min label is first set to 0, so it is already correct if the slider stays at 0.
        minLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, Integer.valueOf(0)));
        maxLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, Integer.valueOf(100)));
        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar changedSeekBar, int progress, boolean fromUser) {
                // Each change rewrites the min label with the current value, so it acts as a live
                // readout rather than a fixed minimum.
                minLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, Integer.valueOf(progress)));
            }
        });
        // The listener is attached before this call, so seeding the slider also updates the
        // readout; values beyond 100 are clamped by the seek bar.
        seekBar.setProgress(brightness);
        seekBar.setContentDescription(getStringValue(R.string.auto_task_dialogs_brightness_dialog_title));
        // OK reports the slider value as text; Cancel closes without touching the item.
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_brightness_dialog_title)).setView(view).setPositiveButton(R.string.ok, (dialog, which) -> reportTextValue(callback, seekBar, dialog, which)).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two selectable panels, each with its own slider, of which only one is active at a time;
     * values is {selected option, first progress, second progress} and is used by the battery
     * condition.
     */
    public static void showBrightnessSliders(Context context, int[] values, IntArrayCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.auto_task_dialogs_brightness_sliders, null);
        // Both panels come from the same child layout and reuse the same ids, so each lookup is
        // scoped to its own panel to get the right views.
        ConstraintLayout firstLayout = (ConstraintLayout) view.findViewById(R.id.auto_task_dialogs_first_layout);
        ConstraintLayout secondLayout = (ConstraintLayout) view.findViewById(R.id.auto_task_dialogs_second_layout);
        TextView firstTitle = (TextView) firstLayout.findViewById(R.id.auto_task_dialogs_first_title);
        SeekBar firstSeekBar = (SeekBar) firstLayout.findViewById(R.id.auto_task_dialogs_first_seek_bar);
        TextView firstMinLabel = (TextView) firstLayout.findViewById(R.id.auto_task_dialogs_first_min_label);
        TextView firstMaxLabel = (TextView) firstLayout.findViewById(R.id.auto_task_dialogs_first_max_label);
        Group firstGroup = (Group) firstLayout.findViewById(R.id.auto_task_dialogs_first_group);
        TextView secondTitle = (TextView) secondLayout.findViewById(R.id.auto_task_dialogs_first_title);
        SeekBar secondSeekBar = (SeekBar) secondLayout.findViewById(R.id.auto_task_dialogs_first_seek_bar);
        TextView secondMinLabel = (TextView) secondLayout.findViewById(R.id.auto_task_dialogs_first_min_label);
        TextView secondMaxLabel = (TextView) secondLayout.findViewById(R.id.auto_task_dialogs_first_max_label);
        Group secondGroup = (Group) secondLayout.findViewById(R.id.auto_task_dialogs_first_group);
        // Both sliders are labelled with a range of 1 to 100.
        Integer minValue = 1;
        firstMinLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, minValue));
        Integer maxValue = 100;
        firstMaxLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, maxValue));
        secondMinLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, minValue));
        secondMaxLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, maxValue));
        firstTitle.setText(context.getText(R.string.auto_task_dialogs_first_title_text));
        secondTitle.setText(context.getText(R.string.auto_task_dialogs_second_title_text));
        firstSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // The readout never drops below 1, so a progress of 0 is shown as 1, matching the
                // labelled minimum.
                firstMinLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, Integer.valueOf(Math.max(1, progress))));
            }
        });
        secondSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                secondMinLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, Integer.valueOf(Math.max(1, progress))));
            }
        });
        // Missing or too-short data falls back to {1, 20, 60}: the second panel selected, with the
        // first slider at 20 and the second at 60.
        if (values == null || values.length < 3) {
            values = new int[]{1, 20, 60};
        }
        // Readouts are set explicitly as well as through the listeners, so they are correct even
        // when setProgress does not change the value.
        firstMinLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, Integer.valueOf(Math.max(1, values[1]))));
        secondMinLabel.setText(getFormattedString(R.string.auto_task_dialogs_first_max_label_text, Integer.valueOf(Math.max(1, values[2]))));
        firstSeekBar.setProgress(values[1]);
        secondSeekBar.setProgress(values[2]);
        // Option 0 selects the first panel; any other value selects the second, so exactly one
        // panel is active.
        updateSelectionState(values[0] == 0, firstLayout, firstTitle, firstGroup, firstSeekBar);
        updateSelectionState(values[0] != 0, secondLayout, secondTitle, secondGroup, secondSeekBar);
        firstSeekBar.setContentDescription(firstTitle.getText().toString());
        secondSeekBar.setContentDescription(secondTitle.getText().toString());
        // Each panel passes its own min and max labels, so the delayed announcement speaks that
        // panel's readout.
        firstLayout.setOnClickListener(clickedView -> applyFirstOptionState(firstLayout, firstTitle, firstGroup, firstSeekBar, secondLayout, secondTitle, secondGroup, secondSeekBar, firstMinLabel, firstMaxLabel, clickedView));
        secondLayout.setOnClickListener(clickedView -> applySecondOptionState(firstLayout, firstTitle, firstGroup, firstSeekBar, secondLayout, secondTitle, secondGroup, secondSeekBar, secondMinLabel, secondMaxLabel, clickedView));
        // While this panel is the active one (its group visible) it is announced as selected and
        // not clickable; otherwise it is offered as a clickable, unchecked checkable item.
        firstLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (firstGroup.getVisibility() == View.VISIBLE) {
                    info.setClickable(false);
                    // 16 is the platform value of AccessibilityNodeInfo's click action, removed
                    // here so the active panel offers no click.
                    info.removeAction(16);
                    info.setSelected(true);
                    return;
                }
                info.setClickable(true);
                info.addAction(16);
                info.setSelected(false);
                info.setCheckable(true);
                info.setChecked(false);
            }
        });
        secondLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (secondGroup.getVisibility() == View.VISIBLE) {
                    info.setClickable(false);
                    info.removeAction(16);
                    info.setSelected(true);
                    return;
                }
                info.setClickable(true);
                info.addAction(16);
                info.setSelected(false);
                info.setCheckable(true);
                info.setChecked(false);
            }
        });
        // OK reports the selected panel and both slider values, whichever panel is active.
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_brightness_sliders_title)).setView(view).setPositiveButton(R.string.ok, (dialog, which) -> reportSelectedVolume(callback, firstLayout, firstSeekBar, secondSeekBar, dialog, which)).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * The title uses the same string as the first row.
     */
    public static void showCallChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_23);
        String second = getStringValue(R.string.auto_task_dialogs_second_2);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_first_23)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Plain confirmation dialog whose positive button, labelled like the title, runs the given
     * listener; the negative button only closes.
     */
    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_confirm_dialog_text)).setMessage(getStringValue(R.string.auto_task_dialogs_confirm_dialog_message)).setPositiveButton(R.string.auto_task_dialogs_confirm_dialog_text, listener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the headset condition.
     */
    public static void showDataChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first);
        String second = getStringValue(R.string.auto_task_dialogs_second_3);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_data_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the mute condition.
     */
    public static void showDisplayChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_14);
        String second = getStringValue(R.string.auto_task_dialogs_second_23);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_display_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Font dialog combining a size slider and a weight control with a live preview; values is {ui
     * mode, weight progress}.
     */
    public static void showFontSettingsDialog(Context context, int[] values, IntArrayCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.auto_task_dialogs_font_settings_dialog, null);
        int sizeMode;
        int weight;
        // Missing or short values fall back to FontDefaults for both the size mode and the weight.
        if (values != null && values.length >= 2) {
            sizeMode = values[0];
            weight = values[1];
        } else {
            sizeMode = FontDefaults.getFontSizeMode();
            weight = FontDefaults.getFontWeight(context);
        }
        // Mode 13 has no slider position in mapFontIndexToPosition, so it is treated as 1; it
        // shows at position 2, and OK then stores 1 in its place.
        if (sizeMode == 13) {
            sizeMode = 1;
        }
        TextView previewText = (TextView) view.findViewById(R.id.auto_task_dialogs_preview_text);
        FontSizeCustomView fontSizeCustomView = (FontSizeCustomView) view.findViewById(R.id.auto_task_dialogs_font_size_custom_view);
        FontWeightAdjustView fontWeightAdjustView = (FontWeightAdjustView) view.findViewById(R.id.auto_task_dialogs_font_weight_adjust_view);
        // The slider position is derived from the ui mode, for example 15 gives position 4.
        int pointIndex = mapFontIndexToPosition(sizeMode);
        previewText.setText(fontSizeCustomView.getCurrentText());
        // Both the current and last point index are set to the same position.
        fontSizeCustomView.setCurrentPointIndex(pointIndex);
        fontSizeCustomView.setLastCurrentPointIndex(pointIndex);
        // Size changes refresh the preview and speak the new size text.
        fontSizeCustomView.setFontSizeChangeListener(index -> updateFontWithAnnounce(previewText, fontSizeCustomView, fontWeightAdjustView, index));
        fontWeightAdjustView.setFontWeight(weight);
        // Weight changes only refresh the preview, without an announcement.
        fontWeightAdjustView.setFontWeightChangeListener(progress -> refreshFontPreviewWithSize(previewText, fontSizeCustomView, fontWeightAdjustView, progress));
        // The initial preview is drawn once here, after both controls hold their starting values.
        updateFontPreview(previewText, fontSizeCustomView, fontWeightAdjustView);
        fontSizeCustomView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(getStringValue(R.string.auto_task_dialogs_info_content_description));
                // State descriptions need API 30 (R); on older releases only the fixed content
                // description is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    info.setStateDescription(fontSizeCustomView.getCurrentText());
                }
            }
        });
        fontWeightAdjustView.setContentDescription(getStringValue(R.string.auto_task_dialogs_font_weight_adjust_view_content_description));
        // OK reports {ui mode, weight} from the controls' current state.
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_font_settings_dialog_title)).setView(view).setPositiveButton(R.string.ok, (dialog, which) -> reportFontSettings(fontSizeCustomView, fontWeightAdjustView, callback, dialog, which)).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the dial-tone result.
     */
    public static void showHotspotChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_8);
        String second = getStringValue(R.string.auto_task_dialogs_second_9);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_hotspot_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Five rows for the lock-screen condition: a fixed first entry, then quantities 5, 10, 15 and
     * 30 from the plurals resource, at indices 1 to 4.
     */
    public static void showMinuteChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String stringValue = getStringValue(R.string.auto_task_dialogs_string_value);
        String quantityString = getQuantityText(R.plurals.auto_task_dialogs_quantity_string, 5);
        String quantityString2 = getQuantityText(R.plurals.auto_task_dialogs_quantity_string, 10);
        String quantityString3 = getQuantityText(R.plurals.auto_task_dialogs_quantity_string, 15);
        String quantityString4 = getQuantityText(R.plurals.auto_task_dialogs_quantity_string, 30);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_minute_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{stringValue, quantityString, quantityString2, quantityString3, quantityString4}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the touch result.
     */
    public static void showModeChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_20);
        String second = getStringValue(R.string.auto_task_dialogs_second_20);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_mode_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the twinkle result.
     */
    public static void showModeSelectDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_7);
        String second = getStringValue(R.string.auto_task_dialogs_second_8);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_mode_select_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row dialog shared by the Bluetooth condition and the Bluetooth result.
     */
    public static void showNetworkChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_5);
        String second = getStringValue(R.string.auto_task_dialogs_second_6);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_network_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the NFC result.
     */
    public static void showNfcChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_16);
        String second = getStringValue(R.string.auto_task_dialogs_second_16);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_nfc_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the disturb result.
     */
    public static void showNotifyChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_22);
        String second = getStringValue(R.string.auto_task_dialogs_second_22);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_notify_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Builds the picker in code rather than from a layout; it holds a value from 20 to 100 and
     * reports each change to valueChangeListener.
     */
    public static void showNumberPickerDialog(Context context, int value, NumberPicker.OnValueChangeListener valueChangeListener, DialogInterface.OnClickListener listener) {
        NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setMinValue(20);
        numberPicker.setMaxValue(100);
        numberPicker.setLabel(getStringValue(R.string.auto_task_dialogs_number_picker_label));
        // The change listener is attached before the starting value is set.
        numberPicker.setOnValueChangedListener(valueChangeListener);
        numberPicker.setValue(value);
        // There is only a positive button, so the picker's OK is the one commit point; dismissing
        // it another way commits nothing to the item.
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_custom)).setView(numberPicker).setPositiveButton(android.R.string.ok, listener).show();
    }

    /**
     * Two-row on/off dialog for the absorbed condition.
     */
    public static void showPickerChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_2);
        String second = getStringValue(R.string.auto_task_dialogs_second);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_picker_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the drive result.
     */
    public static void showRotateChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_9);
        String second = getStringValue(R.string.auto_task_dialogs_second_10);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_rotate_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the save-battery result.
     */
    public static void showSaveBatteryChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_18);
        String second = getStringValue(R.string.auto_task_dialogs_second_18);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_save_battery_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Message dialog whose OK runs the listener and whose negative button only closes.
     */
    public static void showSaveBatteryDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_save_battery_dialog_title)).setMessage(getStringValue(R.string.auto_task_dialogs_save_battery_dialog_message)).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Same five-row shape as showMinuteChoiceDialog, with the quantities 5, 10, 15 and 30 from a
     * different plurals resource; it is used by the lock-screen result.
     */
    public static void showSecondChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String stringValue = getStringValue(R.string.auto_task_dialogs_string_value);
        String quantityString = getQuantityText(R.plurals.auto_task_dialogs_quantity_string_3, 5);
        String quantityString2 = getQuantityText(R.plurals.auto_task_dialogs_quantity_string_3, 10);
        String quantityString3 = getQuantityText(R.plurals.auto_task_dialogs_quantity_string_3, 15);
        String quantityString4 = getQuantityText(R.plurals.auto_task_dialogs_quantity_string_3, 30);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_second_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{stringValue, quantityString, quantityString2, quantityString3, quantityString4}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row dialog shared by the hotspot condition and the hotspot result.
     */
    public static void showSilenceChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_11);
        String second = getStringValue(R.string.auto_task_dialogs_second_12);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_silence_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the mute result.
     */
    public static void showSoundChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_13);
        String second = getStringValue(R.string.auto_task_dialogs_second_14);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_sound_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row dialog shared by the WLAN condition and the WLAN result.
     */
    public static void showSoundModeDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_21);
        String second = getStringValue(R.string.auto_task_dialogs_second_21);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_sound_mode_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Charge-condition dialog whose rows depend on charge-mode support. Its checkedItem and row
     * meanings must match the support value dispatchConditionAction captured.
     */
    public static void showSoundPickerDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        CharSequence[] items;
        // With modes there are four rows; the last one reuses the second text of the two-row list,
        // and index 3 is the row that setChargeConditionValues treats as off.
        if (BatteryUtils.isChargeModeSupported()) {
            items = new CharSequence[]{getStringValue(R.string.auto_task_dialogs_items_1), getStringValue(R.string.auto_task_dialogs_items_2_2), getStringValue(R.string.auto_task_dialogs_items_3), getStringValue(R.string.auto_task_dialogs_items_2)};
        } else {
            items = new CharSequence[]{getStringValue(R.string.auto_task_dialogs_items_1), getStringValue(R.string.auto_task_dialogs_items_2)};
        }
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_sound_picker_dialog_title)).setSingleChoiceItems(items, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the dark result.
     */
    public static void showSyncChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_6);
        String second = getStringValue(R.string.auto_task_dialogs_second_7);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_sync_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row dialog shared by the location condition and the location result.
     */
    public static void showTimeChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_12);
        String second = getStringValue(R.string.auto_task_dialogs_second_13);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_time_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the eye-care result.
     */
    public static void showTouchChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_10);
        String second = getStringValue(R.string.auto_task_dialogs_second_11);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_touch_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    // Slider values are ordered ring, alarm, music
    public static void showVolumeDialog(Context context, int[] volumes, IntArrayCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.auto_task_dialogs_volume_dialog, null);
        // "audio" is the platform audio service name; the layout is already inflated before this
        // lookup.
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Without an audio manager the slider ranges cannot be set, so no dialog is shown and the
        // callback is never called.
        if (audioManager == null) {
            return;
        }
        TextView ringLabel = (TextView) view.findViewById(R.id.auto_task_dialogs_ring_label);
        SeekBar ringSeekBar = (SeekBar) view.findViewById(R.id.auto_task_dialogs_ring_seek_bar);
        SeekBar alarmSeekBar = (SeekBar) view.findViewById(R.id.auto_task_dialogs_alarm_seek_bar);
        TextView musicLabel = (TextView) view.findViewById(R.id.auto_task_dialogs_music_label);
        SeekBar musicSeekBar = (SeekBar) view.findViewById(R.id.auto_task_dialogs_music_seek_bar);
        TextView alarmLabel = (TextView) view.findViewById(R.id.auto_task_dialogs_alarm_label);
        // Ranges follow the platform stream maxima: 2 is the ring stream, 4 the alarm stream and 3
        // the music stream.
        ringSeekBar.setMax(audioManager.getStreamMaxVolume(2));
        alarmSeekBar.setMax(audioManager.getStreamMaxVolume(4));
        musicSeekBar.setMax(audioManager.getStreamMaxVolume(3));
        int ringVolume;
        int alarmVolume;
        int musicVolume;
        // Saved volumes are used when at least three are present; otherwise the sliders start at
        // the streams' current levels.
        if (volumes != null && volumes.length >= 3) {
            ringVolume = volumes[0];
            alarmVolume = volumes[1];
            musicVolume = volumes[2];
        } else {
            ringVolume = audioManager.getStreamVolume(2);
            alarmVolume = audioManager.getStreamVolume(4);
            musicVolume = audioManager.getStreamVolume(3);
        }
        ringSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // The ring label switches between two icons depending on whether the ring slider
                // is at 0 or above.
                loadCompoundDrawable(ringLabel, progress == 0 ? R.drawable.auto_task_dialogs_progress_changed_drawable : R.drawable.auto_task_dialogs_progress_changed_drawable_2);
            }
        });
        musicSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // The music label switches icons the same way for 0 and non-zero; the alarm slider
                // has no listener, so its label keeps its layout icon.
                loadCompoundDrawable(musicLabel, progress == 0 ? R.drawable.auto_task_dialogs_progress_changed_drawable_3 : R.drawable.auto_task_dialogs_progress_changed_drawable_4);
            }
        });
        // The listeners are attached first so seeding can update the icons; saved values above a
        // stream's maximum are clamped by the seek bar.
        ringSeekBar.setProgress(ringVolume);
        alarmSeekBar.setProgress(alarmVolume);
        musicSeekBar.setProgress(musicVolume);
        // Each slider is described by its label's text for accessibility services.
        ringSeekBar.setContentDescription(ringLabel.getText().toString());
        alarmSeekBar.setContentDescription(alarmLabel.getText().toString());
        musicSeekBar.setContentDescription(musicLabel.getText().toString());
        // OK reports {ring, alarm, music} from the sliders; Cancel keeps the item's saved volumes.
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_volume_dialog_title)).setView(view).setPositiveButton(R.string.ok, (dialog, which) -> reportVolumeSliders(ringSeekBar, alarmSeekBar, musicSeekBar, callback, dialog, which)).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the screen-display result.
     */
    public static void showWakeChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_19);
        String second = getStringValue(R.string.auto_task_dialogs_second_19);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_wake_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the airplane result.
     */
    public static void showWakeChoiceDialog2(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_3);
        String second = getStringValue(R.string.auto_task_dialogs_second_4);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_wake_choice_dialog2_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Two-row on/off dialog for the rotate-off result.
     */
    public static void showWlanChoiceDialog(Context context, int checkedItem, DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener confirmListener) {
        String first = getStringValue(R.string.auto_task_dialogs_first_17);
        String second = getStringValue(R.string.auto_task_dialogs_second_17);
        new AlertDialog.Builder(context).setTitle(getStringValue(R.string.auto_task_dialogs_wlan_choice_dialog_title)).setSingleChoiceItems(new CharSequence[]{first, second}, checkedItem, choiceListener).setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    /**
     * Resolves strings through the Application instance rather than the dialog's context.
     */
    private static String getStringValue(int resId) {
        return Application.getInstance().getString(resId);
    }

    /**
     * Like getStringValue, but substitutes formatArgs into the resource's format string.
     */
    private static String getFormattedString(int resId, Object... formatArgs) {
        return Application.getInstance().getString(resId, formatArgs);
    }

    /**
     * Redraws the preview from the controls' current state: text from the size control, plus a
     * suffix when the weight is off its middle value, a typeface from the weight, and a size
     * chosen by slider position.
     */
    private static void updateFontPreview(TextView textView, FontSizeCustomView fontSizeCustomView, FontWeightAdjustView fontWeightAdjustView) {
        StringBuilder sb = new StringBuilder();
        sb.append(fontSizeCustomView.getCurrentText());
        int progress = fontWeightAdjustView.getProgress();
        // At progress 50 no suffix is added; below 50 one suffix string is used and above 50
        // another. The suffix is skipped entirely when DebugFlags.ENABLED is set.
        if (!DebugFlags.ENABLED && progress != 50) {
            sb.append(" ");
            sb.append(Application.getInstance().getString(progress < 50 ? R.string.auto_task_dialogs_sb_2 : R.string.auto_task_dialogs_sb));
        }
        textView.setText(sb.toString());
        // The weight is derived from the weight progress and the view's text size at this point,
        // and is turned into a typeface further down.
        int weight = FontStyleMath.getWeight(5, textView.getTextSize(), 0, progress);
        int dimenId;
        // Positions 0, 1, 3, 4 and 5 each have their own dimension; position 2 and any other index
        // use the default.
        switch (fontSizeCustomView.getCurrentIndex()) {
            case 0:
                dimenId = R.dimen.auto_task_dialogs_dimen_id;
                break;
            case 1:
                dimenId = R.dimen.auto_task_dialogs_dimen_id_6;
                break;
            case 3:
                dimenId = R.dimen.auto_task_dialogs_dimen_id_4;
                break;
            case 4:
                dimenId = R.dimen.auto_task_dialogs_dimen_id_3;
                break;
            case 5:
                dimenId = R.dimen.auto_task_dialogs_dimen_id_2;
                break;
            default:
                dimenId = R.dimen.auto_task_dialogs_dimen_id_5;
                break;
        }
        textView.setTypeface(FontStyleMath.getTypeface(weight, 0));
        // getDimension already returns pixels, so the size is applied in px units and no further
        // scaling happens.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Application.getInstance().getResources().getDimension(dimenId));
    }

    /**
     * Size-change handler: redraws the preview, then speaks the new size text; the index argument
     * is not read because the text comes from the control itself.
     */
    static void updateFontWithAnnounce(TextView textView, FontSizeCustomView fontSizeCustomView, FontWeightAdjustView fontWeightAdjustView, int index) {
        updateFontPreview(textView, fontSizeCustomView, fontWeightAdjustView);
        fontSizeCustomView.announceForAccessibility(fontSizeCustomView.getCurrentText());
    }

    /**
     * Weight-change handler: the progress argument is not read, since updateFontPreview queries
     * the weight control directly.
     */
    static void refreshFontPreviewWithSize(TextView textView, FontSizeCustomView fontSizeCustomView, FontWeightAdjustView fontWeightAdjustView, int progress) {
        updateFontPreview(textView, fontSizeCustomView, fontWeightAdjustView);
    }

    /**
     * Applies the selected or unselected look to one slider panel; the selected flag it sets is
     * what reportSelectedVolume and the accessibility delegates read.
     */
    private static void updateSelectionState(boolean selected, View container, TextView title, Group group, View seekBar) {
        container.setSelected(selected);
        // An unselected slider becomes INVISIBLE and keeps its space, while the group becomes GONE
        // and gives its space up.
        seekBar.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        group.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The title colour marks which panel is active.
        title.setTextColor(Application.getInstance().getColor(selected ? R.color.auto_task_dialogs_title_text_color : R.color.auto_task_dialogs_title_text_color_2));
    }
}
