/*
 * Builds a panel of six motion features and keeps each feature's on or off state and level in step
 * with SollaLioManager. The constructor inflates the layout and looks up the child views, then
 * hands ModelLoadTask to TaskScheduler. That task fetches the SollalioSwitchModel and posts
 * updateView to the main-looper handler. updateView reads the per-display level config, sets each
 * check item from the stored levels and calls the set*BarState methods, which write a level to
 * SollaLioManager. Afterwards onCheckedChanged routes toggles to those same methods, and seek bar
 * moves go through the apply*Level methods. The six level fields carry a stored level from the
 * model into the set*BarState methods and go back to 0 whenever a feature is turned off.
 */
package app.sollalio;

import android.os.UserHandle;
import privitor.PriviTorManager;

import kotlin.collections.CollectionsKt;

import melveNo.TaskScheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.soltezo.LevelSeekBarViewV2;
import com.miui.soltezo.ui.touch.AdvTouchDelegate;
import com.miui.soltezo.utils.SolteZoConfig;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.soltezo.utils.StatTracker;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.widget.CheckBoxSettingItemView;

import app.calnonex.SollaLioManager;
import app.calnonex.SollalioSwitchModel;

import java.lang.ref.WeakReference;
import com.miui.securitycenter.R;

/**
 * Settings panel for six motion features, each with a check item, a level container and a seek
 * bar. SollaLioManager support checks and the SolteZoConfig version decide which features
 * appear. Stored levels are loaded on a background task and applied by updateView on the main
 * thread.
 */
public class SollaLioView extends NetAccelerateItem implements CheckBoxSettingItemView.CheckedChangeListener {

    private static final String TAG = "SollaLioView";

    /**
     * Tied to the main looper, so updateView, which touches views, always runs on the UI thread;
     * ModelLoadTask skips the update entirely if this is null.
     */
    private Handler handler;
    /**
     * Taken from getContext() after the superclass constructor has run, and used for every string
     * lookup, including those in findViews.
     */
    private final Context context;

    /**
     * Stays null until ModelLoadTask sets it; updateView treats a null model as every feature
     * switched off, with level 0.
     */
    private SollalioSwitchModel sollalioModel;

    /**
     * Each feature has a check item, a level container and a seek bar, all found in findViews.
     */
    private CheckBoxSettingItemView superCoreItem;
    private CheckBoxSettingItemView fingerItem;
    private CheckBoxSettingItemView hotAreaItem;
    private CheckBoxSettingItemView shakeItem;
    private CheckBoxSettingItemView restrainItem;
    private CheckBoxSettingItemView vibratorItem;
    /**
     * Level containers wrap the seek bars, and their visibility is decided by the set*BarState
     * methods together with the tag that bindLevelItem writes.
     */
    private View superCoreView;
    private View fingerView;
    private View hotAreaView;
    private View shakeView;
    private View restrainView;
    private View vibratorView;

    private LevelSeekBarViewV2 superCoreSeekBar;
    private LevelSeekBarViewV2 fingerSeekBar;
    private LevelSeekBarViewV2 hotAreaSeekBar;
    private LevelSeekBarViewV2 shakeSeekBar;
    private LevelSeekBarViewV2 restrainSeekBar;
    private LevelSeekBarViewV2 vibratorSeekBar;

    /**
     * Stored 1-based levels copied from the model in updateView; 0 makes set*BarState fall back to
     * the configured default level, and disabling a feature resets the field to 0.
     */
    private int superCoreLevel = 0;
    private int fingerLevel = 0;
    private int hotAreaLevel = 0;
    private int shakeLevel = 0;
    private int restrainLevel = 0;
    private int vibratorLevel = 0;
    /**
     * Three labels shared by the hot area and restrain bars; barSubTitles serves the super core,
     * finger, shake and vibrator bars.
     */
    private final String[] barTitles;
    private final String[] barSubTitles;

    @Override
    public int getTitle() {
        return R.string.sollalio_title;
    }

