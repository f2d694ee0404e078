/*
 * Represents one tool in the conversation toolbox and connects it to the helper that runs that
 * feature. onClick dispatches by ToolFeature to the beauty, ultra-clear, denoise, recording,
 * subtitle, interpreter or VT camera helpers and records the outcome in the cached flag. bindView
 * turns the flag and isAvailable into the icon, title, badge and spoken description. syncChecked
 * refreshes the flag from the helpers at construction and after an effect starts, and
 * onConflictChanged switches effects off when VT_CAMERA takes over. Because setChecked only stores
 * the value, a row shows a change only after it is bound again.
 */
package app.effect.model;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import conversation2.ItemAdapter;
import app.beauty.BeautySetting;
import app.beauty.BeautyUtils;
import com.miui.common.utils.ConfigUtils;
import com.miui.soltezo.beauty.BeautyWindowManager;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import conversation.ConversationManager;
import app.feature2.ToolFeature;
import app.conversation2.RecordHelper;
import app.conversation2.SimultaneousInterpreter;
import app.conversation2.TemperatureHelper;
import app.conversation2.VtCameraHelper;
import app.conversation.ConversationItemRepository;
import com.miui.common.utils.ToastUtils;
import videobox.toolbar.ToolboxButton;
import app.audio2.CallAudioUtils;
import app.audio2.ConversationUiHelper;
import app.audio2.AiSubtitleUtils;

/**
 * Toolbox button whose checked flag caches the live state of one feature. Only syncChecked and
 * setChecked change the flag.
 */
public class ConversationFeatureButton extends ToolboxButton {
    /**
     * Starts false, and stays false after construction for any feature that syncChecked does not
     * handle.
     */
    private boolean checked;

    public ConversationFeatureButton(int iconRes, int descRes, ToolFeature toolFeature) {
        super(iconRes, descRes, toolFeature);
        // Reads the live state once so a new button starts out matching whatever is already on.
        syncChecked();
    }

    /**
     * Clears the flag first so every isChecked() below reads false and each case switches its
     * effect off.
     */
    private void stopEffectByConflict() {
        setChecked(false);
        // Only FACE, PRIVACY, PORTRAIT_CENTER and LIGHT are actually stopped. ULTRACLEAR and every
        // other feature get only the cleared flag and the log line.
        switch (getFeature()) {
            case FACE:
                // isChecked() is false at this point, so this call disables VCB.
                BeautyUtils.setVcbEnable(isChecked());
                break;
            // Only reached while checked, because onConflictChanged checks that first.
            // toggleBeauty flips from the camera's current state, not from isChecked().
            case PRIVACY:
                // toggleBeauty receives the application context here, whereas onClick passes the
                // view's context.
                toggleBeauty(Application.getInstance());
                break;
            case ULTRACLEAR:
            default:
                break;
            case PORTRAIT_CENTER:
                // The stored status is written before the switch, and both calls pass false.
                BeautyUtils.setPortraitCenterStatus(isChecked());
                BeautyUtils.switchPortraitCenter(isChecked());
                break;
            case LIGHT:
                // The temperature helper is stopped before the screen light is turned off.
                ConversationManager.getInstance().getTemperatureHelper().disableScreenLight();
                TemperatureHelper.setScreenLightOn(isChecked());
                break;
        }
        Log.i("ConversationModel", "stop effect by conflict handle : " + getFeature());
    }

