/*
 * Inflates a settings panel whose switch and two-item spinner edit the real-change flag and gender
 * type held by VoiceChangerTipsHelper. Clicks on the close, edit and test views and mode changes
 * go to an optional MainContent listener set through setMainContent. Turning the switch on is
 * gated: without a ServerTimeManager login a login dialog opens, and without permission a
 * permission dialog opens; DialogManager callbacks then uncheck the switch or apply the state.
 * refreshState copies the stored values back into the widgets and runs at the end of initView,
 * after the listeners are attached, so its setSelection and setChecked pass through those
 * listeners.
 */
package com.miui.soltezo.voicechanger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.audio2.PermissionUtils;
import app.device2.NetworkStateUtils;
import app.voice.ServerTimeManager;
import toast.VoiceChangerTipsHelper;

import com.miui.common.utils.BlurUtils;
import com.miui.gamebooster.customview.DialogManager;
import com.miui.soltezo.widget.DebouncedClickListener;
import com.miui.soltezo.widget.SwitchButton;

import java.util.Map;

import miuix.appcompat.widget.Spinner;
import com.miui.securitycenter.R;

/**
 * 変声器の設定ビュー
 */
public class SettingsView extends ConstraintLayout {

    /**
     * After refreshState its checked state mirrors VoiceChangerTipsHelper.isRealChange;
     * programmatic setChecked calls also pass through the listener set in initView.
     */
    private SwitchButton enableSwitch;
    /**
     * Position 0 stands for gender type 1 and position 1 for type 2; see mapModeToValue.
     */
    private Spinner modeSpinner;

    private TextView titleView;
    private TextView editButton;
    private TextView resetButton;
    /**
     * Set in initView and used for the permission and network checks.
     */
    private Context context;

    /**
     * Null until setMainContent is called; each call site checks for null, so events arriving
     * before that are dropped.
     */
    private MainContent contentListener;