    /**
     * The order of steps matters: context and handler must exist before initViews, because
     * findViews reads context and the loading task needs a non-null handler to post updateView,
     * and the layout must be inflated before findViews can find children.
     */
    public SollaLioView(Context context, String itemName, int itemType) {
        super(context, itemName, itemType);
        this.context = getContext();
        this.barTitles = new String[]{this.context.getString(R.string.sollalio_bar_super), this.context.getString(R.string.sollalio_bar_regular), this.context.getString(R.string.sollalio_bar_weak)};
        this.barSubTitles = new String[]{this.context.getString(R.string.sollalio_bar_level_offensive), this.context.getString(R.string.sollalio_bar_regular), this.context.getString(R.string.sollalio_bar_level_passive)};
        this.handler = new Handler(Looper.getMainLooper());
        LayoutInflater.from(getContext()).inflate(R.layout.sollalio_view, this);
        initViews();
    }

    /**
     * Opening the panel writes to SollaLioManager for every feature whose state method runs, so a
     * null model writes 0 for each of them. Example: a model with follow 3 at version 4.0 checks
     * the item, sets superCoreLevel to 3, puts the bar at position 2 and writes 3 back.
     */
    private void updateView() {
        Log.d(TAG, "updateView");
        if (SollaLioManager.getInstance().isSuperCoreSupported()) {
            this.superCoreItem.setVisibility(View.VISIBLE);
            // bindLevelItem runs first so that the single-level tag is in place before
            // setSuperCoreBarState decides whether the container is visible.
            bindLevelItem(SolteZoConfig.TYPE_SUPER_CORE, this.superCoreView, this.superCoreSeekBar);
            CheckBoxSettingItemView item = this.superCoreItem;
            SollalioSwitchModel checkModel = this.sollalioModel;
            // The item is checked only when the stored follow level is above 0, so a null model
            // leaves it unchecked.
            item.setCheckedState(checkModel != null && checkModel.getFollow() > 0, false, false);
            this.superCoreItem.setOnCheckedChangeListener(this);
            // Below 4.0 the super core bar is not wired here, and a toggle writes a plain 1 or 0
            // through onCheckedChanged.
            if (SolteZoConfig.getInstance().isVersionAtLeast(4.0f)) {
                this.superCoreSeekBar.setOnLevelChangeListener(level -> applySuperCoreLevel(level));
                this.superCoreSeekBar.setLevelLabels(this.barSubTitles, this.context.getString(R.string.sollalio_bar_name));
                SollalioSwitchModel levelModel = this.sollalioModel;
                if (levelModel != null) {
                    // The level field must be filled before setSuperCoreBarState reads it to place
                    // the bar.
                    this.superCoreLevel = levelModel.getFollow();
                }
                // Enabling here writes the stored level back to SollaLioManager. A stored 0 writes
                // 0 and hides the container.
                SollalioSwitchModel stateModel = this.sollalioModel;
                if (stateModel != null && stateModel.getFollow() > 0) {
                    setSuperCoreBarState(true);
                } else {
                    setSuperCoreBarState(false);
                }
            }
        } else {
            this.superCoreItem.setVisibility(View.GONE);
        }
        if (SollaLioManager.getInstance().isSuperChipSupported()) {
            this.fingerItem.setVisibility(View.VISIBLE);
            bindLevelItem(SolteZoConfig.TYPE_FINGER, this.fingerView, this.fingerSeekBar);
            CheckBoxSettingItemView item = this.fingerItem;
            SollalioSwitchModel checkModel = this.sollalioModel;
            item.setCheckedState(checkModel != null && checkModel.getFinger() > 0, false, false);
            this.fingerItem.setOnCheckedChangeListener(this);
            // The finger bar is wired at every version, but setFingerBarState only moves it or
            // shows it at 4.5 or above.
            this.fingerSeekBar.setLevelLabels(this.barSubTitles, this.context.getString(R.string.sollalio_finger_bar_name));
            this.fingerSeekBar.setOnLevelChangeListener(level -> applyFingerLevel(level));
            SollalioSwitchModel levelModel = this.sollalioModel;
            if (levelModel != null) {
                this.fingerLevel = levelModel.getFinger();
            }
            SollalioSwitchModel stateModel = this.sollalioModel;
            if (stateModel != null && stateModel.getFinger() > 0) {
                setFingerBarState(true);
            } else {
                setFingerBarState(false);
            }
        } else {
            this.fingerItem.setVisibility(View.GONE);
        }
        if (SollaLioManager.getInstance().isSuperHotAreaSupported()) {
            this.hotAreaItem.setVisibility(View.VISIBLE);
            bindLevelItem(SolteZoConfig.TYPE_HOT_AREA, this.hotAreaView, this.hotAreaSeekBar);
            CheckBoxSettingItemView item = this.hotAreaItem;
            SollalioSwitchModel checkModel = this.sollalioModel;
            item.setCheckedState(checkModel != null && checkModel.getHotArea() > 0, false, false);
            this.hotAreaItem.setOnCheckedChangeListener(this);
            this.hotAreaSeekBar.setOnLevelChangeListener(level -> applyHotAreaLevel(level));
            this.hotAreaSeekBar.setLevelLabels(this.barTitles, this.context.getString(R.string.sollalio_hot_area_bar_title));
            SollalioSwitchModel levelModel = this.sollalioModel;
            if (levelModel != null) {
                this.hotAreaLevel = levelModel.getHotArea();
            }
            SollalioSwitchModel stateModel = this.sollalioModel;
            if (stateModel != null && stateModel.getHotArea() > 0) {
                setHotAreaBarState(true);
            } else {
                setHotAreaBarState(false);
            }
        } else {
            this.hotAreaItem.setVisibility(View.GONE);
        }
        if (SollaLioManager.getInstance().isSuperAlgoSupported()) {
            this.shakeItem.setVisibility(View.VISIBLE);
            bindLevelItem(SolteZoConfig.TYPE_SHAKE, this.shakeView, this.shakeSeekBar);
            // Shake bar wiring and the initial write to SollaLioManager happen only at 3.5 or
            // above; below that the shake item is only checked or unchecked.
            if (SolteZoConfig.getInstance().isVersionAtLeast(3.5f)) {
                this.shakeSeekBar.setOnLevelChangeListener(level -> applyShakeLevel(level));
                this.shakeSeekBar.setLevelLabels(this.barSubTitles, this.context.getString(R.string.sollalio_bar_shake_scale));
                SollalioSwitchModel levelModel = this.sollalioModel;
                if (levelModel != null) {
                    this.shakeLevel = levelModel.getShake();
                }
                SollalioSwitchModel stateModel = this.sollalioModel;
                if (stateModel != null && stateModel.getShake() > 0) {
                    setShakeBarState(true);
                } else {
                    setShakeBarState(false);
                }
            }
            CheckBoxSettingItemView item = this.shakeItem;
            SollalioSwitchModel checkModel = this.sollalioModel;
            item.setCheckedState(checkModel != null && checkModel.getShake() > 0, false, false);
            this.shakeItem.setOnCheckedChangeListener(this);
        } else {
            this.shakeItem.setVisibility(View.GONE);
        }
        // Restrain needs both the version and the support check. This branch never sets the item
        // visible, so it keeps the visibility the layout gives it.
        if (SolteZoConfig.getInstance().isVersionAtLeast(3.5f) && SollaLioManager.getInstance().isSuperMistouchSupported()) {
            bindLevelItem(SolteZoConfig.TYPE_RESTRAIN, this.restrainView, this.restrainSeekBar);
            this.restrainSeekBar.setOnLevelChangeListener(level -> applyRestrainLevel(level));
            this.restrainSeekBar.setLevelLabels(this.barTitles, this.context.getString(R.string.antisth_bar_title));
            SollalioSwitchModel levelModel = this.sollalioModel;
            if (levelModel != null) {
                this.restrainLevel = levelModel.getRestrain();
            }
            CheckBoxSettingItemView item = this.restrainItem;
            SollalioSwitchModel checkModel = this.sollalioModel;
            item.setCheckedState(checkModel != null && checkModel.getRestrain() > 0, false, false);
            this.restrainItem.setOnCheckedChangeListener(this);
            SollalioSwitchModel stateModel = this.sollalioModel;
            if (stateModel != null && stateModel.getRestrain() > 0) {
                setRestrainBarState(true);
            } else {
                setRestrainBarState(false);
            }
        } else {
            this.restrainItem.setVisibility(View.GONE);
        }
        // Vibrator needs version 4.0 or above as well as support; its state method only handles
        // the bar itself at 4.5 or above.
        if (SolteZoConfig.getInstance().isVersionAtLeast(4.0f) && SollaLioManager.getInstance().isSuperVibratorSupported()) {
            bindLevelItem(SolteZoConfig.TYPE_VIBRATOR, this.vibratorView, this.vibratorSeekBar);
            CheckBoxSettingItemView item = this.vibratorItem;
            SollalioSwitchModel checkModel = this.sollalioModel;
            item.setCheckedState(checkModel != null && checkModel.getVibrator() > 0, false, false);
            this.vibratorItem.setVisibility(View.VISIBLE);
            this.vibratorItem.setOnCheckedChangeListener(this);
            this.vibratorSeekBar.setLevelLabels(this.barSubTitles, this.context.getString(R.string.sollalio_vibrator_bar_name));
            this.vibratorSeekBar.setOnLevelChangeListener(level -> applyVibratorLevel(level));
            SollalioSwitchModel levelModel = this.sollalioModel;
            if (levelModel != null) {
                this.vibratorLevel = levelModel.getVibrator();
            }
            SollalioSwitchModel stateModel = this.sollalioModel;
            if (stateModel != null && stateModel.getVibrator() > 0) {
                setVibratorState(true);
            } else {
                setVibratorState(false);
            }
        } else {
            this.vibratorItem.setVisibility(View.GONE);
        }
        // The two lists are paired by position, so item i is reported under key i, and reordering
        // one list without the other mismatches them; all six items are passed, hidden ones
        // included.
        StatTracker.reportFeatures("game_turbo_motion_enhance", CollectionsKt.arrayListOf(this.superCoreItem, this.fingerItem, this.hotAreaItem, this.shakeItem, this.restrainItem, this.vibratorItem), CollectionsKt.arrayListOf("super_core", "super_chip", "super_hotarea", "super_algo", "super_mistouch", "super_vibrator"));
    }

