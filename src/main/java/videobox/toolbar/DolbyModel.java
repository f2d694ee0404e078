/*
 * A toolbox entry for an audio effect whose behaviour depends on funcId: 12 switches the effect on
 * or off, 13 sets its level and 14 sets the headset level. The caller sets enabled or level first;
 * onClick then applies that value through the effect utilities and, for the two levels, saves it
 * in VideoBoxSettings.
 */
package videobox.toolbar;

import android.util.Log;
import android.view.View;

import com.miui.gamebooster.utils.DolbyEffectUtils;
import com.miui.gamebooster.videobox.utils.MiSoundEffectUtils;
import app.audio2.AudioEffectHelper;
import app.audio2.AudioEffectWrapper;
import app.audio2.CallAudioUtils;
import app.audio2.TheatreModeHelper;
import pelvibex.VideoBoxSettings;

public class DolbyModel extends ToolboxItem {
    private int funcId;
    /**
     * Target state applied by onClick for funcId 12, not the current effect state; isEnabled does
     * not read it.
     */
    private boolean enabled;
    private int mode;
    private int level;

    public DolbyModel(int type, int mode, int funcId) {
        super(type);
        this.funcId = funcId;
        this.mode = mode;
    }

    /**
     * Id 12 is always shown, 13 and 14 only when level adjustment is supported, and any other id
     * reports false.
     */
    @Override
    public boolean isEnabled() {
        boolean supported = false;
        switch (funcId) {
            case 12:
                supported = true;
                break;
            case 13:
            case 14:
                supported = DolbyEffectUtils.isLevelAdjustSupported();
                break;
        }
        return supported;
    }

    public int getFuncId() {
        return funcId;
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Saved level for ids 13 and 14; returns 0 for every other id, including 12.
     */
    public int getSettingValue() {
        if (funcId == 13) {
            return VideoBoxSettings.getDolbyLevel();
        }
        if (funcId == 14) {
            return VideoBoxSettings.getHeadsetLevel();
        }
        return 0;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        Log.i("DolbySettingsModel", "onClick: funcId=" + funcId + "\tlevel=" + level);
        switch (funcId) {
            case 12: {
                // Theatre mode is exited first; if the switch is then blocked, the click changes
                // nothing.
                if (TheatreModeHelper.isVideoEnhanceEnabled()) {
                    TheatreModeHelper.exitTheatreModeIfEnabled();
                    if (VideoBoxSettings.isDolbySwitchBlocked()) {
                        return;
                    }
                }
                // On the framework-effect path the state is set directly. Otherwise surround 3D
                // and spatial audio are switched off where the device cannot combine them with
                // this effect, and then the state is set.
                if (AudioEffectWrapper.isSupportFwAudioEffect()) {
                    DolbyEffectUtils.setDolbyEnabled(enabled);
                    Log.i("DolbySettingsModel", "apply fw audio, dolby to " + enabled);
                } else {
                    if (AudioEffectHelper.isVideoboxSwitchSupported()) {
                        if (AudioEffectHelper.isSurround3dSupported() && !AudioEffectHelper.isDolbyAndSurroundSupported()) {
                            MiSoundEffectUtils.setSurround3dMode(0);
                        }
                        if (AudioEffectHelper.isSpatialAudioSupported() && !AudioEffectHelper.isDolbyAndSpatialSupported()) {
                            AudioEffectHelper.switchSpatialEffect(view.getContext(), false);
                        }
                    }
                    DolbyEffectUtils.setDolbyEnabled(enabled);
                }
                break;
            }
            case 13: {
                DolbyEffectUtils.applyDolbyLevel(level);
                VideoBoxSettings.setDolbyLevel(level);
                break;
            }
            case 14: {
                // Without a connected headset the click is ignored and the saved level stays as it
                // was.
                if (CallAudioUtils.isHeadsetConnected()) {
                    DolbyEffectUtils.applyHeadsetLevel(level);
                    VideoBoxSettings.setHeadsetLevel(level);
                }
                break;
            }
        }
    }
}