    /**
     * Flips the privacy camera. If privacy is supported, the camera is closed and no dialog choice
     * is stored, it shows the privacy view instead and switches nothing. The callback then records
     * the choice.
     */
    private void toggleBeauty(Context context) {
        // The current setting is read once and used for the support check, the open check and the
        // status update, so all three see the same snapshot.
        BeautySetting currentInfo = BeautyUtils.getInstance().getCurrentInfo();
        boolean isPrivacyCameraOpen = BeautyUtils.isPrivacyCameraOpen(currentInfo);
        // Only the supported path can go through the privacy dialog. The else branch always
        // toggles directly.
        if (BeautyUtils.getInstance().isPrivacyCameraSupportedFor(currentInfo)) {
            if (isPrivacyCameraOpen || BeautyUtils.isDialogPrivacyOn()) {
                // The toast appears only when turning on after an earlier dialog.
                if (!isPrivacyCameraOpen) {
                    BeautyWindowManager.getInstance().showToast(context.getString(R.string.conversation_toolbox_privacy_toast));
                }
                // The status is recorded before the camera is switched, in both branches.
                BeautyUtils.getInstance().setPrivacyCameraStatus(!isPrivacyCameraOpen, currentInfo);
                BeautyUtils.getInstance().switchPrivacyCamera(!isPrivacyCameraOpen);
                return;
            }
            // onClick still inverts the flag after this returns. The callback later overwrites it
            // with the dialog result.
            BeautyWindowManager.getInstance().showPrivacyView(new EffectToggleCallback(this));
            // setPrivacyDialog(true) runs only on this dialog path.
            BeautyUtils.setPrivacyDialog(true);
        } else {
            // This toast is shown only when turning the camera on.
            if (BeautyUtils.getInstance().isPrivacyCameraSwitchable(currentInfo) && !isPrivacyCameraOpen) {
                BeautyWindowManager.getInstance().showToast(context.getString(R.string.conversation_toolbox_privacy_switch_toast));
            }
            BeautyUtils.getInstance().setPrivacyCameraStatus(!isPrivacyCameraOpen, currentInfo);
            BeautyUtils.getInstance().switchPrivacyCamera(!isPrivacyCameraOpen);
        }
    }

    @Override
    public int getDescResId() {
        // Only VOICE_RECORD, and only while checked, swaps to the recording label.
        return getFeature() == ToolFeature.VOICE_RECORD ? isChecked() ? R.string.conversation_toolbox_vt_camera_record : super.getDescResId() : super.getDescResId();
    }

