/*
 * Shows a two-option picker for one game's shoulder-key mode, switching between a Mi style and a
 * glory style. bindGameMode loads the config from ShoulderKeySettings and fills in a default style
 * when none is stored. refreshUi then paints the titles, selection states and marker icons from
 * that config. Taps on the two option views rewrite the style in the shared config, repaint and
 * save it. A tap on the single_click view notifies the listener, saves, and reports a change when
 * the chosen style differs from the game's default; the config is saved again on detach.
 */
package com.miui.soltezo.zenneto.widget;

import shoulder.ShoulderKeySettings;

import shoulder.GameModeConfig;

import shoulder.GameModeConstants;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.common.utils.ThemeUtils;
import com.miui.securitycenter.R;

public class GbGameModeView extends ConstraintLayout implements View.OnClickListener {
    private TextView actionView;
    private TextView descriptionView;
    private TextView hintView;
    /**
     * Set at the end of onFinishInflate; refreshUi returns early until then, because the view
     * fields are still null before inflation.
     */
    private boolean inflated;
    private TextView leftIcon;
    /**
     * One config object is shared by bind, clicks and detach; its settingKey and settingValue pair
     * holds the current style and is changed in place before each save.
     */
    private GameModeConfig gameMode;
    private GameModeListener guideListener;
    private TextView rightIcon;
    /**
     * Holds the view with id action_container, and taps on that id select the Mi style.
     */
    private View switchContainer;
    private TextView titleView;

    public interface GameModeListener {
        void onModeChanged(boolean gloryStyle);
    }

