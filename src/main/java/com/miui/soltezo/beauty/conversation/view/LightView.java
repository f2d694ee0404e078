/*
 * An option panel for the conversation screen light, with a main switch, a brightness seek bar, an
 * optional auto-brightness switch and a list of colour-temperature items. initView reads every
 * starting state from the TemperatureHelper shared through ConversationManager. The listeners
 * write each change back to that helper or to BeautyUtils, and copy it into the current
 * ConversationInfo when one exists. The seek bar is usable only while the light is on and, where
 * the auto-brightness container is shown, auto brightness is off.
 */
package com.miui.soltezo.beauty.conversation.view;

import soltezo.ui.AppAdapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beauty.BeautyUtils;

import conversation.ConversationInfo;
import conversation.ConversationManager;

import java.util.List;

import app.conversation.ConversationItemRepository;

import app.voiceprint.list.ImageItemDelegate;

import app.callback.ItemClickListener;

import app.effect.model.AdapterItem;
import app.effect.model.LightTemperatureModel;

import miuix.slidingwidget.widget.SlidingButton;

import app.conversation2.TemperatureHelper;

import options.BaseOptionView;
import com.miui.securitycenter.R;

public class LightView extends BaseOptionView implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ItemClickListener {
    private AppAdapter adapter;
    private ImageItemDelegate adapterListener;
    private SeekBar brightnessSeekBar;
    private ViewGroup brightnessViewGroup;
    private ConstraintLayout extraContainer;
    /**
     * The colour-temperature list. onItemClick2 casts every entry to LightTemperatureModel.
     */
    private List items;
    private TextView leftTopText;
    private LinearLayoutManager layoutManager;
    private SlidingButton lightSwitch;
    /**
     * The TemperatureHelper held by the ConversationManager singleton. Light state is both read
     * from it and written to it.
     */
    private TemperatureHelper lightSettings;
    private TextView rightTopText;
    private RecyclerView recyclerView;
    /**
     * Its changes go to BeautyUtils.setAutoChangeBrightness. It gets a listener only when
     * isEnabledFlag is set.
     */
    private SlidingButton secondSwitch;
    private TextView secondText;
    /**
     * Set from isSupportState and used only to pick the left title text.
     */
    private boolean useAlternateTitle;