    public SettingsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.style.settings_view_this);
    }

    /**
     * Both constructors end here, so the layout, the listeners and the first refreshState are set
     * up once per instance.
     */
    public SettingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Cancel unchecks the switch; confirm applies isChecked through applyVoiceState. Both
     * handlers ignore the result map.
     */
    private void showPermissionDialog(boolean isChecked) {
        DialogManager.getInstance().showDialogFromResources(this,
                R.string.settings_view_permission_dialog_message,
                R.string.settings_view_permission_dialog_first_button,
                R.string.settings_view_permission_dialog_second_button,
                map -> handleSyncCancel(map), map -> applyVoiceState(isChecked, map));
    }

    /**
     * Both outcomes uncheck the switch; only the confirm side also calls startVoiceChangeFromUser.
     */
    private void showLoginDialog() {
        DialogManager.getInstance().showDialogFromResources(this,
                R.string.settings_view_login_dialog_message,
                R.string.auto_task_dialogs_absorbed_choice_dialog_text,
                R.string.settings_view_login_dialog_second_button,
                map -> handleSyncFailure(map), map -> handleSyncSuccess(map));
    }

    /**
     * Maps a spinner position to a stored gender type: 0 gives 1, while 1 or any other position
     * gives 2.
     */
    private int mapModeToValue(int position) {
        return position == 0 ? 1 : 2;
    }

    private void initView(Context context) {
        this.context = context;
        // With this view as root, the layout is attached to SettingsView and View.inflate returns
        // this view, so the lookups below search its own children.
        final View contentView = inflate(context, R.layout.settings_view_content_view, this);

        BlurUtils.applyBlurBackground(this, R.color.dock_item_drag_controller_shadow_layout_background_color, this.context);

        // One listener serves all three clickable views and branches on the view id; any id it
        // does not know is ignored.
        DebouncedClickListener debouncedClickListener = new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.voice_change_settings_close) {
                    if (contentListener != null) {
                        contentListener.showSettings();
                    }
                    return;
                }
                if (viewId == R.id.voice_change_tips_test_edit) {
                    if (contentListener != null) {
                        contentListener.startVoiceChangeWithCode();
                    }
                    return;
                }
                if (viewId == R.id.voice_change_tips_test_close) {
                    if (contentListener != null) {
                        contentListener.startVoiceChangeFromUser();
                    }
                    return;
                }
            }
        };
        contentView.findViewById(R.id.voice_change_settings_close).setOnClickListener(debouncedClickListener);

        // editButton holds the tips_test_close view, whose click reaches startVoiceChangeFromUser.
        // resetButton holds tips_test_edit, whose click reaches startVoiceChangeWithCode.
        editButton = contentView.findViewById(R.id.voice_change_tips_test_close);
        editButton.setOnClickListener(debouncedClickListener);
        titleView = contentView.findViewById(R.id.voice_change_tips_test_title);
        enableSwitch = contentView.findViewById(R.id.voice_change_enable);
        resetButton = contentView.findViewById(R.id.voice_change_tips_test_edit);
        modeSpinner = contentView.findViewById(R.id.voice_change_mode);

        Context appContext = getContext();
        // The order of this array must match mapModeToValue: the first entry is saved as type 1
        // and the second as type 2.
        String[] modes = getResources().getStringArray(R.array.settings_view_modes);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(appContext, R.layout.settings_view_adapter_2,
                android.R.id.text1, modes);
        adapter.setDropDownViewResource(R.layout.settings_view_adapter_drop_down_view_resource);
        modeSpinner.setAdapter(adapter);
        resetButton.setOnClickListener(debouncedClickListener);

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int newType = mapModeToValue(position);
                // Returns early when the type is unchanged. That way setSelection in refreshState
                // does not report refreshOnStatusChange for the type already stored.
                if (newType == VoiceChangerTipsHelper.getGenderType()) {
                    return;
                }

                // Stores the same value as newType, then tells the host through
                // refreshOnStatusChange.
                VoiceChangerTipsHelper.setGenderType(mapModeToValue(position));

                if (contentListener != null) {
                    contentListener.refreshOnStatusChange();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on is gated by login and then by permission; turning off is never gated.
                if (isChecked) {
                    if (ServerTimeManager.getInstance().isLogin()) {
                        // The permission dialog shows only when both checks fail; if either
                        // passes, real change is enabled at once.
                        if (!PermissionUtils.hasPermission(context) && !PermissionUtils.isPermissionGranted()) {
                            showPermissionDialog(isChecked);
                        } else {
                            VoiceChangerTipsHelper.setRealChange(isChecked);
                        }
                    } else {
                        // The switch stays checked while the login dialog is open; both dialog
                        // results uncheck it.
                        showLoginDialog();
                    }
                } else {
                    // Also reached when handleSyncCancel, handleSyncFailure or handleSyncSuccess
                    // uncheck the switch, so each of them clears the stored flag too.
                    VoiceChangerTipsHelper.setRealChange(false);
                }
            }
        });

        // Runs after the listeners are attached, so a stored flag of true sends the switch through
        // the login and permission checks again, which can open a dialog.
        refreshState();
    }

    /**
     * Unchecking fires onCheckedChanged, which stores false; result is not read.
     */
    public void handleSyncCancel(Map result) {
        enableSwitch.setChecked(false);
    }

    /**
     * Static and ignores result; it sets the flag but leaves the switch alone, since the switch is
     * already checked.
     */
    public static void applyVoiceState(boolean enabled, Map result) {
        VoiceChangerTipsHelper.setRealChange(enabled);
    }

    public void handleSyncFailure(Map result) {
        enableSwitch.setChecked(false);
    }

    /**
     * Order matters: unchecking first clears the stored flag through the listener, and only then
     * is the host asked to start.
     */
    public void handleSyncSuccess(Map result) {
        enableSwitch.setChecked(false);
        if (contentListener != null) {
            contentListener.startVoiceChangeFromUser();
        }
    }

    public void refreshState() {
        // When unsupported, nothing is refreshed and the widgets keep their current state.
        if (!ServerTimeManager.getInstance().isSupported()) {
            return;
        }

        View view = this.editButton;
        // The button shows only when online and not logged in.
        int visibility = (NetworkStateUtils.isNetworkConnected(this.context) && !ServerTimeManager.getInstance().isLogin()) ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
        this.titleView.setText(ServerTimeManager.getInstance().getNickname());
        // Inverse of mapModeToValue: stored type 1 selects position 0; type 2, or any other value,
        // selects position 1.
        modeSpinner.setSelection(1 == VoiceChangerTipsHelper.getGenderType() ? 0 : 1);
        // setChecked fires the listener only when the state changes; going from unchecked to
        // checked reruns the login and permission checks.
        enableSwitch.setChecked(VoiceChangerTipsHelper.isRealChange());
    }

    /**
     * Passing null detaches the host, and later events are then dropped.
     */
    public void setMainContent(MainContent contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Host callbacks for the close click, the edit click, a mode change, and the test click or
     * login confirmation.
     */
    public interface MainContent {

        void showSettings();

        void startVoiceChangeWithCode();

        void refreshOnStatusChange();

        void startVoiceChangeFromUser();
    }
}