    @Override
    public boolean isAvailable() {
        ToolFeature feature = getFeature();
        // Starts false. Each multi-condition case sets it to true only when all of that case's
        // conditions hold.
        boolean available = false;
        // Listed conversation features are all unavailable while the VT camera picker is active.
        // This check runs before the per-feature rules.
        if (ConversationManager.getConversationFeatures().contains(feature)) {
            if (VtCameraHelper.companion.isDeviceSupport() && ConversationManager.getInstance().getVtCameraHelper().isStatePicker()) {
                return false;
            }
        }
        switch (feature) {
            case FACE:
                // Features with a single condition return their scene check directly.
                return ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.FACE);
            case ULTRACLEAR:
                // ULTRACLEAR needs both its scene and an active denoise.
                if (ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.ULTRACLEAR) && ConversationManager.getInstance().isDenoiseActive()) {
                    available = true;
                }
                return available;
            case PORTRAIT_CENTER:
                return ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.PORTRAIT_CENTER);
            case LIGHT:
                return ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.LIGHT);
            case PRIVACY:
                // Either privacy scene is enough.
                return ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.PRIVACY_GLOBAL) || ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.PRIVACY_SINGLE);
            case VOICE_RECORD:
                // VOICE_RECORD depends only on denoise being active, with no scene check.
                return ConversationManager.getInstance().isDenoiseActive();
            case SCREEN_TRANSLATION:
            case SIMULTANEOUS_INTERPRETATION:
                // These two are always available, unless they are listed conversation features and
                // the picker rule above has already returned false.
                return true;
            case PICKUP:
                // On this device, PICKUP is unavailable while the camera is busy or restricted,
                // whatever the denoise type.
                if (ConfigUtils.isDevice("turner") && (CallAudioUtils.isCameraBusy() || CallAudioUtils.isCameraRestricted())) {
                    return false;
                }
                // There are three denoise paths. Type two needs a firmware check, RxCss needs the
                // scene, and the fallback also requires that no headset is connected.
                if (ConversationManager.isDenoiseTypeTwo()) {
                    // Type two ignores both the scene and the headset. It needs active denoise
                    // plus the firmware check called with 0.
                    if (ConversationManager.getInstance().isDenoiseActive() && ConversationItemRepository.isDenoiseAvailableByFw(0)) {
                        available = true;
                    }
                    return available;
                } else if (ConversationManager.isRxCssSupported()) {
                    if (ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.PICKUP) && ConversationManager.getInstance().isDenoiseActive()) {
                        available = true;
                    }
                    return available;
                } else {
                    // For example, with a headset connected this branch returns false even when
                    // the scene is allowed and denoise is active.
                    if (!CallAudioUtils.isHeadsetConnected() && ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.PICKUP) && ConversationManager.getInstance().isDenoiseActive()) {
                        available = true;
                    }
                    return available;
                }
            case GESTURE_EFFECT:
                return ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.GESTURE_EFFECT);
            case VT_CAMERA:
                // VT_CAMERA needs the helper to report a supported camera state as well as the
                // scene.
                if (ConversationManager.getInstance().getVtCameraHelper().isCameraStateSupported() && ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.VT_CAMERA)) {
                    available = true;
                }
                return available;
            case SMART_SUBTITLE:
                return true;
            default:
                // Features not listed use the superclass rule.
                return super.isAvailable();
        }
    }

    @Override
    public void bindView(int position, View view) {
        // The view's tag must already hold an ItemAdapter.ItemViewHolder. Any other tag makes this
        // cast throw ClassCastException, and a null tag makes the field reads below throw.
        ItemAdapter.ItemViewHolder itemViewHolder = (ItemAdapter.ItemViewHolder) view.getTag();
        // 8 is View.GONE and 0 is View.VISIBLE. The badge shows only for GESTURE_EFFECT, LIGHT,
        // and PICKUP when the denoise type is not two.
        int visibility = View.GONE;
        ((View) itemViewHolder.iconView).setEnabled(isAvailable());
        // Icon and title alike take enabled from availability and selected from the cached flag.
        // isAvailable is recomputed on every call.
        itemViewHolder.iconView.setSelected(isChecked());
        itemViewHolder.titleView.setEnabled(isAvailable());
        itemViewHolder.titleView.setSelected(isChecked());
        itemViewHolder.iconView.setImageResource(getIconRes());
        itemViewHolder.titleView.setText(getDescResId());
        ImageView imageView = itemViewHolder.badgeView;
        // For example, PICKUP with denoise type two hides the badge, while PICKUP with any other
        // denoise type shows it.
        if (getFeature() == ToolFeature.GESTURE_EFFECT || getFeature() == ToolFeature.LIGHT || (getFeature() == ToolFeature.PICKUP && !ConversationManager.isDenoiseTypeTwo())) {
            visibility = View.VISIBLE;
        }
        imageView.setVisibility(visibility);
        // A checked but unavailable feature shows an unselected badge.
        itemViewHolder.badgeView.setSelected(isChecked() && isAvailable());
        ((View) itemViewHolder.badgeView).setEnabled(isAvailable());
        // SMART_SUBTITLE only launches a screen and its flag never changes on click, so no on/off
        // suffix is announced.
        if (getFeature() != ToolFeature.SMART_SUBTITLE) {
            // The spoken text is the label, a space, and then the on or off string chosen by the
            // cached flag.
            itemViewHolder.itemView.setContentDescription(((RecyclerView.ViewHolder) itemViewHolder).itemView.getContext().getString(getDescResId()) + " " + (isChecked() ? ((RecyclerView.ViewHolder) itemViewHolder).itemView.getContext().getString(R.string.conference_toolbox_checkbox_on) : ((RecyclerView.ViewHolder) itemViewHolder).itemView.getContext().getString(R.string.conference_toolbox_checkbox_off)));
        } else {
            itemViewHolder.itemView.setContentDescription(((RecyclerView.ViewHolder) itemViewHolder).itemView.getContext().getString(getDescResId()));
        }
    }

    /**
     * VT_CAMERA is the only conflicting feature. Effects already off are left alone.
     */
    public void onConflictChanged(ToolFeature toolFeature) {
        if (toolFeature == ToolFeature.VT_CAMERA && isChecked()) {
            stopEffectByConflict();
        }
    }

    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void onClick(View view) {
        // Cases that never assign newState and still call setChecked(newState) store true.
        boolean newState = true;
        // Every case returns, so nothing runs after the switch.
        switch (getFeature()) {
            case FACE:
                // Reads the real VCB state, not the cached flag, so a stale flag cannot cause a
                // double toggle.
                newState = !BeautyUtils.isVcbEnabled();
                // The new state is pushed to the beauty settings before the flag is set.
                BeautyUtils.setBeautyFaceEnabled(newState, true);
                setChecked(newState);
                return;
            case ULTRACLEAR:
                // When face-center is exclusive, ultra-clear cannot turn on over portrait center.
                // The toast is shown and the state stays unchanged.
                if (BeautyUtils.isFacecenterExclusive() && BeautyUtils.isPortraitCenterOn()) {
                    ToastUtils.showToast(Application.getInstance(), R.string.conference_ultraclear_cannot_open_facecenter_enabled_tips);
                    return;
                }
                // The enabled state is read once, so the mode, the UI and the flag all work from
                // the same pre-click value.
                boolean isUltraClearEnabled = ConversationManager.isUltraClearEnabled();
                boolean enableUltraClear = !isUltraClearEnabled;
                ConversationManager.setUltraClearMode(enableUltraClear);
                ConversationUiHelper.updateUltraClear(enableUltraClear);
                // This leaves newState equal to enableUltraClear: false if ultra-clear was on,
                // otherwise the initial true.
                if (isUltraClearEnabled) {
                    newState = false;
                }
                setChecked(newState);
                return;
            case PORTRAIT_CENTER:
                // This is the mirror rule: portrait center is blocked while ultra-clear is on
                // under exclusivity.
                if (!BeautyUtils.isFacecenterExclusive() || !ConversationManager.isUltraClearEnabled()) {
                    // true ^ on equals !on, so the state flips from the live portrait-center
                    // value.
                    newState = true ^ BeautyUtils.isPortraitCenterOn();
                    BeautyUtils.setPortraitCenterStatus(newState);
                    BeautyUtils.switchPortraitCenter(newState);
                    setChecked(newState);
                    return;
                }
                // A blocked click shows the toast and leaves both the flag and portrait center
                // unchanged.
                ToastUtils.showToast(Application.getInstance(), R.string.conference_facecenter_cannot_open_ultraclear_enabled_tips);
                return;
            case PICKUP:
                if (ConversationManager.isDenoiseTypeTwo()) {
                    // Unlike FACE, this flips from the cached flag, so it relies on the flag
                    // matching the real denoise state.
                    newState = !isChecked();
                    ConversationManager.getInstance().setDenoiseParameter(newState);
                    setChecked(newState);
                    return;
                }
                // With other denoise types a click here does nothing and the flag stays as it is.
                return;
            case PRIVACY:
                toggleBeauty(view.getContext());
                // After either toggle path, the flag is inverted from its cached value without
                // reading the camera again.
                setChecked(!isChecked());
                return;
            case SCREEN_TRANSLATION:
                Context context = Application.getInstance();
                // Uses the cached flag rather than querying, so it depends on syncChecked having
                // run.
                if (this.checked) {
                    // The same tag string is passed to close, to start and to the state query in
                    // syncChecked, so all three must keep matching.
                    AiSubtitleUtils.closeAiSubtitles(context, "conference_toolbox_screen_translate");
                } else {
                    AiSubtitleUtils.startAiSubtitles(context, "conference_toolbox_screen_translate");
                }
                setChecked(!this.checked);
                return;
            case VOICE_RECORD:
                RecordHelper recordHelper = ConversationManager.getInstance().getRecordHelper();
                String packageName = BeautyUtils.getInstance().getPackageName();
                // The open state is queried once, before the update. Both the flag and the
                // requested record state are its inverse.
                boolean queryRecordOpen = recordHelper.queryRecordOpen();
                boolean openRecord = !queryRecordOpen;
                // notifyEffectStarted fires only when recording is being opened, never on close.
                setChecked(openRecord);
                // The flag is set before this request. notifyEffectStarted then reads the live
                // state back through syncChecked.
                recordHelper.updateRecordState(openRecord, packageName);
                if (!queryRecordOpen) {
                    notifyEffectStarted();
                    return;
                }
                return;
            case VT_CAMERA:
                // The flag is not set here. It follows isStatePicker() through syncChecked.
                ConversationManager.getInstance().getVtCameraHelper().startEffect();
                notifyEffectStarted();
                return;
            case SIMULTANEOUS_INTERPRETATION:
                SimultaneousInterpreter simultaneousInterpreter = ConversationManager.getInstance().getSimultaneousInterpreter();
                boolean isEffectOpen = simultaneousInterpreter.isEffectOpen();
                boolean startEffect = !isEffectOpen;
                // The flag takes the inverse of the live state before the interpreter is started
                // or stopped.
                setChecked(startEffect);
                if (startEffect) {
                    // The package name and call scene are read at start time, so later changes do
                    // not reach a running interpreter.
                    simultaneousInterpreter.startEffect(BeautyUtils.getInstance().getPackageName(), ConversationManager.getInstance().getCallScene());
                    notifyEffectStarted();
                    return;
                }
                // Stopping does not call notifyEffectStarted, so the flag keeps the false just
                // set.
                simultaneousInterpreter.stopEffect();
                return;
            case SMART_SUBTITLE:
                // The flag is left untouched. notifyEffectStarted calls syncChecked, which has no
                // SMART_SUBTITLE case, so the flag stays as it was.
                AiSubtitleUtils.startSubtitles(view.getContext(), "conference_toolbox");
                notifyEffectStarted();
                return;
            // LIGHT and GESTURE_EFFECT clicks do nothing here.
            default:
                return;
        }
    }

    /**
     * Pulls each feature's live state into the flag. Features without a case, such as
     * SMART_SUBTITLE, keep their current value.
     */
    /** A started effect reports its live state back through syncChecked. */
    private void notifyEffectStarted() {
        Log.i("ConversationModel", "effect started : " + getFeature());
        syncChecked();
    }

    /**
     * Each case reads one helper. PICKUP reads isDenoiseEffective rather than the isDenoiseActive
     * that isAvailable checks, so the checked state and the availability come from different
     * queries.
     */
    public void syncChecked() {
        switch (getFeature()) {
            case FACE:
                setChecked(BeautyUtils.isVcbEnabled());
                return;
            case ULTRACLEAR:
                setChecked(ConversationManager.isUltraClearEnabled());
                return;
            case PORTRAIT_CENTER:
                setChecked(BeautyUtils.isPortraitCenterOn());
                return;
            case LIGHT:
                setChecked(TemperatureHelper.isScreenLightOn());
                return;
            case PRIVACY:
                setChecked(BeautyUtils.isPrivacyCameraOpen(BeautyUtils.getInstance().getCurrentInfo()));
                return;
            case VOICE_RECORD:
                setChecked(ConversationManager.getInstance().getRecordHelper().queryRecordOpen());
                return;
            case SCREEN_TRANSLATION:
                setChecked(AiSubtitleUtils.isPptTranslationActive(Application.getInstance(), "conference_toolbox_screen_translate"));
                return;
            case SIMULTANEOUS_INTERPRETATION:
                setChecked(ConversationManager.getInstance().getSimultaneousInterpreter().isEffectOpen());
                return;
            case PICKUP:
                setChecked(ConversationManager.getInstance().isDenoiseEffective());
                return;
            case GESTURE_EFFECT:
                setChecked(ConversationManager.isGestureEnableProp());
                return;
            case VT_CAMERA:
                // VT_CAMERA counts as checked exactly while the helper is in picker state, which
                // is the same condition that makes listed features unavailable.
                setChecked(ConversationManager.getInstance().getVtCameraHelper().isStatePicker());
                return;
            default:
                return;
        }
    }

    /**
     * Only stores the value. Views update on the next bindView.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