    public LightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.titleResId = R.string.light_view_title_res_id;
        this.lightSettings = ConversationManager.getInstance().getTemperatureHelper();
    }

    /**
     * A null-tolerant setter, used for views that the layout might not provide.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    private void setViewSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    @Override // options.BaseOptionView
    protected void initView() {
        super.initView();
        int visibility;
        boolean seekBarEnabled = false;
        // Light on/off comes from a static flag on TemperatureHelper; the title choice comes from
        // the shared instance.
        this.useAlternateTitle = this.lightSettings.isSupportState();
        boolean isSwitchOn = TemperatureHelper.isScreenLightOn();
        this.lightSwitch = (SlidingButton) findViewById(R.id.switch_button);
        this.leftTopText = (TextView) findViewById(R.id.light_title);
        this.brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seekbar);
        this.brightnessViewGroup = (ViewGroup) findViewById(R.id.brightness_group);
        this.rightTopText = (TextView) findViewById(R.id.light_subtitle);
        this.recyclerView = (RecyclerView) findViewById(R.id.light_recycler_view);
        this.extraContainer = (ConstraintLayout) findViewById(R.id.auto_brightness_container);
        this.secondSwitch = (SlidingButton) findViewById(R.id.intelligent_denoise_switch);
        this.secondText = (TextView) findViewById(R.id.intelligent_denoise_text);
        ViewGroup viewGroup = this.brightnessViewGroup;
        if (this.lightSettings.isSupportedFlag()) {
            // The brightness group is hidden when brightness is unsupported.
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        viewGroup.setVisibility(visibility);
        // The maximum is set before the progress because setProgress clamps to the current
        // maximum. With the default maximum of 100, a stored value of 200 would otherwise drop to
        // 100.
        this.brightnessSeekBar.setMax(this.lightSettings.getMaxLightValue());
        this.brightnessSeekBar.setProgress(this.lightSettings.getLightValue());
        // The listener is attached after the initial setProgress, so seeding the bar does not
        // write the value back through onProgressChanged.
        this.brightnessSeekBar.setOnSeekBarChangeListener(this);
        this.lightSwitch.setChecked(isSwitchOn);
        this.lightSwitch.setOnCheckedChangeListener(this);
        // The seek bar and both texts first follow the main switch. The auto-brightness branch
        // below can disable the seek bar further.
        this.brightnessSeekBar.setEnabled(isSwitchOn);
        this.leftTopText.setEnabled(this.brightnessSeekBar.isEnabled());
        this.rightTopText.setEnabled(isSwitchOn);
        // On supported devices the right-top text is held to a fixed maximum width from resources.
        if (ConversationManager.isDeviceSupportedForContext(getContext())) {
            ((TextView) findViewById(R.id.light_right_top_text)).setMaxWidth(getContext().getResources().getDimensionPixelSize(R.dimen.light_rightTopText_width));
        }
        if (this.useAlternateTitle) {
            this.leftTopText.setText(getContext().getString(R.string.conversation_auto_light_mode_title));
        } else {
            this.leftTopText.setText(getContext().getString(R.string.conversation_auto_light_default_title));
        }
        // The auto-brightness controls appear only when isEnabledFlag is set. Then the seek bar is
        // enabled only when the light is on and auto brightness is off: light on with auto on
        // leaves it disabled.
        if (this.lightSettings.isEnabledFlag()) {
            this.extraContainer.setVisibility(View.VISIBLE);
            boolean denoisingSwitch = TemperatureHelper.isFeatureEnabled();
            this.secondSwitch.setChecked(denoisingSwitch);
            // This is the only place the second switch gets a listener. Without the flag,
            // onCheckedChanged never sees it.
            this.secondSwitch.setOnCheckedChangeListener(this);
            setViewEnabled(this.secondSwitch, isSwitchOn);
            setViewEnabled(this.secondText, isSwitchOn);
            SeekBar seekBar = this.brightnessSeekBar;
            if (isSwitchOn && !denoisingSwitch) {
                seekBarEnabled = true;
            }
            setViewEnabled(seekBar, seekBarEnabled);
        } else {
            this.extraContainer.setVisibility(View.GONE);
        }
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each temperature row gets the same fixed bottom gap from resources.
                outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.light_deviceTypeItem_spaceHeight);
            }
        });
        this.items = ConversationItemRepository.getColorTemperatureItems();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.layoutManager = linearLayoutManager;
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new AppAdapter(getContext());
        // The delegate gets this view as its click listener and starts enabled only when the light
        // is on.
        this.adapterListener = new ImageItemDelegate(this, isSwitchOn);
        this.adapter.registerType(this.adapterListener);
        this.adapter.replaceItems(this.items);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Keeps a single active temperature by setting active only on items that match the clicked
     * one, then redraws the list. It applies the clicked temperature with the current brightness
     * and records the light type in ConversationInfo.
     */
    @Override // app.callback.ItemClickListener
    public void onItemClick2(AdapterItem setting, View view, int position) {
        for (Object obj : this.items) {
            LightTemperatureModel settingItem = (LightTemperatureModel) obj;
            settingItem.setActive(settingItem.isSameModel(setting));
        }
        RecyclerView.Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
        TemperatureHelper temperatureHelper = this.lightSettings;
        // Brightness is passed through unchanged, so only the colour changes.
        temperatureHelper.setLightValueAndColor(temperatureHelper.getLightValue(), ((LightTemperatureModel) setting).getTemperature().getValue());
        ConversationInfo convInfo = ConversationManager.getInstance().getConversationInfo();
        if (convInfo != null) {
            convInfo.setLightType(((LightTemperatureModel) setting).getTemperature().getValue());
        }
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean seekBarEnabled;
        boolean enabled = true;
        if (buttonView == this.lightSwitch) {
            if (this.lightSettings.isEnabledFlag()) {
                SeekBar seekBar = this.brightnessSeekBar;
                // With auto brightness available, the seek bar is enabled only when the light
                // turns on and auto brightness is off. Turning the light on while auto is on keeps
                // the bar disabled.
                if (!isChecked || TemperatureHelper.isFeatureEnabled()) {
                    seekBarEnabled = false;
                } else {
                    seekBarEnabled = true;
                }
                setViewEnabled(seekBar, seekBarEnabled);
            } else {
                setViewEnabled(this.brightnessSeekBar, isChecked);
            }
            setViewEnabled(this.leftTopText, isChecked);
            setViewEnabled(this.rightTopText, isChecked);
            setViewEnabled(this.secondSwitch, isChecked);
            setViewEnabled(this.secondText, isChecked);
            // Both texts lose any selected state whenever the main switch changes.
            setViewSelected(this.leftTopText, false);
            setViewSelected(this.rightTopText, false);
            ImageItemDelegate currentListener = this.adapterListener;
            if (currentListener != null) {
                // The delegate's enabled flag changes first, and then a full refresh redraws every
                // row with that state.
                currentListener.setEnabled2(isChecked);
            }
            RecyclerView.Adapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }
            ConversationInfo convInfo = ConversationManager.getInstance().getConversationInfo();
            if (convInfo != null) {
                convInfo.setLightEnabled(isChecked);
            }
            // The static on/off flag is stored first. Then the helper turns the light on or off,
            // and applyLightEnhance runs after either.
            TemperatureHelper.setScreenLightOn(isChecked);
            if (isChecked) {
                this.lightSettings.enableScreenLight();
            } else {
                this.lightSettings.disableScreenLight();
            }
            this.lightSettings.applyLightEnhance();
        } else if (buttonView == this.secondSwitch) {
            BeautyUtils.setAutoChangeBrightness(isChecked);
            this.lightSettings.applyLightEnhance();
            SeekBar seekBar2 = this.brightnessSeekBar;
            // The bar is enabled only when auto brightness is off and the light is on. For
            // example, auto off with the light off still disables it.
            if (isChecked || !TemperatureHelper.isScreenLightOn()) {
                enabled = false;
            }
            setViewEnabled(seekBar2, enabled);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Brightness and colour are applied only while BeautyUtils reports the front light on;
        // otherwise the bar moves but nothing is applied. fromUser is ignored, so progress set
        // from code is applied as well.
        if (BeautyUtils.getInstance().isFrontLightOn()) {
            this.lightSettings.setScreenLightValue(seekBar.getProgress());
            this.lightSettings.setLightValueAndColor(seekBar.getProgress(), TemperatureHelper.getColorMode());
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The conversation's brightness is recorded once, when the touch is released, not on every
        // progress step.
        ConversationInfo convInfo = ConversationManager.getInstance().getConversationInfo();
        if (convInfo != null) {
            convInfo.setBrightness(seekBar.getProgress());
        }
    }
}