    // Seek bar positions are zero-based, stored levels start at 1.
    void applySuperCoreLevel(int level) {
        // Example: position 0 writes follow level 1, and position 2 writes 3; superCoreLevel
        // itself is not updated.
        SollaLioManager.getInstance().setFollow(level + 1, this.itemName, this.itemType);
        Log.i(TAG, "SuperCoreBarlevel：" + (level + 1));
    }

    void applyFingerLevel(int level) {
        // Position 2 writes finger level 3; fingerLevel keeps its old value until updateView or a
        // disable changes it.
        SollaLioManager.getInstance().setFinger(level + 1, this.itemName, this.itemType);
        Log.i(TAG, "Finger bar level: " + (level + 1));
    }

    void applyHotAreaLevel(int level) {
        SollaLioManager.getInstance().setHotArea(level + 1, this.itemName, this.itemType);
        Log.i(TAG, "HotArea bar level: " + (level + 1));
    }

    /**
     * Shake and restrain also persist the level through TouchPrefUtils. The other features only
     * pass it to SollaLioManager.
     */
    void applyShakeLevel(int level) {
        SollaLioManager.getInstance().setShake(level + 1, this.itemName, this.itemType);
        // The same 1-based value goes to both SollaLioManager and the shake preference.
        TouchPrefUtils.Motion.saveShakeLevel(level + 1, this.itemName, this.itemType);
        Log.i(TAG, "Shake bar level: " + (level + 1));
    }

