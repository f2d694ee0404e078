/*
 * Runs a floating panel for assigning two keys, and it switches between an idle view and a
 * configuring view. The idle view shows both key images and labels. The configuring view shows a
 * title, a cancel button and a single/double radio choice. Tapping a label picks the hand side and
 * sets state to CONFIGING. The action and cancel buttons set it back to CONFIG_IDLE, and dismiss()
 * redraws whichever view matches the current state. The TriggerListener is told of changes as
 * (leftHand, configuring). Label texts and the single/double default come from the stored
 * ButtonLayoutConfig. Key images follow KeyConfigManager keys 0 and 1, and they blink until the
 * blink guide has been shown once.
 */
package com.miui.soltezo.zenneto.widget;

import app.common.ViewUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.floating.FloatingLayout;
import app.floating.TriggerListener;
import app.zenneto.ConfigHelper;
import keyconfig.KeyConfigManager;
import app.zenneto.EventTracker;
import com.miui.securitycenter.R;

public class ShoulderSsConfigLayout extends FloatingLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Cached in onFinishInflate, before updateLabels and dismiss read it; both would throw if they
     * ran earlier.
     */
    private Resources resources;
    /**
     * Side being configured: true selects the stt2 text and leftSingleConfig, false selects stt3
     * and rightSingleConfig, and the value is passed to every onTrigger call.
     */
    private boolean leftHand = true;
    /**
     * dismiss() picks the view to draw from this value, so set it before calling dismiss().
     */
    private ConfigState state = ConfigState.CONFIG_IDLE;
    /**
     * Read by isSingleMode(); it is copied from singleMode only on radio changes and label or
     * cancel clicks, so it can lag singleMode in between.
     */
    private ConfigMode mode = ConfigMode.SINGLE_CONFIG;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Mirrors the radio choice and the stored per-side config; refreshSingleMode and
     * onCheckedChanged write it.
     */
    private boolean singleMode;
    /**
     * Starts true, so the first blink tick plays the transition in reverse; blinkRunnable flips it
     * after every tick.
     */
    private boolean reverseAnim = true;
    /**
     * True only while blinkRunnable is scheduled from the first inflate; setImageResources clears
     * it, and onAttachedToWindow restarts the blink only when it is true.
     */
    private boolean blinking;
    /**
     * Built lazily on the first blink; each image gets its own instance made from the same vda/vdb
     * pair.
     */
    private TransitionDrawable leftTransition;
    private TransitionDrawable rightTransition;
    private TextView leftLabel;
    private TextView rightLabel;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView titleText;
    private Button cancelButton;
    private Button actionButton;
    private View hintView;
    private RadioGroup configGroup;
    private RadioButton singleRadio;
    private RadioButton doubleRadio;
    private View maskView;
    private KeyConfigManager configManager;
    private ConfigHelper.ButtonLayoutConfig configInfo;
    private TriggerListener configListener;
    // Blinks both key images back and forth until the guide has been shown once
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick runs a 1000 ms transition, flips direction and reposts after 1200 ms,
            // which leaves about 200 ms at each end. With reverseAnim true, tick 1 reverses, then
            // tick 2 runs forward.
            ShoulderSsConfigLayout.this.startImageTransitions();
            ShoulderSsConfigLayout.this.reverseAnim = !ShoulderSsConfigLayout.this.reverseAnim;
            ShoulderSsConfigLayout.this.handler.postDelayed(ShoulderSsConfigLayout.this.blinkRunnable, 1200L);
        }
    };

    private enum ConfigMode {
        SINGLE_CONFIG,
        /**
         * The non-single choice, matching the double radio button.
         */
        SEITCON_CONFIG
    }

    private enum ConfigState {
        CONFIG_IDLE,
        CONFIGING
    }

    public ShoulderSsConfigLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShoulderSsConfigLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void startImageTransitions() {
        if (this.leftTransition == null) {
            Drawable vda = getResources().getDrawable(R.drawable.shoulder_ss_config_layout_vda);
            Drawable vdb = getResources().getDrawable(R.drawable.shoulder_ss_config_layout_vdb);
            this.leftTransition = new TransitionDrawable(new Drawable[]{vda, vdb});
        }
        if (this.rightTransition == null) {
            Drawable vda = getResources().getDrawable(R.drawable.shoulder_ss_config_layout_vda);
            Drawable vdb = getResources().getDrawable(R.drawable.shoulder_ss_config_layout_vdb);
            this.rightTransition = new TransitionDrawable(new Drawable[]{vda, vdb});
        }
        animateImage(this.leftImage, this.leftTransition);
        animateImage(this.rightImage, this.rightTransition);
    }

    private void animateImage(ImageView view, TransitionDrawable drawable) {
        view.setImageDrawable(drawable);
        // startTransition fades layer 0 (vda) into layer 1 (vdb); reverseTransition plays the
        // other way.
        if (this.reverseAnim) {
            drawable.reverseTransition(1000);
        } else {
            drawable.startTransition(1000);
        }
    }

    private void checkRadioByMode() {
        // The listener is removed while checking in code, so onCheckedChanged does not retitle the
        // view or call onTrigger a second time.
        this.configGroup.setOnCheckedChangeListener(null);
        RadioGroup radioGroup = this.configGroup;
        radioGroup.check(this.singleMode ? R.id.shoulder_ss_config_layout_single_radio : R.id.shoulder_ss_config_layout_double_radio);
        this.configGroup.setOnCheckedChangeListener(this);
    }

    private void updateLabels() {
        TextView leftLabel = this.leftLabel;
        if (leftLabel != null) {
            Resources resources = this.resources;
            ConfigHelper.ButtonLayoutConfig buttonLayoutConfig = this.configInfo;
            int labelResId = R.string.shoulder_ss_config_layout_labels;
            // A side already configured in configInfo uses the labels_2 format; a null configInfo
            // or an unconfigured side uses labels. The side name (stt2 or stt3) is filled into the
            // format.
            if (buttonLayoutConfig != null && buttonLayoutConfig.leftConfigured) {
                labelResId = R.string.shoulder_ss_config_layout_labels_2;
            }
            String labelFormat = resources.getString(labelResId);
            String stt2 = this.resources.getString(R.string.shoulder_ss_config_layout_stt2);
            leftLabel.setText(String.format(labelFormat, stt2));
        }
        TextView rightLabel = this.rightLabel;
        if (rightLabel != null) {
            Resources resources = this.resources;
            ConfigHelper.ButtonLayoutConfig buttonLayoutConfig = this.configInfo;
            int labelResId = (buttonLayoutConfig == null || !buttonLayoutConfig.rightConfigured) ? R.string.shoulder_ss_config_layout_labels : R.string.shoulder_ss_config_layout_labels_2;
            String labelFormat = resources.getString(labelResId);
            String stt3 = this.resources.getString(R.string.shoulder_ss_config_layout_stt3);
            rightLabel.setText(String.format(labelFormat, stt3));
        }
    }

    private void setImageResources(boolean leftEnable, boolean rightEnable) {
        // Clearing every pending callback stops the blink loop before the still images are set.
        this.handler.removeCallbacksAndMessages(null);
        this.blinking = false;
        // Configured keys show vda and unconfigured keys show vdb.
        this.leftImage.setImageResource(leftEnable ? R.drawable.shoulder_ss_config_layout_vda : R.drawable.shoulder_ss_config_layout_vdb);
        this.rightImage.setImageResource(rightEnable ? R.drawable.shoulder_ss_config_layout_vda : R.drawable.shoulder_ss_config_layout_vdb);
    }

    public void refreshImages() {
        KeyConfigManager keyConfigManager = this.configManager;
        // Key 0 drives the left image and key 1 the right.
        setImageResources(keyConfigManager.isKeyConfigured(0), this.configManager.isKeyConfigured(1));
    }

    @Override
    public void setOnDismissListener(ConfigHelper.ButtonLayoutConfig info) {
        this.configInfo = info;
    }

    @Override
    public boolean isFloatingVisible() {
        return true;
    }

    @Override
    public void dismiss() {
        // Idle view: the title and cancel button are hidden, both sides are shown, and the radios
        // are removed from layout.
        if (this.state == ConfigState.CONFIG_IDLE) {
            ViewUtils.setVisibilityAll(View.INVISIBLE, this.cancelButton, this.titleText);
            ((TextView) this.actionButton).setText(this.resources.getString(R.string.shoulder_ss_config_layout_dismiss_text_2));
            ViewUtils.setVisibilityAll(View.VISIBLE, this.leftLabel, this.rightLabel, this.leftImage, this.rightImage, this.maskView, this.hintView);
            ViewUtils.setVisibilityAll(View.GONE, this.singleRadio, this.doubleRadio);
            boolean anyConfigured = false;
            boolean leftEnabled = this.configManager.isKeyConfigured(0);
            boolean rightEnabled = this.configManager.isKeyConfigured(1);
            View view = this.hintView;
            // The hint shows only when neither key is configured, for example when key 0 and key 1
            // both report false.
            if (leftEnabled || rightEnabled) {
                anyConfigured = true;
            }
            view.setVisibility(anyConfigured ? View.INVISIBLE : View.VISIBLE);
            // Each label is enabled only when its key is configured.
            this.leftLabel.setEnabled(leftEnabled);
            this.rightLabel.setEnabled(rightEnabled);
            updateLabels();
            return;
        }
        // Configuring view: the title names the side being set, and the images, labels, mask and
        // hint are hidden while the radios are shown.
        ViewUtils.setVisibilityAll(View.VISIBLE, this.cancelButton, this.titleText);
        TextView textView = this.titleText;
        String ss = this.resources.getString(R.string.shoulder_ss_config_layout_format);
        Resources resources = this.resources;
        int i = this.leftHand ? R.string.shoulder_ss_config_layout_stt2 : R.string.shoulder_ss_config_layout_stt3;
        String stt = resources.getString(i);
        textView.setText(String.format(ss, stt));
        ((TextView) this.actionButton).setText(this.resources.getString(R.string.shoulder_ss_config_layout_dismiss_text));
        ViewUtils.setVisibilityAll(View.INVISIBLE, this.leftLabel, this.rightLabel, this.leftImage, this.rightImage, this.maskView, this.hintView);
        ViewUtils.setVisibilityAll(View.VISIBLE, this.singleRadio, this.doubleRadio);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any checked id other than the single radio, including -1 after a cleared check, counts
        // as double.
        this.singleMode = checkedId == R.id.shoulder_ss_config_layout_single_radio;
        this.mode = this.singleMode ? ConfigMode.SINGLE_CONFIG : ConfigMode.SEITCON_CONFIG;
        TextView textView = this.titleText;
        String ss;
        if (this.singleMode) {
            String format = this.resources.getString(R.string.shoulder_ss_config_layout_format);
            Resources resources = this.resources;
            int i = this.leftHand ? R.string.shoulder_ss_config_layout_stt2 : R.string.shoulder_ss_config_layout_stt3;
            String stt = resources.getString(i);
            ss = String.format(format, stt);
        } else {
            ss = this.resources.getString(R.string.shoulder_ss_config_layout_ss);
        }
        textView.setText(ss);
        TriggerListener triggerListener = this.configListener;
        if (triggerListener != null) {
            // The listener gets the current state, so a change made while idle reports false.
            triggerListener.onTrigger(this.leftHand, this.state == ConfigState.CONFIGING);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the view is partly transparent, such as mid-fade.
        if (getAlpha() < 1.0f) {
            return;
        }
        switch (view.getId()) {
            case R.id.shoulder_ss_config_layout_cancel_button:
                this.state = ConfigState.CONFIG_IDLE;
                // Cancel returns to idle and tells the listener configuration ended for the
                // current side.
                this.mode = this.singleMode ? ConfigMode.SINGLE_CONFIG : ConfigMode.SEITCON_CONFIG;
                dismiss();
                TriggerListener triggerListener = this.configListener;
                if (triggerListener != null) {
                    triggerListener.onTrigger(this.leftHand, false);
                }
                break;
            case R.id.shoulder_ss_config_layout_left_label:
                this.leftHand = true;
                this.state = ConfigState.CONFIGING;
                // refreshSingleMode must run after leftHand is set, so it reads this side's flag,
                // and before checkRadioByMode, so the radio matches.
                refreshSingleMode();
                checkRadioByMode();
                this.mode = this.singleMode ? ConfigMode.SINGLE_CONFIG : ConfigMode.SEITCON_CONFIG;
                // state is already CONFIGING here, so this draws the configuring view.
                dismiss();
                TriggerListener triggerListener2 = this.configListener;
                if (triggerListener2 != null) {
                    triggerListener2.onTrigger(this.leftHand, true);
                }
                EventTracker.trackEvent("shoulder_key_shoulder_left_set");
                break;
            case R.id.shoulder_ss_config_layout_right_label:
                this.leftHand = false;
                this.state = ConfigState.CONFIGING;
                refreshSingleMode();
                checkRadioByMode();
                this.mode = this.singleMode ? ConfigMode.SINGLE_CONFIG : ConfigMode.SEITCON_CONFIG;
                dismiss();
                TriggerListener triggerListener3 = this.configListener;
                if (triggerListener3 != null) {
                    triggerListener3.onTrigger(this.leftHand, true);
                }
                EventTracker.trackEvent("shoulder_key_shoulder_right_set");
                break;
            case R.id.shoulder_ss_config_layout_action_button:
                // If the panel is configuring, it returns to idle and the listener gets onShow and
                // then onTrigger(false); if it is idle, the listener gets onHide.
                if (this.state == ConfigState.CONFIGING) {
                    this.state = ConfigState.CONFIG_IDLE;
                    dismiss();
                    TriggerListener triggerListener4 = this.configListener;
                    if (triggerListener4 != null) {
                        triggerListener4.onShow();
                        this.configListener.onTrigger(this.leftHand, false);
                    }
                } else {
                    TriggerListener triggerListener5 = this.configListener;
                    if (triggerListener5 != null) {
                        triggerListener5.onHide();
                    }
                }
                // state is CONFIG_IDLE on both paths here, so the idle view is redrawn.
                dismiss();
                // Tracks the saved config with the side and mode; isSingleMode() reads mode, not
                // singleMode.
                EventTracker.trackConfigSaved(isLeftHand(), isSingleMode());
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.resources = getResources();
        this.configManager = KeyConfigManager.getInstance();
        // Runs before the radio check below. With leftHand true and no config stored, it sets
        // single mode.
        refreshSingleMode();
        this.titleText = (TextView) findViewById(R.id.shoulder_ss_config_layout_title_text);
        this.cancelButton = (Button) findViewById(R.id.shoulder_ss_config_layout_cancel_button);
        this.actionButton = (Button) findViewById(R.id.shoulder_ss_config_layout_action_button);
        this.hintView = findViewById(R.id.shoulder_ss_config_layout_hint_view);
        this.leftLabel = (TextView) findViewById(R.id.shoulder_ss_config_layout_left_label);
        this.leftImage = (ImageView) findViewById(R.id.shoulder_ss_config_layout_left_image);
        this.rightLabel = (TextView) findViewById(R.id.shoulder_ss_config_layout_right_label);
        this.rightImage = (ImageView) findViewById(R.id.shoulder_ss_config_layout_right_image);
        this.maskView = findViewById(R.id.shoulder_ss_config_layout_mask_view);
        this.configGroup = (RadioGroup) findViewById(R.id.shoulder_ss_config_layout_config_group);
        this.singleRadio = (RadioButton) findViewById(R.id.shoulder_ss_config_layout_single_radio);
        this.doubleRadio = (RadioButton) findViewById(R.id.shoulder_ss_config_layout_double_radio);
        this.cancelButton.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        this.leftLabel.setOnClickListener(this);
        this.rightLabel.setOnClickListener(this);
        updateLabels();
        RadioGroup radioGroup = this.configGroup;
        // The initial check happens before the listener is attached, so it does not fire
        // onCheckedChanged.
        radioGroup.check(this.singleMode ? R.id.shoulder_ss_config_layout_single_radio : R.id.shoulder_ss_config_layout_double_radio);
        this.configGroup.setOnCheckedChangeListener(this);
        // state starts as CONFIG_IDLE, so this draws the idle view.
        dismiss();
        // On first inflate the images blink instead of showing config state; the return skips
        // refreshImages, which would cancel the blink.
        if (!ConfigHelper.hasShownBlinkGuide()) {
            this.handler.post(this.blinkRunnable);
            this.blinking = true;
            ConfigHelper.setBlinkGuideShown();
            return;
        }
        refreshImages();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.blinking) {
            // Removing before posting keeps a single blink chain running after a reattach.
            this.handler.removeCallbacks(this.blinkRunnable);
            this.handler.post(this.blinkRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the blink while detached; blinking stays true, so the next attach resumes it.
        this.handler.removeCallbacks(this.blinkRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnTriggerEvent(TriggerListener listener) {
        this.configListener = listener;
    }

    public boolean isConfiguring() {
        return this.state == ConfigState.CONFIGING;
    }

    public boolean isLeftHand() {
        return this.leftHand;
    }

    /**
     * True when mode is SINGLE_CONFIG, which can differ from singleMode until mode is next copied.
     */
    public boolean isSingleMode() {
        return this.mode == ConfigMode.SINGLE_CONFIG;
    }

    public void resetState() {
        // Resets to idle and recomputes singleMode, but does not redraw views, update mode or
        // notify the listener.
        this.state = ConfigState.CONFIG_IDLE;
        refreshSingleMode();
    }

    public void refreshSingleMode() {
        // The side comes from leftHand; a null configInfo means single mode.
        if (isLeftHand()) {
            ConfigHelper.ButtonLayoutConfig buttonLayoutConfig = this.configInfo;
            this.singleMode = buttonLayoutConfig == null || buttonLayoutConfig.leftSingleConfig;
            return;
        }
        ConfigHelper.ButtonLayoutConfig buttonLayoutConfig = this.configInfo;
        this.singleMode = buttonLayoutConfig == null || buttonLayoutConfig.rightSingleConfig;
    }
}