    public GbGameModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshUi() {
        if (!this.inflated) {
            return;
        }
        // The hint is appended to whichever style is the default for this game
        if (!ShoulderKeySettings.isGloryStyleDefault(this.gameMode.packageName)) {
            this.titleView.setText(getContext().getString(R.string.shoulder_key_mode_mi_style) + getContext().getString(R.string.shoulder_key_global_switch_hint));
            this.descriptionView.setText(getContext().getString(R.string.shoulder_key_glory_style_desc));
        } else {
            this.titleView.setText(getContext().getString(R.string.shoulder_key_mode_mi_style));
            this.descriptionView.setText(getContext().getString(R.string.shoulder_key_glory_style_desc) + getContext().getString(R.string.shoulder_key_global_switch_hint));
        }
        // Selection marks the active option: with glory style on, actionView and descriptionView
        // are selected; otherwise switchContainer and titleView are.
        boolean isEnable = this.gameMode.isGloryStyle();
        this.switchContainer.setSelected(!isEnable);
        this.titleView.setSelected(!isEnable);
        this.actionView.setSelected(isEnable);
        this.descriptionView.setSelected(isEnable);
        // Both markers start hidden, and at most one is then shown, only when the current style
        // differs from the default: left when the default is glory but Mi is active, right when
        // the default is Mi but glory is active.
        this.leftIcon.setVisibility(View.INVISIBLE);
        this.rightIcon.setVisibility(View.INVISIBLE);
        if (ShoulderKeySettings.isGloryStyleDefault(this.gameMode.packageName) && !isEnable) {
            this.leftIcon.setVisibility(View.VISIBLE);
            this.rightIcon.setVisibility(View.INVISIBLE);
        } else if (!ShoulderKeySettings.isGloryStyleDefault(this.gameMode.packageName) && isEnable) {
            this.leftIcon.setVisibility(View.INVISIBLE);
            this.rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A bind keeps the style held by the loaded config, and falls back to the game's default style
     * only when the loaded config holds none.
     */
    public void bindGameMode(String packageName, int type) {
        this.gameMode = ShoulderKeySettings.getGameModeConfig(packageName, type);
        if (GameModeConstants.STYLE_KEY.equals(this.gameMode.settingKey) && this.gameMode.settingValue != null) {
            // The loaded config already holds a style, so it is kept as it is.
        } else if (ShoulderKeySettings.isGloryStyleDefault(gameMode.packageName)) {
            // The default is stored under STYLE_KEY as a float string, the same form the click
            // handlers write.
            this.gameMode.settingKey = GameModeConstants.STYLE_KEY;
            this.gameMode.settingValue = Float.toString(GameModeConstants.GLORY_STYLE_VALUE);
        } else {
            this.gameMode.settingKey = GameModeConstants.STYLE_KEY;
            this.gameMode.settingValue = Float.toString(GameModeConstants.MI_STYLE_VALUE);
        }
        refreshUi();
    }

    @Override
    public void onClick(View v) {
        // The root view routes its own clicks here too; they reach the default case and do
        // nothing.
        switch (v.getId()) {
            case R.id.action_container /*2131427615*/:
                // The Mi style is written into the shared config, the views are repainted from it,
                // and then the config is persisted.
                GameModeConfig gameModeConfig = this.gameMode;
                gameModeConfig.settingKey = GameModeConstants.STYLE_KEY;
                gameModeConfig.settingValue = Float.toString(GameModeConstants.MI_STYLE_VALUE);
                refreshUi();
                ShoulderKeySettings.saveGameModeConfig(getContext(), this.gameMode);
                return;
            case R.id.single_click /*2131427799*/:
                // The listener receives the current style, true for glory, and the style itself is
                // left unchanged.
                if (this.guideListener != null) {
                    this.guideListener.onModeChanged(this.gameMode.isGloryStyle());
                }
                ShoulderKeySettings.saveGameModeConfig(getContext(), this.gameMode);
                // Only a deviation from the default is reported: for a game whose default is
                // glory, an active Mi style reports, while an active glory style does not.
                if (ShoulderKeySettings.isGloryStyleDefault(this.gameMode.packageName) && !this.gameMode.isGloryStyle()
                        || !ShoulderKeySettings.isGloryStyleDefault(this.gameMode.packageName) && this.gameMode.isGloryStyle()) {
                    ShoulderKeySettings.reportStyleChange(getContext(), this.gameMode.packageName);
                }
                return;
            case R.id.switch_container /*2131427621*/:
                // Mirror of the action_container case, selecting glory style instead.
                gameModeConfig = this.gameMode;
                gameModeConfig.settingKey = GameModeConstants.STYLE_KEY;
                gameModeConfig.settingValue = Float.toString(GameModeConstants.GLORY_STYLE_VALUE);
                refreshUi();
                ShoulderKeySettings.saveGameModeConfig(getContext(), this.gameMode);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Persists the last bound or clicked config when the view leaves the window.
        ShoulderKeySettings.saveGameModeConfig(getContext(), this.gameMode);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids cross the field names: switchContainer gets action_container and actionView gets
        // switch_container, and the onClick cases follow the ids.
        this.switchContainer = findViewById(R.id.action_container);
        this.titleView = (TextView) findViewById(R.id.mode_title);
        this.actionView = (TextView) findViewById(R.id.switch_container);
        this.descriptionView = (TextView) findViewById(R.id.switch_desc);
        this.hintView = (TextView) findViewById(R.id.custom_hint);
        this.leftIcon = (TextView) findViewById(R.id.left_icon);
        this.rightIcon = (TextView) findViewById(R.id.right_icon);
        this.switchContainer.setOnClickListener(this);
        this.actionView.setOnClickListener(this);
        findViewById(R.id.single_click).setOnClickListener(this);
        setOnClickListener(this);
        boolean darkMode = ThemeUtils.isDarkMode(getContext());
        // Backgrounds and hint text are chosen once here from the dark-mode setting; nothing else
        // in this class updates them.
        this.switchContainer.setBackgroundResource(darkMode ? R.drawable.shoulder_key_switch_mode_bg_dark : R.drawable.shoulder_key_switch_mode_bg_light);
        this.actionView.setBackgroundResource(darkMode ? R.drawable.shoulder_key_switch_action_bg_dark : R.drawable.shoulder_key_switch_action_bg_light);
        this.hintView.setText(getContext().getString(ThemeUtils.isDarkMode(getContext()) ? R.string.shoulder_key_custom_hint_dark : R.string.shoulder_key_custom_hint_light));
        this.inflated = true;
    }

    public void setOnGuideViewEvent(GameModeListener listener) {
        this.guideListener = listener;
    }
}