    void applyRestrainLevel(int level) {
        // The restrain level is written to SollaLioManager through setEdge.
        SollaLioManager.getInstance().setEdge(level + 1, this.itemName, this.itemType);
        TouchPrefUtils.Motion.saveRestrainLevel(level + 1, this.itemName, this.itemType);
        Log.i(TAG, "Restrain bar level: " + (level + 1));
    }

    void applyVibratorLevel(int level) {
        SollaLioManager.getInstance().setVibrator(level + 1, this.itemName, this.itemType);
        Log.i(TAG, "Vibrator bar level: " + (level + 1));
    }

    @Override // com.miui.soltezo.widget.CheckBoxSettingItemView.CheckedChangeListener
    public void onCheckedChanged(View view, boolean checked) {
        int shakeValue;
        if (view == this.superCoreItem) {
            if (SolteZoConfig.getInstance().isVersionAtLeast(4.0f)) {
                setSuperCoreBarState(checked);
            } else {
                // Below 4.0 super core is a plain switch: 1 or 0 goes to SollaLioManager and the
                // switch is saved through saveSuperCoreSwitch. At 4.0 and above no preference is
                // saved here.
                SollaLioManager.getInstance().setFollow(checked ? 1 : 0, this.itemName, this.itemType);
                TouchPrefUtils.Motion.saveSuperCoreSwitch(checked);
            }
        } else if (view == this.fingerItem) {
            setFingerBarState(checked);
            // The finger switch is saved at every version, after setFingerBarState has written the
            // level.
            TouchPrefUtils.Motion.saveFingerSwitch(checked);
        } else if (view == this.hotAreaItem) {
            // Hot area saves no preference here; only SollaLioManager receives the level.
            setHotAreaBarState(checked);
        } else if (view == this.shakeItem) {
            if (SolteZoConfig.getInstance().isVersionAtLeast(3.5f)) {
                setShakeBarState(checked);
                if (checked) {
                    // The preference receives a fixed 2 when checked, whatever level
                    // setShakeBarState applied; for example, a shakeLevel of 3 writes 3 to
                    // SollaLioManager but saves 2.
                    shakeValue = 2;
                } else {
                    shakeValue = 0;
                }
                TouchPrefUtils.Motion.saveShakeLevel(shakeValue, this.itemName, this.itemType);
            } else {
                SollaLioManager.getInstance().setShake(checked ? 1 : 0, this.itemName, this.itemType);
                // Below 3.5 shake is a plain switch, and the same 1 or 0 goes to both
                // SollaLioManager and the preference.
                TouchPrefUtils.Motion.saveShakeLevel(checked ? 1 : 0, this.itemName, this.itemType);
            }
        } else if (view == this.restrainItem) {
            setRestrainBarState(checked);
            int restrainValue = 0;
            if (checked) {
                // As with shake, the preference stores 2 when checked and 0 when unchecked,
                // independent of the level that setRestrainBarState applied.
                restrainValue = 2;
            }
            TouchPrefUtils.Motion.saveRestrainLevel(restrainValue, this.itemName, this.itemType);
        } else if (view == this.vibratorItem) {
            // Turning vibrator on while the current package's game size info has a ratio set is
            // refused: the manager disables vibrator, the item is forced back to unchecked, and
            // the state method writes 0 and hides the bar. Turning it off always goes through
            // normally.
            if (PriviTorManager.getGameSizeInfo(GameTitleStore.getCurrentPackage(), UserHandle.myUserId()).isRatioSet() && checked) {
                SollaLioManager.getInstance().disableVibrator(this.itemName, this.itemType);
                this.vibratorItem.setCheckedState(false, false, false);
                setVibratorState(false);
            } else {
                setVibratorState(checked);
            }
        }
    }

    /**
     * Shows the level container unless bindLevelItem tagged it as single-level, then writes the
     * level to SollaLioManager. A stored level of 0 falls back to the configured default: with
     * default 2 the bar sits at position 1 and 2 is applied, while with fingerLevel 3 the bar sits
     * at 2 and 3 is applied. Disabling applies 0 and clears fingerLevel, so the next enable starts
     * from the default. Below 4.5 only 1 or 0 is written and the bar is left alone.
     */
    private void setFingerBarState(boolean enabled) {
        int level;
        if (SolteZoConfig.getInstance().isVersionAtLeast(4.5f)) {
            // A null tag means bindLevelItem found no enabled config, so visibility then follows
            // enabled alone.
            if (this.fingerView.getTag(R.id.bar_toggle_key) != null && ((Boolean) this.fingerView.getTag(R.id.bar_toggle_key)).booleanValue()) {
                this.fingerView.setVisibility(View.GONE);
            } else {
                this.fingerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
            if (enabled) {
                level = SolteZoConfig.getInstance().getDefaultLevel(SolteZoConfig.TYPE_FINGER);
                this.fingerSeekBar.setCurrentLevel(this.fingerLevel == 0 ? level - 1 : this.fingerLevel - 1);
                SollaLioManager sollalioManager = SollaLioManager.getInstance();
                if (this.fingerLevel != 0) {
                    level = this.fingerLevel;
                }
                sollalioManager.setFinger(level, this.itemName, this.itemType);
            } else {
                SollaLioManager.getInstance().setFinger(0, this.itemName, this.itemType);
                this.fingerLevel = 0;
            }
        } else {
            SollaLioManager.getInstance().setFinger(enabled ? 1 : 0, this.itemName, this.itemType);
        }
    }

    /**
     * Follows the same pattern as setFingerBarState but with no version gate. Example:
     * hotAreaLevel 0 with a configured default of 3 puts the bar at position 2 and writes 3,
     * whereas hotAreaLevel 1 puts it at 0 and writes 1. Disabling writes 0 and clears
     * hotAreaLevel.
     */
    private void setHotAreaBarState(boolean enabled) {
        int level;
        // A tag of true means the config has a single level, so the container stays hidden even
        // when the feature is on.
        if (this.hotAreaView.getTag(R.id.bar_toggle_key) != null && ((Boolean) this.hotAreaView.getTag(R.id.bar_toggle_key)).booleanValue()) {
            this.hotAreaView.setVisibility(View.GONE);
        } else {
            this.hotAreaView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (enabled) {
            level = SolteZoConfig.getInstance().getDefaultLevel(SolteZoConfig.TYPE_HOT_AREA);
            this.hotAreaSeekBar.setCurrentLevel(this.hotAreaLevel == 0 ? level - 1 : this.hotAreaLevel - 1);
            SollaLioManager sollalioManager = SollaLioManager.getInstance();
            if (this.hotAreaLevel != 0) {
                level = this.hotAreaLevel;
            }
            sollalioManager.setHotArea(level, this.itemName, this.itemType);
            return;
        }
        SollaLioManager.getInstance().setHotArea(0, this.itemName, this.itemType);
        this.hotAreaLevel = 0;
    }

    /**
     * Same pattern as setHotAreaBarState, but the level goes through setFollow; updateView calls
     * this only at version 4.0 or above, and so does onCheckedChanged.
     */
    private void setSuperCoreBarState(boolean enabled) {
        int level;
        if (this.superCoreView.getTag(R.id.bar_toggle_key) != null && ((Boolean) this.superCoreView.getTag(R.id.bar_toggle_key)).booleanValue()) {
            this.superCoreView.setVisibility(View.GONE);
        } else {
            this.superCoreView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (enabled) {
            level = SolteZoConfig.getInstance().getDefaultLevel(SolteZoConfig.TYPE_SUPER_CORE);
            this.superCoreSeekBar.setCurrentLevel(this.superCoreLevel == 0 ? level - 1 : this.superCoreLevel - 1);
            SollaLioManager sollalioManager = SollaLioManager.getInstance();
            if (this.superCoreLevel != 0) {
                level = this.superCoreLevel;
            }
            sollalioManager.setFollow(level, this.itemName, this.itemType);
            return;
        }
        SollaLioManager.getInstance().setFollow(0, this.itemName, this.itemType);
        this.superCoreLevel = 0;
    }

    /**
     * Same pattern, using setShake; only the version 3.5 and above paths reach it.
     */
    private void setShakeBarState(boolean enabled) {
        int level;
        if (this.shakeView.getTag(R.id.bar_toggle_key) != null && ((Boolean) this.shakeView.getTag(R.id.bar_toggle_key)).booleanValue()) {
            this.shakeView.setVisibility(View.GONE);
        } else {
            this.shakeView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (enabled) {
            level = SolteZoConfig.getInstance().getDefaultLevel(SolteZoConfig.TYPE_SHAKE);
            this.shakeSeekBar.setCurrentLevel(this.shakeLevel == 0 ? level - 1 : this.shakeLevel - 1);
            SollaLioManager sollalioManager = SollaLioManager.getInstance();
            if (this.shakeLevel != 0) {
                level = this.shakeLevel;
            }
            sollalioManager.setShake(level, this.itemName, this.itemType);
            return;
        }
        SollaLioManager.getInstance().setShake(0, this.itemName, this.itemType);
        this.shakeLevel = 0;
    }

    /**
     * Same pattern, writing through setEdge; clearing restrainLevel makes the next enable start
     * from the restrain default.
     */
    private void setRestrainBarState(boolean enabled) {
        int level;
        if (this.restrainView.getTag(R.id.bar_toggle_key) != null && ((Boolean) this.restrainView.getTag(R.id.bar_toggle_key)).booleanValue()) {
            this.restrainView.setVisibility(View.GONE);
        } else {
            this.restrainView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (enabled) {
            level = SolteZoConfig.getInstance().getDefaultLevel(SolteZoConfig.TYPE_RESTRAIN);
            this.restrainSeekBar.setCurrentLevel(this.restrainLevel == 0 ? level - 1 : this.restrainLevel - 1);
            SollaLioManager sollalioManager = SollaLioManager.getInstance();
            if (this.restrainLevel != 0) {
                level = this.restrainLevel;
            }
            sollalioManager.setEdge(level, this.itemName, this.itemType);
            return;
        }
        SollaLioManager.getInstance().setEdge(0, this.itemName, this.itemType);
        this.restrainLevel = 0;
    }

    /**
     * Below 4.5 only 1 or 0 is written and the bar is left alone; from 4.5 up it behaves like
     * setFingerBarState, writing through setVibrator.
     */
    private void setVibratorState(boolean enabled) {
        int level;
        if (SolteZoConfig.getInstance().isVersionAtLeast(4.5f)) {
            if (this.vibratorView.getTag(R.id.bar_toggle_key) != null && ((Boolean) this.vibratorView.getTag(R.id.bar_toggle_key)).booleanValue()) {
                this.vibratorView.setVisibility(View.GONE);
            } else {
                this.vibratorView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
            if (enabled) {
                level = SolteZoConfig.getInstance().getDefaultLevel(SolteZoConfig.TYPE_VIBRATOR);
                this.vibratorSeekBar.setCurrentLevel(this.vibratorLevel == 0 ? level - 1 : this.vibratorLevel - 1);
                SollaLioManager sollalioManager = SollaLioManager.getInstance();
                if (this.vibratorLevel != 0) {
                    level = this.vibratorLevel;
                }
                sollalioManager.setVibrator(level, this.itemName, this.itemType);
            } else {
                SollaLioManager.getInstance().setVibrator(0, this.itemName, this.itemType);
                this.vibratorLevel = 0;
            }
        } else {
            SollaLioManager.getInstance().setVibrator(enabled ? 1 : 0, this.itemName, this.itemType);
        }
    }

    /**
     * The views must be found before loading starts, because the posted updateView dereferences
     * every item, container and seek bar field.
     */
    private void initViews() {
        findViews();
        loadSollalioModel();
    }

    private void loadSollalioModel() {
        // updateView is posted later from the task, so it runs after the constructor has returned.
        TaskScheduler.getInstance().runLight(new ModelLoadTask(this));
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler handler = this.handler;
        if (handler != null) {
            // Passing null removes every pending callback and message, so an updateView that is
            // queued but has not yet run is dropped when the view detaches.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the view only through a WeakReference, so a queued task does not keep a discarded
     * panel alive; once the view has been collected, the task logs and returns.
     */
    private static class ModelLoadTask implements Runnable {

        private final WeakReference viewRef;

        private ModelLoadTask(SollaLioView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override // java.lang.Runnable
        public void run() {
            SollaLioView view = (SollaLioView) this.viewRef.get();
            if (view == null) {
                Log.i(TAG, "view is null");
                return;
            }
            Log.d(TAG, "start getSollalioSwitchModel");
            // This assignment happens before the post, so the posted updateView always sees the
            // fetched model, which may be null.
            view.sollalioModel = SollaLioManager.getInstance().getModel(view.itemName, view.itemType);
            if (view.sollalioModel != null) {
                Log.d(TAG, "switch follow:" + view.sollalioModel.getFollow());
            }
            if (view.handler == null) {
                Log.i(TAG, "handle invalid");
            } else {
                // The view's fields are changed on the main looper here because updateView sets
                // visibility, checked states and seek bar levels.
                view.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        view.updateView();
                    }
                });
            }
        }
    }

    /**
     * Looks up the level config for the current display index and this feature type. A missing or
     * disabled config returns early, leaving both tag and point count untouched.
     */
    private void bindLevelItem(int type, View view, LevelSeekBarViewV2 levelSeekBarViewV2) {
        SolteZoConfig.LevelConfig levelConfig = SolteZoConfig.getInstance().getLevelConfig(getDisplayId(), type);
        if (levelConfig == null || !levelConfig.isEnabled()) {
            return;
        }
        // The tag marks a bar with a single level, which stays hidden.
        if (levelConfig.getPointCount() <= 1) {
            view.setVisibility(View.GONE);
            view.setTag(R.id.bar_toggle_key, true);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setTag(R.id.bar_toggle_key, false);
        }
        // With one point or fewer, the seek bar keeps whatever point count it already had.
        if (levelConfig.getPointCount() > 1) {
            levelSeekBarViewV2.setPointCount(levelConfig.getPointCount());
        }
    }

    private int getDisplayId() {
        // The resulting index selects which display's level config bindLevelItem reads.
        return AdvTouchDelegate.getDisplayIndex(false);
    }

    private void findViews() {
        // The ids must exist in the layout inflated by the constructor, otherwise the casts and
        // later calls fail.
        this.superCoreItem = (CheckBoxSettingItemView) findViewById(R.id.super_core_pad);
        this.superCoreView = findViewById(R.id.super_core_view);
        this.superCoreSeekBar = (LevelSeekBarViewV2) findViewById(R.id.super_core_seek_bar);
        this.fingerItem = (CheckBoxSettingItemView) findViewById(R.id.super_chip_pad);
        this.fingerView = findViewById(R.id.super_chip_level_view);
        this.fingerSeekBar = (LevelSeekBarViewV2) findViewById(R.id.super_chip_seek_bar);
        this.hotAreaItem = (CheckBoxSettingItemView) findViewById(R.id.super_hot_area_pad);
        this.hotAreaView = findViewById(R.id.super_hotarea_level_view);
        this.hotAreaSeekBar = (LevelSeekBarViewV2) findViewById(R.id.super_hotarea_seek_bar);
        this.shakeItem = (CheckBoxSettingItemView) findViewById(R.id.super_shake_pad);
        this.shakeView = findViewById(R.id.super_shake_level_view);
        this.shakeSeekBar = (LevelSeekBarViewV2) findViewById(R.id.super_shake_seek_bar);
        this.restrainItem = (CheckBoxSettingItemView) findViewById(R.id.anti_sth_pad);
        this.restrainView = findViewById(R.id.antisth_level_view);
        this.restrainSeekBar = (LevelSeekBarViewV2) findViewById(R.id.anti_sth_seek_bar);
        this.vibratorItem = (CheckBoxSettingItemView) findViewById(R.id.super_vibrator_pad);
        this.vibratorView = findViewById(R.id.super_vibrator_level_view);
        this.vibratorSeekBar = (LevelSeekBarViewV2) findViewById(R.id.super_vibrator_seek_bar);
        // At version 4.5 and above, the super core, shake and hot area items get replacement title
        // and subtitle strings.
        if (SolteZoConfig.getInstance().isVersionAtLeast(4.5f)) {
            this.superCoreItem.setSubTitleText(this.context.getString(R.string.super_core_sub_title_r));
            this.shakeItem.setTitleText(this.context.getString(R.string.super_algo_title_r));
            this.shakeItem.setSubTitleText(this.context.getString(R.string.super_algo_subtitle_r));
            this.hotAreaItem.setSubTitleText(this.context.getString(R.string.super_area_subtitle_r));
        }
    }

}
